/*
 * Declares a constraint, kept at runtime, that ProxyUserIdValidator checks on methods, fields,
 * parameters and constructors. Allowing annotation types as targets lets it be composed into other
 * constraints.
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
 * ProxyUserIDのフォーマットを検査する。
 *
 * @see ProxyUserIdValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = ProxyUserIdValidator.class)
public @interface ProxyUserId {
    String message() default "Proxy user ID is invalid.";

    // Empty, so the Default group applies.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
