package com.dorromex.luoxiaoluo.utils.eventBus;

/**
 * EventBus message between screens, told apart by its text ("支付成功", "解锁照片").
 */
public class MessageEvent {

    private String mesage;

    public String getMesage() {
        return mesage;
    }

    public void setMesage(String mesage) {
        this.mesage = mesage;
    }
}
