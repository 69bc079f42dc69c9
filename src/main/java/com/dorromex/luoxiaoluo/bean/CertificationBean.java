/*
 * Carries seven string fields through getters and setters that store and return values as given,
 * each defaulting to null.
 */
package com.dorromex.luoxiaoluo.bean;

public class CertificationBean {

    private String nick_id;
    private String nick_name;
    private String photo_path;
    private String sex;
    /**
     * is_identity and identity_name are independent strings; setting one does not clear or check
     * the other, so a record may hold a name alongside any is_identity value.
     */
    private String is_identity;
    private String identity_name;
    private String remark;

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

    public String getIs_identity() {
        return is_identity;
    }

    public void setIs_identity(String is_identity) {
        this.is_identity = is_identity;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Accepts null or empty text unchanged.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
