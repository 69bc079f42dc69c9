// Stand-in for the glue to the native 3D engine (not available here): there is nothing to destroy.
package com.core.glcore.util;

public class XEEngineHelper {
    public static void destroy() {
    }
}
