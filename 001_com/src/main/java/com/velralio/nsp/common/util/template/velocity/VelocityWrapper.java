/*
 * Loads a Velocity template through one engine shared by every instance and merges it with values
 * bound per instance into a string. The static block builds that engine from velocity.properties
 * when PropertiesLoader returns it, and with engine defaults otherwise. getInstance tries each
 * comma-separated classpath.resource.loader.path entry in turn and keeps the first template that
 * resolves. Callers then call put for each value and merge to render. Each instance owns its own
 * context, while the engine and its settings are shared.
 */
package com.velralio.nsp.common.util.template.velocity;

import com.velralio.nsp.common.util.FileUtils;
import com.velralio.nsp.common.util.PropertiesLoader;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Velocityの利用者が使う機能をラップしたクラスです。テンプレート取得時に検索されるパスを指定することができます。</br>
 * <b>使い方:</b>
 * <pre>
 * VelocityWrapper velocity = VelocityWrapper.getInstance(&quot;demo.vm&quot;, &quot;template&quot;);
 * velocity.put(&quot;user&quot;, user);
 * velocity.put(&quot;printer&quot;, printer);
 * String result = velocity.merge();
 * </pre>
 *
 */
public class VelocityWrapper {

    private VelocityContext context;
    private Template template;
    /**
     * velocity.propertiesから読み出した設定情報を保持しておきます。
     */
    private static final Properties initProperties = PropertiesLoader
            .getProperties("velocity.properties");
    /**
     * Static and shared by all instances; it is assigned once, in the static block below.
     */
    private static VelocityEngine engine;

    static {
        if (initProperties == null) {
            engine = new VelocityEngine();
        } else {
            engine = new VelocityEngine(initProperties);
        }
    }

    private VelocityWrapper() {
    }

    /**
     * テンプレートファイルを読み込みます。
     *
     * @param templateFileName テンプレートファイル名
     * @param path テンプレートが格納されたディレクトリ
     * @return VelocityWrapperインスタンス
     * @throws ResourceNotFoundException 指定されたテンプレートが見つからなかった場合
     */
    public static VelocityWrapper getInstance(String templateFileName, String... path) {
        VelocityWrapper instance = new VelocityWrapper();
        // classpath.resource.loader.path(velocity.properties)
        String loaderPathProperty = initProperties == null ? null : initProperties
                .getProperty("classpath.resource.loader.path");
        // Without the entry the candidate is built from the given directories and the file name only.
        String[] loaderPathes = loaderPathProperty == null ? new String[] { null }
                : loaderPathProperty.split(",");
        // Entries are used as split, without trimming; for the setting "a,b" the lookup tries a
        // first and then b.
        for (String loaderPath : loaderPathes) {
            try {
                instance.template = engine.getTemplate(
                        FileUtils.combinePath(loaderPath, FileUtils.combinePath(path),
                                templateFileName), "utf-8");
                // Stops at the first path that resolves, so earlier entries take priority over
                // later ones.
                break;
            } catch (ResourceNotFoundException e) {
                // 継続
                continue;
            }
        }
        // Null here only when every candidate threw ResourceNotFoundException; any other exception
        // from getTemplate is not caught and reaches the caller directly.
        if (instance.template == null) {
            throw new ResourceNotFoundException(
                    "Specified file is not found. 'templateFileName': " + templateFileName
                            + ", 'path': " + StringUtils.join(path, ",")
                            + ", 'classpath.resource.loader.path(velocity.properties)'"
                            + loaderPathProperty);
        }
        // Created only after a template is found, so put and merge work only on instances returned
        // by getInstance.
        instance.context = new VelocityContext();
        return instance;
    }

    /**
     * キー値に対応するバインド項目を設定します。
     *
     * @param key キー値
     * @param value バインド項目
     */
    public void put(String key, Object value) {
        this.context.put(key, value);
    }

    /**
     * バインド項目を設定したものとテンプレートをマージします。
     *
     * @return マージした文字列
     */
    public String merge() {
        StringWriter sw = new StringWriter();
        // Each call renders the template against the values put so far, so merge can be called
        // again after further put calls.
        template.merge(context, sw);
        return sw.toString();
    }
}
