/*
 * Pairs a count with a list of entries, each holding a member_id, nick_name and photo_path. count
 * is a separate String and is not derived from the list, so it may differ from list.size(). Parse
 * it before numeric use.
 */
package com.dorromex.luoxiaoluo.bean;

import java.util.List;

public class MyVisitor2Bean {

    private String count;
    private List<ListBean> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, null when never set.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String member_id;
        private String nick_name;
        private String photo_path;

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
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
    }
}
