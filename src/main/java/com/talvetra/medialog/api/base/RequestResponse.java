/*
 * Carries one request's result: code, message, parsed bean and raw body. It starts with ec -1 and
 * the EM_UNKNOWN text until handleResponse overwrites them. isSuccess reuses
 * BaseRequest.isSuccess, so 0 and 200 both pass.
 */
package com.talvetra.medialog.api.base;

public class RequestResponse<T> {
    private int ec = -1;
    private String em = "未知错误";
    private T bean;
    private String body;

    public RequestResponse() {
    }

    public int getEc() {
        return this.ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return this.em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public T getBean() {
        return this.bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Only this setter returns the instance for chaining. The others return void.
     */
    public RequestResponse<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public boolean isSuccess() {
        return BaseRequest.isSuccess(this.getEc());
    }
}
