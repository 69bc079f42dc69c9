/*
 * Holds a single status string with its getter and setter.
 */
package com.dorromex.luoxiaoluo.bean;

public class VerifyBean {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
