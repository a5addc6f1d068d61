/*
 * A Bean Validation constraint checked by DescriptionValidator. It is kept at runtime so the
 * validator can find it, and it can be placed on fields, methods, parameters, constructors and
 * other annotations.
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
 * 説明項目のフォーマットを検査する。
 *
 * @see DescriptionValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = DescriptionValidator.class)
public @interface Description {
    // Used whenever the annotation does not set its own message.
    String message() default "Description is invalid.";

    // An empty array puts the check in the Default validation group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
