/*
 * Renders MVEL templates and keeps each compiled form in a static concurrent map keyed by the
 * template text, so repeated calls with the same text skip compilation.
 */
package com.velralio.nsp.common.util;

import java.util.concurrent.ConcurrentMap;

import org.mvel2.templates.CompiledTemplate;
import org.mvel2.templates.TemplateCompiler;
import org.mvel2.templates.TemplateRuntime;

/**
 * Mvelテンプレート機能のユーティリティ<br>
 */
public final class MvelTemplateUtils {

    /**
     * このクラスはインスタンス化できません。
     */
    private MvelTemplateUtils() {
    }

    /** templateキャッシュ (template, compiledTemplate) */
    private static final ConcurrentMap<String, CompiledTemplate> TEMPLATE_CACHE = CommonUtils.concurrentMap();

    /**
     * template
     *
     * @param template テンプレート本体
     * @param vars リソース設定
     * @return template変換
     */
    public static String execute(final String template, final Object vars) {

        // On a cache miss the text is compiled. putIfAbsent keeps whichever compiled template was
        // stored first when two threads miss together, so all callers end up sharing one instance.
        CompiledTemplate compiledTemplate = TEMPLATE_CACHE.get(template);
        if (compiledTemplate == null) {
            compiledTemplate = TemplateCompiler.compileTemplate(template);
            CompiledTemplate tmpCompiledTemplate = TEMPLATE_CACHE.putIfAbsent(template, compiledTemplate);
            if (tmpCompiledTemplate != null) {
                compiledTemplate = tmpCompiledTemplate;
            }
        }

        return (String) TemplateRuntime.execute(compiledTemplate, vars);
    }
}
