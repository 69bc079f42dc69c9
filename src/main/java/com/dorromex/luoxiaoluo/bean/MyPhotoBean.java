/*
 * Holds an id, an img_url and a type as strings. It implements Serializable, so it can be passed
 * through Java serialization, for example as an Intent extra. All its fields are Strings, which
 * are serializable too.
 */
package com.dorromex.luoxiaoluo.bean;

import java.io.Serializable;

public class MyPhotoBean implements Serializable {

    private String id;
    private String img_url;
    private String type;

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
}
