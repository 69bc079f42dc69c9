/*
 * Holds one user's profile as read from JSON: ids, nick name, photo path, sex and age, follow and
 * fans counts, three int relation flags, emchat_username, and string flags for voice, video,
 * achor_level and vip. Each field has a plain getter and setter and nothing is checked or
 * converted. With a Gson that has no naming policy, each field is matched to the JSON key of
 * exactly the same spelling.
 */
package com.dorromex.luoxiaoluo.bean;

public class UserInfoBean {

    private String id;
    private String nick_id;
    private String nick_name;
    private String photo_path;
    private String sex;
    private String age;
    /**
     * The counts arrive as text, so parse them before doing arithmetic, and expect null when the
     * key is missing.
     */
    private String follow_num;
    private String fans_num;
    /**
     * The three relation flags are ints, unlike is_voice, is_video and is_vip below, so a missing
     * key reads 0 for them but null for the String flags.
     */
    private int is_follow;
    private int is_black;
    private int is_black_he;
    private String emchat_username;
    /**
     * These flags are strings, so a test such as "1".equals(getIs_voice()) compares text, and a
     * null value simply fails it.
     */
    private String is_voice;
    private String is_video;
    private String achor_level;
    private String is_vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_black_he() {
        return is_black_he;
    }

    public void setIs_black_he(int is_black_he) {
        this.is_black_he = is_black_he;
    }

    public String getEmchat_username() {
        return emchat_username;
    }

    public void setEmchat_username(String emchat_username) {
        this.emchat_username = emchat_username;
    }

    public String getIs_voice() {
        return is_voice;
    }

    public void setIs_voice(String is_voice) {
        this.is_voice = is_voice;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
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
}
