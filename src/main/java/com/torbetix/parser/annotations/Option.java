/*
 * Runtime-retained field annotation that declares one command line option. OptionInfo copies each
 * element into its own state, turning an empty short name, help text or set name into null. When
 * an option is pre-initialized, OptionInfo converts customDefaultValue text to the field's type.
 */
package com.torbetix.parser.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Option {

    /**
     * OptionInfo splits a list option's argument on this space, keeping empty pieces between
     * repeated spaces.
     */
    char separator = ' ';

    String shortName() default "";

    String longName();

    boolean required() default false;

    String[] requiredBy() default {};

    String[] optionalBy() default {};

    boolean inputPath() default false;

    boolean outputPath() default false;

    boolean parseOnce() default false;

    boolean overridesRules() default false;

    String helpText() default "";

    boolean displayEnumOptions() default false;

    String customDefaultValue() default "";

    String mutuallyExclusiveSet() default "";

    String mutuallyInclusiveSet() default "";

    boolean displayOnCLI() default true;
}
