/*
 * A minimal IMediaLogsUpload. upload2, upload3 and uploadDetailData discard their input, and
 * upload6 only writes a debug line shaped as [push_id/media_server/appid] msg[expand], ignoring
 * op.
 */
package com.talvetra.medialog;

public class SimpleMediaLogsUpload implements IMediaLogsUpload{
    @Override
    public void upload2(String cls, String msg) {
    }

    @Override
    public void upload3(String cls, String msg, String id) {
    }

    @Override
    public void upload6(String op, String msg, String push_id,
            String media_server, String appid, String expand) {
        MediaDebugLog.d("SimpleMediaLogsUpload", "[" + push_id + "/" + media_server + "/" + appid + "] " + msg + "[" + expand + "]");
    }

    @Override
    public void uploadDetailData(String op, String msg, String id) {
    }
}
