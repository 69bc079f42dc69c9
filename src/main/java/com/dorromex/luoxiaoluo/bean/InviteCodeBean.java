/*
 * Holds an invitation_url, invitation_code and invitation_code_img together with photo_path and
 * username. All are strings with no checks. The code and the url are stored independently, so
 * nothing here makes them agree. invitation_code_img is only a string, not loaded image data.
 */
package com.dorromex.luoxiaoluo.bean;

public class InviteCodeBean {

    private String invitation_url;
    private String invitation_code;
    private String invitation_code_img;
    private String photo_path;
    private String username;

    public String getInvitation_url() {
        return invitation_url;
    }

    public void setInvitation_url(String invitation_url) {
        this.invitation_url = invitation_url;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitation_code_img() {
        return invitation_code_img;
    }

    public void setInvitation_code_img(String invitation_code_img) {
        this.invitation_code_img = invitation_code_img;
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
