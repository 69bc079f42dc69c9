/*
 * Holds thirteen string values for one profile, each null until set and returned unchanged. Counts
 * such as follow_num and fans_num and the diamond_num figure are text, so sums or comparisons need
 * parsing first. Compared as strings, "9" is greater than "10".
 */
package com.dorromex.luoxiaoluo.bean;

public class MeBean {

    private String photo_path;
    private String nick_name;
    private String nick_id;
    private String follow_num;
    private String fans_num;
    private String age;
    private String is_vip;
    private String wechat;
    /**
     * Sits beside is_identity; the two are stored separately and neither is derived from the
     * other.
     */
    private String is_identity_name;
    /**
     * A String here, while LoginBean and FindChildBean keep sex as an int. Comparing across them
     * needs a conversion such as Integer.parseInt on this value, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String sex;
    private String is_identity;
    private String achor_level;
    private String diamond_num;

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

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getIs_identity_name() {
        return is_identity_name;
    }

    public void setIs_identity_name(String is_identity_name) {
        this.is_identity_name = is_identity_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }

    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
    }
}
