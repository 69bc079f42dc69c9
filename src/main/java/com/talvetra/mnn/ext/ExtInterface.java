/*
 * Loads the native libraries when the class initializes: MNN first, then the optional MNN_CL,
 * whose failure only logs a warning, then mnnext. The single instance forwards a save path for
 * OpenGL shader programs to native code.
 */
package com.talvetra.mnn.ext;

import android.util.Log;

public class ExtInterface
{

    static
    {
        System.loadLibrary("MNN");
        try
        {
            // GPU backend is optional; failure to load it is only logged
            System.loadLibrary("MNN_CL");
        } catch (Throwable e)
        {
            Log.w("MNNNetNative", "load MNN GPU so exception=%s", e);
        }
        System.loadLibrary("mnnext");
    }


    /**
     * Static initializers run in textual order, so this instance is built only after the static
     * block has loaded all three libraries.
     */
    private static final ExtInterface ourInstance = new ExtInterface();


    public static ExtInterface getInstance()
    {
        return ourInstance;
    }

    private ExtInterface()
    {
    }

    public void setProgramSavePath(String savePath)
    {
        nativeSetProgramSavePath(savePath);
    }

    /**
     * 设置OpenGl的ShaderProgram存储路径
     */
    protected static native void nativeSetProgramSavePath(String pathName);
}
