/*
 * Checks a proxy login ID: it must not be empty, must consist of printable ASCII from space to
 * tilde, and must be 1 to 255 characters long. The checks run in that order and stop at the first
 * failure, and each failure replaces the default message with its own key.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * ProxyLoginIDのフォーマットを検査するクラスです。 <br>
 * <br>
 * 検査内容 <br>
 * - ASCIIですべての半角文字かどうか<br>
 * - 文字数が1以上、255以下かどうか<br>
 *
 */
public class ProxyLoginIdValidator implements ConstraintValidator<ProxyLoginId, String> {

    /** ProxyLoginIDが従う最小文字数。 */
    private static final int MIN_NUM = 1;

    /** ProxyLoginIDが従う最大文字数。 */
    private static final int MAX_NUM = 255;

    /**
     * ProxyLoginIDが従う正規表現。
     * <p>
     * 以下の条件を満たすか確認します。
     * <li>半角英数記号のASCIIのみ。
     */
    public static final String regex = "^[\\u0020-\\u007E]+$";

    /** 必須入力エラーメッセージのキー。 */
    private static final String EMPTY_MESSAGE = "{Lago_03_00159}";

    /** フォーマットエラーメッセージのキー。: */
    private static final String ILLEGAL_FORMAT_MESSAGE = "{Lago_03_00155}";

    /** 文字数エラーメッセージのキー。 */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_02_00180}";

    /**
     * プロキシログインIDの検証をします。<br>
     * <br>
     * {@inheritDoc}
     */
    @Override
    public void initialize(ProxyLoginId constraintAnnotation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Empty is reported with its own key before the pattern runs, because the pattern's +
        // would otherwise turn empty into a format error.
        if (value.equals("")) {
            context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE).addConstraintViolation()
                    .disableDefaultConstraintViolation();
            return false;
        }
        // Format comes before length, so a 256-character value containing a tab reports the format
        // key rather than the length key.
        if (!value.matches(regex)) {
            context.buildConstraintViolationWithTemplate(ILLEGAL_FORMAT_MESSAGE)
                    .addConstraintViolation().disableDefaultConstraintViolation();
            return false;
        } else {
            // Empty was already rejected, so only the upper bound can fail here: 255 characters
            // pass and 256 fail.
            if (value.length() < MIN_NUM || value.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addConstraintViolation().disableDefaultConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
