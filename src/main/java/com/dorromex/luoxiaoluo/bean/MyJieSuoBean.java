/*
 * Carries nine string fields through plain getters and setters that store and return values
 * unchanged, each null until set.
 */
package com.dorromex.luoxiaoluo.bean;

public class MyJieSuoBean {

    private String id;
    /**
     * add_time is a raw string; no parsing or format check happens here, so the caller handles any
     * conversion and a null value.
     */
    private String add_time;
    private String member_id;
    private String nick_id;
    private String nick_name;
    private String photo_path;
    /**
     * is_vip, is_identity and achor_level are strings too, so flags and levels come back as text
     * and must be compared as text.
     */
    private String is_vip;
    private String is_identity;
    private String achor_level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getNick_id() {
        return nick_id;
    }

    public void setNick_id(String nick_id) {
        this.nick_id = nick_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Accessors for achor_level sit before those of is_identity, unlike the field order; the order
     * has no effect.
     */
    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
    }

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }
}
