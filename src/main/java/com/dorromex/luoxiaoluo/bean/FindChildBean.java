/*
 * A plain holder of six values for one entry. Only sex is an int, which reads 0 when unset.
 * rank_num stays a String, so ordering by it needs parsing first: as text, "10" sorts before "9".
 */
package com.dorromex.luoxiaoluo.bean;

public class FindChildBean {

    private String id;
    private int sex;
    private String photo_path;
    private String username;
    private String nick_id;
    private String rank_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getNick_id() {
        return nick_id;
    }

    public void setNick_id(String nick_id) {
        this.nick_id = nick_id;
    }

    public String getRank_num() {
        return rank_num;
    }

    public void setRank_num(String rank_num) {
        this.rank_num = rank_num;
    }
}
