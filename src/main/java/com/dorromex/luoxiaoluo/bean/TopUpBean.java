/*
 * Holds one top-up option: id, money, diamond number, diamond give and a state, each with a getter
 * and setter.
 */
package com.dorromex.luoxiaoluo.bean;

public class TopUpBean {

    private String id;
    private String money;
    private String diamond_num;
    private String diamond_give;
    /**
     * This is the only non-String field, so it reads 0 when the key is missing, while money and
     * both diamond values stay null and are text, not numbers.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
    }

    public String getDiamond_give() {
        return diamond_give;
    }

    public void setDiamond_give(String diamond_give) {
        this.diamond_give = diamond_give;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
