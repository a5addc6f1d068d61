package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 姓のフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 空文字でないか<br>
 * - 文字数が128文字以下であるか<br>
 * <br>
 * 備考<br>
 * - 姓はnull不可 <br>
 * <br>
 *
 */
public class FamilyNameValidator implements ConstraintValidator<FamilyName, String> {

    private static final int MAX_NUM = 128;

    /**
     * 値の検証を失敗した場合メッセージ
     */
    private static final String EMPTY_MESSAGE = "{Lago_03_00163}";

    /**
     * 文字数の検証を失敗した場合メッセージ
     */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00138}";

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(FamilyName constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null and empty are reported with the empty message, before length.
        if (value == null || value.equals("")) {
            context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE).addConstraintViolation()
                    .disableDefaultConstraintViolation();
            return false;
        }
        // Only reached for non-empty values. 128 characters pass and 129 fail.
        if (value.length() > MAX_NUM) {
            context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                    .addConstraintViolation().disableDefaultConstraintViolation();
            return false;
        }
        return true;
    }
}
