/*
 * Carries six string fields through plain getters and setters with no checks, so every field
 * starts as null and keeps whatever value, including null or empty text, a caller last set.
 */
package com.dorromex.luoxiaoluo.bean;

public class BlackBean {

    /**
     * Accessor names keep the underscores, so by JavaBeans naming the property names match the
     * field names, such as member_id.
     */
    private String id;
    private String member_id;
    private String nick_id;
    private String nick_name;
    private String photo_path;
    private String age;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
