/*
 * Declares a runtime constraint for methods, fields, parameters, constructors and annotation
 * types. TenantNameValidator performs the check, and message, groups and payload follow the layout
 * every Bean Validation constraint must have.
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
 * テナント名のフォーマットを検査する。
 *
 * @see TenantNameValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = TenantNameValidator.class)
public @interface TenantName {
    // Replaced by any message a use supplies.
    String message() default "Tenant name is invalid.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
