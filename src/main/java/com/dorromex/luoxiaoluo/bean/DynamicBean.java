/*
 * Holds one posted item: who posted it, its content, add_time and location, status flags, its
 * images and its zan state. Every field except img_url_arr is a String. Counts and flags such as
 * zan_num or is_vip stay text and need parsing before use. Getters hand back the stored objects
 * directly.
 */
package com.dorromex.luoxiaoluo.bean;

import java.util.List;

public class DynamicBean {

    private String id;
    private String member_id;
    private String sex;
    private String nick_name;
    private String photo_path;
    private String content;
    private String add_time;
    private String location;
    private String achor_level;
    private String is_vip;
    private String is_identity;
    /**
     * img_url_type sits beside three image fields of different shapes; the bean ties it to none of
     * them, so readers choose which one to use.
     */
    private String img_url_type;
    /**
     * The only list field. It is returned by reference, so edits through getImg_url_arr change
     * this bean, and it is null rather than empty when never set.
     */
    private List<String> img_url_arr;
    /**
     * A single String, unlike img_url_arr.
     */
    private String img_url_arr_thumb;
    private String img_url;
    private String is_zan;
    /**
     * Text, not a number: adding one means parsing, adding and storing a new string, so "12"
     * becomes "13", while "12" + 1 in Java would give "121".
     */
    private String zan_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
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

    public String getImg_url_type() {
        return img_url_type;
    }

    public void setImg_url_type(String img_url_type) {
        this.img_url_type = img_url_type;
    }

    public List<String> getImg_url_arr() {
        return img_url_arr;
    }

    public void setImg_url_arr(List<String> img_url_arr) {
        this.img_url_arr = img_url_arr;
    }

    public String getImg_url_arr_thumb() {
        return img_url_arr_thumb;
    }

    public void setImg_url_arr_thumb(String img_url_arr_thumb) {
        this.img_url_arr_thumb = img_url_arr_thumb;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }
}
