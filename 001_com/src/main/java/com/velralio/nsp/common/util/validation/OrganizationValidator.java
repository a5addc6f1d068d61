/*
 * Checks that an organization value is non-null and at most 64 characters long, and accepts the
 * empty string.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 所属組織項目のフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 文字数が64文字以下であるか<br>
 * <br>
 * 備考<br>
 * - 所属組織項目はnullは許可しない<br>
 * - 所属組織項目は空文字であるのは許可する<br>
 *
 */
public class OrganizationValidator implements ConstraintValidator<Organization, String> {

    private static final int MAX_NUM = 64;

    /**
     * 文字数の検証を失敗した場合メッセージ
     */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00137}";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(Organization constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A null value fails. An empty value passes.
        if (value == null) {
            // No custom template is built, so a null value is reported with the constraint's
            // default message.
            return false;
        }
        if (value.equals("")) {
            return true;
        } else {
            // For example, 64 characters pass and 65 fail, and the length key replaces the default
            // message.
            if (value.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
