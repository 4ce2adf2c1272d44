/*
 * Declares a method marker annotation with no elements, retained at run time so reflection can
 * detect it.
 */
package com.evvador.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnMetadataReflection {
}
