/*
 * Holds the app's custom permission names as string constants in the nested permission class, each
 * prefixed with the app package, for code that declares, checks or requests them.
 */
package com.dorromex.luoxiaoluo;

public final class Manifest {

  public static final class permission {

    public static final String JPUSH_MESSAGE = "com.dorromex.luoxiaoluo.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.dorromex.luoxiaoluo.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.dorromex.luoxiaoluo.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.dorromex.luoxiaoluo.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.dorromex.luoxiaoluo.permission.PUSH_WRITE_PROVIDER";
  }
}
