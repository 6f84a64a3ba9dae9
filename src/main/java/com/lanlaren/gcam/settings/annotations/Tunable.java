package com.lanlaren.gcam.settings.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a tunable parameter.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Tunable {

    /** Category used to group parameters. */
    String category() default "General";

    /** Human-readable label. */
    String title();

    /** Default value. */
    float defaultValue();

    /** Minimum slider value. */
    float min() default 0f;

    /** Maximum slider value. */
    float max() default 1f;

    /** Slider step size. */
    float step() default 0.01f;
}
