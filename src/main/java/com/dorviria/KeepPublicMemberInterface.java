package com.dorviria;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose public members are kept when the code is shrunk.
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepPublicMemberInterface {
}
