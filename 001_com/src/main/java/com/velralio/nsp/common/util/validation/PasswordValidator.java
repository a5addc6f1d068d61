/*
 * Validates a password held on a bean rather than a single string. The constraint names bean
 * properties: the first holds the password and any others must equal it. isValid reads each named
 * property through a Spring BeanWrapper, then checks in order for emptiness, a length of 6 to 128
 * characters, printable ASCII without backslash or backquote, and finally equality with the other
 * values. Every failure attaches its message to the first property. validate is a separate static
 * check that reports only emptiness.
 */
package com.velralio.nsp.common.util.validation;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * パスワード項目のフォーマットを検査するクラス <br>
 * <br>
 * 検査内容 <br>
 * - 半角英字（大文字，小文字）、半角数字かつ記号（スペース，!，”，#，$，%，＆，’，（，），*，+，，，-，.，/，:，;，＜，=，＞，?，@，[，击，]，^，_，{，
 * | ，}）の範囲に合致するか<br>
 * - バックスラッシュ (\) または戻り符 ( ` )が含まれていないか<br>
 * - 文字数が6文字以上128文字以下であるか<br>
 * - 引数として渡された値が同値であるか<br>
 * <br>
 * 備考<br>
 * - パスワード項目はnullは許可しない<br>
 * - パスワード項目は空文字であるのは許可しない<br>
 *
 */
public class PasswordValidator implements ConstraintValidator<Password, Object> {
    /**
     * 同値チェックを行う項目の名前を保持する。
     */
    private String[] passwords;

    /**
     * パスワード項目は6文字以上である
     */
    private static final int MIN_NUM = 6;

    /**
     * パスワード項目は128文字以下である
     */
    private static final int MAX_NUM = 128;

    /**
     * ASCIIであること
     */
    private static final String MATCH_ASCII = "^[\\u0020-\\u007E]+$";

    /**
     * 文字数の検証を失敗した場合メッセージ
     */
    private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00147}";

    /**
     * 値の検証を失敗した場合メッセージ
     */
    public static final String EMPTY_MESSAGE = "{Lago_03_00161}";

    /**
     * フォーマットの検証に失敗した場合メッセージ
     */
    private static final String ILLEGAL_FORMAT_MESSAGE = "{Lago_02_00038}";

    /**
     * 引数の値とパスワードが同値ではなかった場合メッセージ
     */
    private static final String NOT_MATCH_MESSAGE = "{Lago_02_00037}";

    /**
     * バリデータが使用する値を設定する
     *
     * @param {@inheritDoc}
     */
    @Override
    public void initialize(Password constraintAnnotation) {
        // Property names from the annotation; index 0 is the password and the rest are comparison
        // targets.
        this.passwords = constraintAnnotation.passwords();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // With no property names configured, the bean passes without any checks.
        if (passwords == null) {
            return true;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(value);
        List<String> passwordValueList = new ArrayList<String>();

        // アノテーションに指定された値をequalsの値も含め全部抜き取る
        for (String password : passwords) {
            // Each property value is cast to String, so every named property must hold a String.
            Object passwordValue = wrapper.getPropertyValue(password);
            passwordValueList.add((String) passwordValue);
        }

        // Only the first value goes through the empty, length and format checks; the others are
        // only compared with it.
        String passwordValue = passwordValueList.get(0);
        // 空文字は許さない
        if (passwordValue.equals("")) {
            context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE)
                    .addPropertyNode(passwords[0]).addConstraintViolation()
                    .disableDefaultConstraintViolation();
            return false;
        } else {
            // For example, a 5-character value and a 129-character value both fail here, while 6
            // to 128 characters pass.
            if (passwordValue.length() < MIN_NUM || passwordValue.length() > MAX_NUM) {
                context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
                        .addPropertyNode(passwords[0]).addConstraintViolation()
                        .disableDefaultConstraintViolation();
                return false;
            } else {
                // The pattern admits space through tilde, a range that still includes backslash
                // and backquote, so those two are rejected separately; "pass word" passes, but any
                // value containing a backslash fails.
                if (!passwordValue.matches(MATCH_ASCII) || passwordValue.contains("\\")
                        || passwordValue.contains("`")) {
                    context.buildConstraintViolationWithTemplate(ILLEGAL_FORMAT_MESSAGE)
                            .addPropertyNode(passwords[0]).addConstraintViolation()
                            .disableDefaultConstraintViolation();
                    return false;
                } else {
                    // With a single configured property there is nothing to compare, so the value
                    // passes once its format is valid.
                    if (passwordValueList.size() == 1) {
                        return true;
                    } else {
                        // Compares each further value with the first, in declaration order, and
                        // stops at the first mismatch.
                        for (int i = 1; i < passwordValueList.size(); i++) {
                            if (!passwordValue.equals(passwordValueList.get(i))) {
                                // The mismatch is reported on the first property, not on the
                                // property that differs.
                                context.buildConstraintViolationWithTemplate(NOT_MATCH_MESSAGE)
                                        .addPropertyNode(passwords[0]).addConstraintViolation()
                                        .disableDefaultConstraintViolation();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 指定した値を検査します。<br>
     * 検査に失敗した場合、メッセージキーを返します。<br>
     * 検査に成功した場合、nullを返します。<br>
     *
     * @param value 検査する値
     * @return メッセージキー
     */
    public static String validate(String value) {
        // 指定された値が空である場合は、エラー
        if (CommonUtils.isEmpty(value)) {
            // Covers only emptiness as decided by CommonUtils.isEmpty; length and format are not
            // checked, and null is returned for every non-empty value.
            return PasswordValidator.EMPTY_MESSAGE;
        }

        return null;
    }
}
