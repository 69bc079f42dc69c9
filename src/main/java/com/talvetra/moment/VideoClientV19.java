package com.talvetra.moment;

import android.opengl.EGLContext;

import com.core.glcore.config.MRCoreParameters;
import com.google.ar.core.Session;

/**
 * The recorder client from API 19 on: the VideoClient's GL contexts share sharedContext when one
 * is given. The AR flag and session are for an AR render, which this client has no part for (the
 * ARCore stand-in of this build has no sessions either).
 */
public class VideoClientV19 extends LegacyVideoClient {

    public VideoClientV19(MRCoreParameters parameters, boolean isAR, Session session, EGLContext sharedContext) {
        super(parameters);
        client.sharedEglContext = sharedContext;
    }
}
