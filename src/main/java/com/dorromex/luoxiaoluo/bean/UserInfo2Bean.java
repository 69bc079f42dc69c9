/*
 * Holds one user's profile as a flat, mutable record with no logic: each private field has a
 * getter that returns it and a setter that overwrites it, with no checks or conversion. Nearly
 * every value, including numbers, coordinates, prices and yes/no flags, is kept as text, so
 * callers must parse it themselves. Three relation flags are ints and distance is a double; these
 * default to zero rather than null. Gift entries are kept as a list of the inner GiftlistBean, and
 * both classes implement Serializable.
 */
package com.dorromex.luoxiaoluo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and previously serialized instances
 * then fail to deserialize.
 */
public class UserInfo2Bean implements Serializable {

    /**
     * Every String field starts as null until its setter runs, so readers must handle null as well
     * as text that does not parse.
     */
    private String id;
    private String nick_id;
    private String nick_name;
    private String photo_path;
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String home_town;
    private String work;
    private String slogan;
    /**
     * Flag-like values such as this one are Strings, not booleans, so comparing them depends on
     * the exact text stored. The class never restricts what that text may be.
     */
    private String is_vip;
    private String vip_time;
    private String achor_level;
    private String man_is_vip;
    private String is_voice;
    private String is_video;
    /**
     * Prices stay as text and are never turned into numbers here. Parse them before doing any
     * arithmetic.
     */
    private String voice_price;
    private String video_price;
    private String emchat_username;
    /**
     * Stored and returned as a plain String, exactly like every other field, with nothing special
     * done to it.
     */
    private String emchat_password;
    /**
     * Coordinates are strings, while distance below is a double, so nothing in this class relates
     * or checks one against the other.
     */
    private String lng;
    private String lat;
    /**
     * A primitive double, so an unset distance reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double distance;
    private String online;
    private String online_text;
    /**
     * Kept separately from distance. setDistance leaves this text unchanged, so the two can
     * disagree unless the caller sets both.
     */
    private String distance_text;
    private String rate;
    private String follow_num;
    private String fans_num;
    /**
     * The three relation flags are ints, not Strings like the other flags. Because they default to
     * 0, a value that was never set looks the same as an explicit 0.
     */
    private int is_follow;
    private int is_black;
    private int is_black_he;
    private String voice_diamond_text;
    private String video_diamond_text;
    private String wechat;
    private String wechat_processing;
    private String is_unlock;
    private String is_unlock_num;
    private String unlock_money;
    private String unlock_text;
    private String unlock_time;
    private String is_identity;
    private String is_unlock_text;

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


    /**
     * Declared after some accessors, but it is an ordinary instance field. It stays null until
     * setGift_list is called, so an absent list is null, not empty.
     */
    private List<GiftlistBean> gift_list;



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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHome_town() {
        return home_town;
    }

    public void setHome_town(String home_town) {
        this.home_town = home_town;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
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

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Overwrites the numeric distance only. distance_text, lat and lng are left as they were.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline_text() {
        return online_text;
    }

    public void setOnline_text(String online_text) {
        this.online_text = online_text;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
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

    /**
     * Returns the raw int. Any value other than the ones callers expect passes through unchecked.
     */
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

    public String getVoice_diamond_text() {
        return voice_diamond_text;
    }

    public void setVoice_diamond_text(String voice_diamond_text) {
        this.voice_diamond_text = voice_diamond_text;
    }

    public String getVideo_diamond_text() {
        return video_diamond_text;
    }

    public void setVideo_diamond_text(String video_diamond_text) {
        this.video_diamond_text = video_diamond_text;
    }

    /**
     * Returns the same list object that was stored, not a copy, so changes the caller makes to it
     * also change this bean's list.
     */
    public List<GiftlistBean> getGift_list() {
        return gift_list;
    }

    /**
     * Keeps the caller's list reference as given. Later changes to that list through either
     * reference show up here, and passing null clears the field.
     */
    public void setGift_list(List<GiftlistBean> gift_list) {
        this.gift_list = gift_list;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing UserInfo2Bean and has to
     * be created through one, as in outer.new GiftlistBean(). Serializing an entry therefore also
     * writes the enclosing object, which must itself be serializable.
     */
    public class GiftlistBean implements Serializable {

        /**
         * Like the outer fields, these three fields are Strings and start as null.
         */
        private String gift_id;
        /**
         * The count is kept as text and is never parsed here, so summing totals needs a conversion
         * first.
         */
        private String total_number;
        private String pic;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        /**
         * Returns whatever text setPic stored, or null if setPic was never called.
         */
        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTotal_number() {
            return total_number;
        }

        /**
         * Accepts any string, including text that is not a number, because the class checks
         * nothing.
         */
        public void setTotal_number(String total_number) {
            this.total_number = total_number;
        }
    }
}
