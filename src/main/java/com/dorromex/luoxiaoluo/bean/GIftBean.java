/*
 * Holds an id, name, pic and diamond_num as strings and an int status that reads 0 when unset.
 * select is kept apart from status and neither is derived from the other. Setting select on one
 * instance does not clear it on any other.
 */
package com.dorromex.luoxiaoluo.bean;

public class GIftBean {

    private String id;
    private String name;
    private String pic;
    private String diamond_num;
    private int status;
    /** Set on the client only (the server does not send it). */
    public boolean select;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
