/*
 * Holds a photo_path, nick_name and vip_text along with a vip_list of options. Each option is a
 * nested VipListBean with its own id, name and money strings.
 */
package com.dorromex.luoxiaoluo.bean;

import java.util.List;

public class MemberExclusiveBean {

    private String photo_path;
    private String nick_name;
    private String vip_text;
    /**
     * Returned by reference, and null rather than empty when never set, so iterate only after a
     * null check.
     */
    private List<VipListBean> vip_list;

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getVip_text() {
        return vip_text;
    }

    public void setVip_text(String vip_text) {
        this.vip_text = vip_text;
    }

    public List<VipListBean> getVip_list() {
        return vip_list;
    }

    public void setVip_list(List<VipListBean> vip_list) {
        this.vip_list = vip_list;
    }

    /**
     * Static nested, so instances need no enclosing MemberExclusiveBean and can be created on
     * their own.
     */
    public static class VipListBean {

        private String id;
        private String name;
        /**
         * A String, so parse it before any arithmetic or comparison of amounts.
         */
        private String money;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
