/*
 * Rejects a string that fully matches any regular expression listed in the constraint's words.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 許可しない項目を検査するクラス
 *
 */
public class ForbiddenValidator implements ConstraintValidator<Forbidden, String> {

    /**
     * Set once in initialize; each entry is a regex matched against the whole value, because
     * String.matches requires the entire string to match.
     */
    String words[];

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(Forbidden constraintAnnotation) {
        words = constraintAnnotation.words();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        for (String forbiddenWord : words) {
            if (value.matches(forbiddenWord)) {
                return false;
            }
        }
        return true;
    }
}
