/*
 * Holds a list of photo entries, each with an id, img_url, type and is_unlock. Both this class and
 * the nested ListBean implement Serializable, because serializing the outer bean fails with
 * NotSerializableException if an element class is not serializable.
 */
package com.dorromex.luoxiaoluo.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoAblunBean implements Serializable {

    /**
     * The List itself must also be a serializable implementation, such as ArrayList, for the bean
     * to serialize; it is null when never set.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private String img_url;
        private String type;
        private String is_unlock;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_unlock() {
            return is_unlock;
        }

        public void setIs_unlock(String is_unlock) {
            this.is_unlock = is_unlock;
        }
    }
}
