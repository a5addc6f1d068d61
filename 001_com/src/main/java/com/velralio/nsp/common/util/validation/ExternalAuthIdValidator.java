/*
 * Checks that an external authentication ID is at most 128 characters long, and accepts both null
 * and the empty string.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 外部認証IDのフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 文字数が128文字以下であるか<br>
 * <br>
 * 備考<br>
 * - 外部認証IDはnull,空文字であるのは許可する<br>
 *
 */
public class ExternalAuthIdValidator implements ConstraintValidator<ExternalAuthId, String> {

    // 最大文字数
    private static final int MAX_NUM = 128;

    /**
     * 文字数の検証を失敗した場合メッセージ
     */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00168}";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(ExternalAuthId constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null and empty skip the length check; any value of 129 or more characters fails, and the
        // length message replaces the default one.
        if (value != null && !value.equals("")) {
            if (value.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
