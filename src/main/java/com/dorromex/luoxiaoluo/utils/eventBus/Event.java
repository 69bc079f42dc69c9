package com.dorromex.luoxiaoluo.utils.eventBus;

/**
 * EventBus event told apart by a numeric code (129 closes AuthenticationOneActivity).
 */
public class Event {

    private int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
