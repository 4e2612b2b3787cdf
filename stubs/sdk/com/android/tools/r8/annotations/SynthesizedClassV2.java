// Stand-in for r8's SynthesizedClassV2 annotation (its published jars do not hold it): only the members this project uses.
package com.android.tools.r8.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that the r8 compiler synthesized. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SynthesizedClassV2 {
    int kind();

    String versionHash();
}
