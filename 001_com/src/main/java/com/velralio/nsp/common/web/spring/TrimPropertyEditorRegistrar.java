/*
 * Registers an editor for String on the given registry. Before binding, the editor removes
 * surrogate pairs from the text and then trims it.
 */
package com.velralio.nsp.common.web.spring;

import com.velralio.nsp.common.util.CommonUtils;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.PropertyEditorRegistrar;
import org.springframework.beans.PropertyEditorRegistry;

/**
 * 文字列のTrimとサロゲートペア変換処理を追加するSpring向けBean.
 */
public class TrimPropertyEditorRegistrar implements PropertyEditorRegistrar {

    @Override
    public void registerCustomEditors(PropertyEditorRegistry registry) {
        registry.registerCustomEditor(String.class, new StringTrimPropertyEditorSupport());
    }

    static class StringTrimPropertyEditorSupport extends PropertyEditorSupport {

        @Override
        public String getAsText() {
            return (String) getValue();
        }

        @Override
        public void setAsText(String text) throws IllegalArgumentException {

            // Null text leaves the current value unchanged instead of setting null. Surrogate
            // pairs are removed before trimming, so "a 😀" first becomes "a " and then "a".
            if (text != null) {

                // サロゲートペアを除去して、文字列をTrimする
                String tmp = CommonUtils.trim(CommonUtils.replaceSurrogatePair(text, ""));

                setValue(tmp);

            }
        }
    }

}
