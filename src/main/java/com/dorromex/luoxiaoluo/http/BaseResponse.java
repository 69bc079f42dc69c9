package com.dorromex.luoxiaoluo.http;

/**
 * The envelope every backend call answers with: {"status": 1, "info": "...", "data": ...}.
 * status 0 means the call failed and info says why; JsonCallback turns that into onError.
 */
public class BaseResponse<T> {

    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
