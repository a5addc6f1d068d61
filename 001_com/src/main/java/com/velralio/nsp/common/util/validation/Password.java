/*
 * Declares a constraint allowed only on types and annotation types, so PasswordValidator receives
 * the whole object and can compare several of its properties. The passwords member has no default,
 * so each use must name the properties.
 */
package com.velralio.nsp.common.util.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * パスワード項目のフォーマットを検査する。クラスに付与する。<br>
 * passwords の最初のプロパティがパスワード、以降のプロパティはパスワードと同値であること。
 *
 * @see PasswordValidator
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = PasswordValidator.class)
public @interface Password {
    String message() default "Password is invalid.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /** パスワード項目と確認項目のプロパティ名 */
    String[] passwords();
}
