/*
 * Declares a runtime constraint that ServiceIDValidator evaluates on methods, fields, parameters
 * and constructors. It may also be placed on other annotations to build composed constraints.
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
 * サービスIDのフォーマットを検査する。
 *
 * @see ServiceIDValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = ServiceIDValidator.class)
public @interface ServiceID {
    // Violation text used when a use of the constraint leaves message unset.
    String message() default "Service ID is invalid.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
