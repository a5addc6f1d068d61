/*
 * Declares a constraint for methods, fields, parameters, constructors and annotation types,
 * retained at runtime so a validation provider can find it and run OrganizationValidator.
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
 * 所属組織項目のフォーマットを検査する。
 *
 * @see OrganizationValidator
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = OrganizationValidator.class)
public @interface Organization {
    String message() default "Organization is invalid.";

    // Left empty, the constraint is checked only in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
