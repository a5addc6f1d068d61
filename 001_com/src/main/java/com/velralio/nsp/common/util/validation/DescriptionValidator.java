/*
 * Checks that a description is non-null and at most 128 characters long, and accepts the empty
 * string.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 説明項目のフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 文字数が128文字以下であること<br>
 * <br>
 * 備考<br>
 * - 説明項目はnullは許可しない<br>
 * - 説明項目は空文字であるのは許可する<br>
 *
 */
public class DescriptionValidator implements ConstraintValidator<Description, String> {

    private static final int MAX_NUM = 128;

    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00140}";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(Description constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A null value fails. An empty string passes.
        if (value == null) {
            // No custom template is built here, so a null value is reported with the constraint's
            // default message.
            return false;
        }
        if (value.equals("")) {
            return true;
        } else {
            // Length counts UTF-16 code units: 128 passes, 129 fails, and the length message
            // replaces the default one.
            if (value.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
