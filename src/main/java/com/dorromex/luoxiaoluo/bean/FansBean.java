/*
 * Carries eleven string fields through plain getters and setters with no validation or conversion;
 * each starts as null until set.
 */
package com.dorromex.luoxiaoluo.bean;

public class FansBean {

    private String is_identity;
    private String id;
    /**
     * is_mutual, like the other is_ flags, is a string, so a caller comparing it must handle null
     * and compare text, not a boolean.
     */
    private String is_mutual;
    private String member_id;
    private String nick_id;
    private String nick_name;
    private String photo_path;
    private String sex;
    /**
     * is_vip and vip_time are stored separately; nothing ties a vip_time value to is_vip, so
     * either can be set alone.
     */
    private String is_vip;
    private String vip_time;
    /**
     * achor_level keeps that spelling, and by JavaBeans naming its property is also achor_level,
     * so renaming the field or accessors changes the property name that any name-based mapping
     * sees.
     */
    private String achor_level;

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_mutual() {
        return is_mutual;
    }

    public void setIs_mutual(String is_mutual) {
        this.is_mutual = is_mutual;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_time() {
        return vip_time;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }

    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
    }
}
