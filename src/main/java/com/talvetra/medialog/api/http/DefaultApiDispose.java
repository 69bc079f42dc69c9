/*
 * Supplies baseline request settings: the retry count from the shared media config, no default
 * parameters, one default header, no exclusion list and a fixed repeat limit.
 */
package com.talvetra.medialog.api.http;

import com.talvetra.medialog.MediaConfigsForIJK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultApiDispose implements ApiDispose {
    @Override
    public int getReTryCount() {
        return MediaConfigsForIJK.getInstance().getOkhttpRetryCount();
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gizp");
        return headers;
    }

    @Override
    public List<String> getExcludeParams() {
        return null;
    }

    @Override
    public int getMaxRepeatTime(){
        return 20000;
    }
}
