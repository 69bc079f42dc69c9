package com.dorviria;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose name is kept when the code is shrunk.
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepInterface {
}
