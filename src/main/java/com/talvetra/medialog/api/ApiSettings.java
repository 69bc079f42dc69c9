/*
 * Holds process-wide HTTP settings in one static instance: an SSL socket factory parsed from
 * certificates, a default error handler, debug and HttpDns flags, and a list of OkHttp
 * interceptors. Every setter returns that static instance, not this, so chained calls always
 * continue on the shared object. The constructor is public, though, so a separately built instance
 * can still be mutated directly.
 */
package com.talvetra.medialog.api;

import com.talvetra.medialog.api.http.CertificatesParser;
import com.talvetra.medialog.api.http.IDefaultError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;

public class ApiSettings 
{
    private static ApiSettings mApiSetting = new ApiSettings();
    private IDefaultError defaultError;
    private SSLSocketFactory sSSLSocketFactory;
    private boolean sDebug = false;
    /**
     * HttpDns starts enabled. Referee starts disabled and is only switched on by setCertificates.
     */
    private boolean sEnbaleHttpDns = true;
    private boolean sEnbaleReferee = false;
    private List<Interceptor> interceptorList = new ArrayList();

    public ApiSettings() {
    }

    public static ApiSettings getInstance() {
        return mApiSetting;
    }

    /**
     * Referee is turned on only when the parser returns a factory. A later call that yields null
     * replaces the factory with null but leaves the flag as it was.
     */
    public ApiSettings setCertificates(InputStream... certificates) {
        sSSLSocketFactory = CertificatesParser.parseCertificates(certificates);
        if (sSSLSocketFactory != null) {
            sEnbaleReferee = true;
        }
        return mApiSetting;
    }

    public ApiSettings setDefaultErrorImpl(IDefaultError defaultError) {
        this.defaultError = defaultError;
        return mApiSetting;
    }

    public IDefaultError getDefaultError() {
        return this.defaultError;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return this.sSSLSocketFactory;
    }

    public boolean isDebug() {
        return this.sDebug;
    }

    public ApiSettings setDebug(boolean debug) {
        this.sDebug = debug;
        return mApiSetting;
    }

    public ApiSettings setEnbaleHttpDns(boolean httpDns) {
        this.sEnbaleHttpDns = httpDns;
        return mApiSetting;
    }

    public boolean isEnableHttpDns() {
        return this.sEnbaleHttpDns;
    }

    public boolean isEnableReferee() {
        return this.sEnbaleReferee;
    }

    public ApiSettings addInterceptor(Interceptor interceptor) {
        this.interceptorList.add(interceptor);
        return mApiSetting;
    }

    /**
     * Returns the live list, so additions made through it also reach anyone reading the settings.
     */
    public List<Interceptor> getInterceptorList() {
        return this.interceptorList;
    }
}
