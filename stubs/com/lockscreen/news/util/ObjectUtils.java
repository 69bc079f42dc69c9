// Replacement for ObjectUtils (com.lockscreen.news.util), a helper from another project that the
// install-attribution code imports: a null check.
package com.lockscreen.news.util;

public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
