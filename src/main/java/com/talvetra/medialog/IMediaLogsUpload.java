package com.talvetra.medialog;

/**
 * Where the media logs go: the caller's uploader for each kind of record.
 */
public interface IMediaLogsUpload {
    void upload2(String cls, String msg);

    void upload3(String cls, String msg, String id);

    void upload6(String op, String msg, String push_id, String media_server, String appid, String expand);

    void uploadDetailData(String op, String msg, String id);
}
