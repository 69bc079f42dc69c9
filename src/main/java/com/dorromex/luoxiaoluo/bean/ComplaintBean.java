package com.dorromex.luoxiaoluo.bean;

public class ComplaintBean {

    private String id;
    private String name;
    /** Set on the client only (the server does not send it). */
    public boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
