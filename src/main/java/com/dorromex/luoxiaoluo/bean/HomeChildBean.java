/*
 * Holds one card's data: identity, photo, personal details, distance, online state, badges and
 * unlock terms. All twenty-one fields are Strings, so every number or flag arrives as text and the
 * bean checks none of them. A value that is never set stays null, so callers comparing flags must
 * guard against that.
 */
package com.dorromex.luoxiaoluo.bean;

public class HomeChildBean {

    private String id;
    /**
     * Kept apart from id; the bean does not link the two, so one cannot be derived from the other
     * here.
     */
    private String emchat_username;
    private String nick_name;
    private String photo_path;
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String work;
    private String home_town;
    /**
     * Held as ready text; no distance figure is stored or computed here.
     */
    private String distance_text;
    private String achor_level;
    /**
     * online and online_text are set independently; nothing keeps the text in line with the flag.
     */
    private String online;
    private String online_text;
    private String is_vip;
    private String is_identity;
    /**
     * is_unlock, is_unlock_num, unlock_text and unlock_money are four separate strings with no
     * relation enforced among them; for instance, unlock_money may be set while is_unlock is null.
     */
    private String is_unlock;
    private String is_unlock_num;
    private String man_is_vip;
    private String unlock_text;
    /**
     * A String amount that must be parsed before any arithmetic: in Java, "9.9" + 1 concatenates
     * to "9.91".
     */
    private String unlock_money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmchat_username() {
        return emchat_username;
    }

    public void setEmchat_username(String emchat_username) {
        this.emchat_username = emchat_username;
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

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getHome_town() {
        return home_town;
    }

    public void setHome_town(String home_town) {
        this.home_town = home_town;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public String getAchor_level() {
        return achor_level;
    }

    public void setAchor_level(String achor_level) {
        this.achor_level = achor_level;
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

    public String getMan_is_vip() {
        return man_is_vip;
    }

    public void setMan_is_vip(String man_is_vip) {
        this.man_is_vip = man_is_vip;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public void setUnlock_text(String unlock_text) {
        this.unlock_text = unlock_text;
    }

    public String getUnlock_money() {
        return unlock_money;
    }

    public void setUnlock_money(String unlock_money) {
        this.unlock_money = unlock_money;
    }
}
