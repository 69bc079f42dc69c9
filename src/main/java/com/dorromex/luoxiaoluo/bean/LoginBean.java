/*
 * Holds a token, an id, the emchat_username and emchat_password pair, and profile strings, with
 * sex as the one int field. Each getter returns its field exactly as stored.
 */
package com.dorromex.luoxiaoluo.bean;

public class LoginBean {

    /**
     * Stored as set, with no checks; null until setToken is called.
     */
    private String token;
    /**
     * An int, unlike the String sex fields of the other beans here, so it reads 0 when unset
     * rather than null. Copying it into those beans needs a conversion such as String.valueOf.
     */
    private int sex;
    private String id;
    private String emchat_username;
    private String emchat_password;
    private String nick_name;
    private String photo_path;
    private String username;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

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

    public String getEmchat_password() {
        return emchat_password;
    }

    public void setEmchat_password(String emchat_password) {
        this.emchat_password = emchat_password;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
