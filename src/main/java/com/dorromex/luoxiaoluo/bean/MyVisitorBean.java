/*
 * Holds nine string values for one entry, each null until set and returned unchanged. The flags
 * is_vip and is_identity are text. A constant-first equals test copes with a null flag, while
 * calling equals on the getter's result throws NullPointerException.
 */
package com.dorromex.luoxiaoluo.bean;

public class MyVisitorBean {

    private String id;
    private String sex;
    private String photo_path;
    private String nick_name;
    private String nick_id;
    private String achor_level;
    /**
     * Kept as text with no parsing or format applied. Sorting by it as a String orders correctly
     * only if every value has the same fixed-width layout.
     */
    private String add_time;
    private String is_vip;
    private String is_identity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_id() {
        return nick_id;
    }

    public void setNick_id(String nick_id) {
        this.nick_id = nick_id;
    }

    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }
}
