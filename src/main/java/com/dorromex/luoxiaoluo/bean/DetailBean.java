/*
 * Describes one entry with a title, change_desc, add_time, number and change_add. Every field is a
 * String, so add_time and number come as text. They must be parsed before any date or arithmetic
 * use, and values that are never set stay null.
 */
package com.dorromex.luoxiaoluo.bean;

public class DetailBean {

    private String title;
    private String change_desc;
    private String add_time;
    private String number;
    private String change_add;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChange_desc() {
        return change_desc;
    }

    public void setChange_desc(String change_desc) {
        this.change_desc = change_desc;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChange_add() {
        return change_add;
    }

    public void setChange_add(String change_add) {
        this.change_add = change_add;
    }
}
