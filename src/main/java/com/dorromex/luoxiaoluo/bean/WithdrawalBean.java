/*
 * Holds three strings, integral_text, alipay_account and alipay_name, each with a getter and
 * setter; nothing here checks or formats them, and a missing key leaves a field null.
 */
package com.dorromex.luoxiaoluo.bean;

public class WithdrawalBean {

    private String integral_text;
    private String alipay_account;
    private String alipay_name;

    public String getIntegral_text() {
        return integral_text;
    }

    public void setIntegral_text(String integral_text) {
        this.integral_text = integral_text;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }
}
