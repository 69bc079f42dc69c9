/*
 * Fills the inherited URL, parameter and header maps from the constructor arguments and installs
 * an ApiDispose that shapes each HTTP call. That ApiDispose adds one fixed header, names two keys
 * to exclude, and returns null for default parameters. getUrl returns the stored URL, so
 * initRequest keeps the value the constructor set.
 */
package com.talvetra.medialog.adapter;

import com.talvetra.medialog.api.base.BaseApiBean;
import com.talvetra.medialog.api.base.BaseRequest;
import com.talvetra.medialog.api.http.DefaultApiDispose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseApiRequest<T extends BaseApiBean> extends BaseRequest<T>
{
    public BaseApiRequest(String mUrl, Map<String, String> params, Map<String, String> headers) 
    {
        setApiDispose(new DefaultApiDispose() 
        {
            @Override
            public Map<String, String> getDefaultHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Content-Encoding", "gizp");
                return headers;
            }

            @Override
            public List<String> getExcludeParams() {
                List<String> excludeParams = new ArrayList();
                excludeParams.add("secret");
                excludeParams.add("User-Agent");
                return excludeParams;
            }

            @Override
            public Map<String, String> getDefaultParams() {
                return null;
            }
        });
        this.mUrl = mUrl;
        // A null map is skipped. Entries are merged into the ParamsMap instances that the
        // BaseRequest constructor already created.
        if (params != null) {
            mParams.putAll(params);
        }
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    protected String getUrl() {
        return mUrl;
    }
}
