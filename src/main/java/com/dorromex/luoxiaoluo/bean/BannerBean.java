/*
 * Carries one banner entry: an image, a title, a jump_url and two flags, sex and is_identity. All
 * five are plain strings with no checks. A field that is never set stays null, and any numeric
 * meaning must be parsed by the reader.
 */
package com.dorromex.luoxiaoluo.bean;

public class BannerBean {

    private String img;
    private String title;
    private String jump_url;
    private String sex;
    private String is_identity;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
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
}
