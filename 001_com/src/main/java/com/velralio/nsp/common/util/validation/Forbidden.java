/*
 * Declares a runtime constraint for methods, fields, parameters, constructors and annotation
 * types, checked by ForbiddenValidator. Besides the standard message, groups and payload, it takes
 * a words array of patterns; that array is empty by default, so each use supplies its own list.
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
 * 許可しない項目を検査する。<br>
 * words の正規表現のいずれかに値全体が一致した場合、既定のメッセージで違反とする。
 *
 * @see ForbiddenValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = ForbiddenValidator.class)
public @interface Forbidden {
    String message() default "Forbidden value.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /** 許可しない値の正規表現 */
    String[] words() default {};
}
