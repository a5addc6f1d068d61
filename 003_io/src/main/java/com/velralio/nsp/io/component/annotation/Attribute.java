package com.velralio.nsp.io.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation type that is used to annotate parts of service component.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Attribute {
    /**
     * Default value for this attribute to fill into data.
     * 
     * @return The default value of the attribute.
     */
    String defaultValue() default ""; // NOSONAR Markup methods

    /**
     * Attribute name for display
     *
     * @return The display name to describe the resource.
     */
    String displayName() default ""; // NOSONAR Markup methods

    /**
     * Attribute description for display.
     *
     * @return The display description to describe the resource.
     */
    String description() default ""; // NOSONAR Markup methods

}
