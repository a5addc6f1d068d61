/*
 * Checks that a domain value is non-null, at most 255 characters long, and made only of ASCII
 * letters, digits, periods, underscores and hyphens; the empty string passes.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * ドメイン項目のフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 半角英字（小文字）、半角英字（大文字）、半角数字、ピリオド(.),アンダースコア(_)、ハイフン(-)の範囲に合致するか<br>
 * - 文字数が255文字以下であるか<br>
 * <br>
 * 備考<br>
 * - ドメイン項目はnullは許可しない<br>
 * - ドメイン項目は空文字であるのは許可する<br>
 *
 */
public class DomainNameValidator implements ConstraintValidator<DomainName, String> {

    /**
     * Needs at least one character from the class, so the empty string would not match; empty is
     * accepted before this pattern is reached.
     */
    public static final String regex = "^[a-zA-Z0-9\\._\\-]+$";

    // 最大文字数
    private static final int MAX_NUM = 255;

    /**
     * 文字数の検証を失敗した場合メッセージ
     */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00152}";

    /**
     * フォーマットの検証に失敗した場合のメッセージ
     */
    private static final String ILLEGAL_FORMAT_MESSAGE = "{Lago_03_00152}";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(DomainName constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A null value fails. Empty passes before any other check.
        if (value == null) {
            // Returns without a custom template, so the constraint's default message is reported.
            return false;
        }
        if (value.equals("")) {
            return true;
        } else {
            // Length is checked before format, so a 300-character value containing spaces reports
            // the length key rather than the format key.
            if (value.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
            if (!value.matches(regex)) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_FORMAT_MESSAGE)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
