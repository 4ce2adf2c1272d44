/*
 * Declares a method annotation kept at run time, carrying a type string and an int, both optional.
 */
package com.evvador.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnMandatoryValueReflection {
    String type() default "STRING";
    int numValue() default 0;
}
