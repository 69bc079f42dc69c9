/*
 * Holds what a chain's handlers write for one item; SyncResourceCenter reads the error code and
 * message from it when a handler stops the chain.
 */
package com.talvetra.resdownloader.chain;

/**
 * What the handlers of one item's chain record: how the resource arrived and the first failure.
 */
public class ChainModel {
    private int errorCode;
    private String errorMsg;
    private Exception exception;
    private int income;

    public void setErrorMsg(int errCode, String errMsg) {
        this.errorCode = errCode;
        this.errorMsg = errMsg;
    }

    /**
     * Also fills the message from the exception's text; setErrorMsg leaves any stored exception in
     * place.
     */
    public void setE(int errCode, Exception e) {
        this.errorCode = errCode;
        this.exception = e;
        this.errorMsg = e == null ? null : e.toString();
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getIncome() {
        return income;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        // The exception is left out; when set by setE its text is already in errorMsg.
        return "ChainModel{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", income=" + income + "}";
    }
}
