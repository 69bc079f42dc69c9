/*
 * Carries one flat record of 35 fields, 34 strings and one int, through plain getters and setters
 * that store and return values unchanged. Most object_ fields have an un-prefixed counterpart,
 * such as object_id with member_id, object_nick_id with member_nick_id and object_diamond_num with
 * diamond_num, while object_sex has none; nothing keeps a pair distinct or linked. Flags and
 * amounts such as is_unlock and unlock_money stay as strings, so any numeric or boolean use needs
 * parsing by the caller, with null possible.
 */
package com.dorromex.luoxiaoluo.bean;

public class BoxBean {

    /**
     * Accessor order does not follow field order: unlock_text is declared first, but its getter
     * and setter come after those of unlock_money.
     */
    private String unlock_text;
    private String unlock_time;
    private String is_unlock_text;
    private String man_is_vip;
    private String is_identity;
    private String wechat;
    private String wechat_processing;
    /**
     * is_unlock and is_unlock_num are separate strings, and setting one leaves the other as it
     * was, so a caller that changes both must set both.
     */
    private String is_unlock;
    private String is_unlock_num;
    private String unlock_money;
    private String is_chat;
    private String default_diamond;
    private String member_nick_id;
    private String is_black_he;
    private String object_nick_id;
    /**
     * is_voice and is_video are string flags, so their accepted values are whatever a caller sets;
     * nothing here restricts them.
     */
    private String is_voice;
    private String is_video;
    /**
     * voice_price and voice_diamond, like video_price and video_diamond, are independent strings,
     * and setting one never updates the other.
     */
    private String voice_price;
    private String video_price;
    private String voice_diamond;
    private String video_diamond;
    /**
     * The only primitive field: is_black defaults to 0 rather than null, so an unset value looks
     * like an explicit 0, unlike the string-typed is_black_he.
     */
    private int is_black;
    private String member_id;
    private String diamond_num;
    private String nick_name;
    private String photo_path;
    /**
     * object_emchat_username and object_emchat_password at the end repeat these two fields under
     * the object_ prefix and are set on their own.
     */
    private String emchat_username;
    private String emchat_password;
    private String object_id;
    private String object_sex;
    private String object_diamond_num;
    private String object_nick_name;
    private String object_photo_path;
    private String object_emchat_username;
    private String object_emchat_password;

    /**
     * Returns the raw text last set, or null; no parsing or formatting happens here.
     */
    public String getUnlock_time() {
        return unlock_time;
    }

    public void setUnlock_time(String unlock_time) {
        this.unlock_time = unlock_time;
    }

    public String getIs_unlock_text() {
        return is_unlock_text;
    }

    public void setIs_unlock_text(String is_unlock_text) {
        this.is_unlock_text = is_unlock_text;
    }

    public String getMan_is_vip() {
        return man_is_vip;
    }

    public void setMan_is_vip(String man_is_vip) {
        this.man_is_vip = man_is_vip;
    }

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechat_processing() {
        return wechat_processing;
    }

    public void setWechat_processing(String wechat_processing) {
        this.wechat_processing = wechat_processing;
    }

    public String getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    public String getIs_unlock_num() {
        return is_unlock_num;
    }

    public void setIs_unlock_num(String is_unlock_num) {
        this.is_unlock_num = is_unlock_num;
    }

    /**
     * Returns the raw string last set; converting it to a number and handling null or non-numeric
     * text is left to the caller.
     */
    public String getUnlock_money() {
        return unlock_money;
    }

    public void setUnlock_money(String unlock_money) {
        this.unlock_money = unlock_money;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public void setUnlock_text(String unlock_text) {
        this.unlock_text = unlock_text;
    }

    public String getIs_chat() {
        return is_chat;
    }

    public void setIs_chat(String is_chat) {
        this.is_chat = is_chat;
    }

    /**
     * Returns the stored string as is; no fallback value replaces null here.
     */
    public String getDefault_diamond() {
        return default_diamond;
    }

    public void setDefault_diamond(String default_diamond) {
        this.default_diamond = default_diamond;
    }

    public String getMember_nick_id() {
        return member_nick_id;
    }

    public void setMember_nick_id(String member_nick_id) {
        this.member_nick_id = member_nick_id;
    }

    /**
     * Returns a string, not an int like getIs_black, so checks on the two need different
     * comparisons.
     */
    public String getIs_black_he() {
        return is_black_he;
    }

    public void setIs_black_he(String is_black_he) {
        this.is_black_he = is_black_he;
    }

    public String getObject_nick_id() {
        return object_nick_id;
    }

    public void setObject_nick_id(String object_nick_id) {
        this.object_nick_id = object_nick_id;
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

    public String getVoice_price() {
        return voice_price;
    }

    public void setVoice_price(String voice_price) {
        this.voice_price = voice_price;
    }

    public String getVideo_price() {
        return video_price;
    }

    public void setVideo_price(String video_price) {
        this.video_price = video_price;
    }

    public String getVoice_diamond() {
        return voice_diamond;
    }

    public void setVoice_diamond(String voice_diamond) {
        this.voice_diamond = voice_diamond;
    }

    public String getVideo_diamond() {
        return video_diamond;
    }

    public void setVideo_diamond(String video_diamond) {
        this.video_diamond = video_diamond;
    }

    /**
     * Returns 0 when never set, because int fields default to zero.
     */
    public int getIs_black() {
        return is_black;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    /**
     * Stores the text as given; it does not touch object_diamond_num.
     */
    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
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

    public String getEmchat_username() {
        return emchat_username;
    }

    public void setEmchat_username(String emchat_username) {
        this.emchat_username = emchat_username;
    }

    public String getEmchat_password() {
        return emchat_password;
    }

    public void setEmchat_password(String emchat_password) {
        this.emchat_password = emchat_password;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getObject_sex() {
        return object_sex;
    }

    /**
     * Has no un-prefixed counterpart in this class; it stores the given text unchanged.
     */
    public void setObject_sex(String object_sex) {
        this.object_sex = object_sex;
    }

    public String getObject_diamond_num() {
        return object_diamond_num;
    }

    public void setObject_diamond_num(String object_diamond_num) {
        this.object_diamond_num = object_diamond_num;
    }

    public String getObject_nick_name() {
        return object_nick_name;
    }

    public void setObject_nick_name(String object_nick_name) {
        this.object_nick_name = object_nick_name;
    }

    public String getObject_photo_path() {
        return object_photo_path;
    }

    public void setObject_photo_path(String object_photo_path) {
        this.object_photo_path = object_photo_path;
    }

    public String getObject_emchat_username() {
        return object_emchat_username;
    }

    public void setObject_emchat_username(String object_emchat_username) {
        this.object_emchat_username = object_emchat_username;
    }

    public String getObject_emchat_password() {
        return object_emchat_password;
    }

    public void setObject_emchat_password(String object_emchat_password) {
        this.object_emchat_password = object_emchat_password;
    }
}
