/*
 * Holds a level, its level_name and diamond_name, and two separate selection marks: is_select, an
 * int from the data, and select, a boolean the client sets. Nothing keeps the two marks in step.
 */
package com.dorromex.luoxiaoluo.bean;

public class CallPriveBean {

    private String level;
    private String level_name;
    private String diamond_name;
    /**
     * As an int field it reads 0 when it is never set, not null.
     */
    private int is_select;
    /** Set on the client only (the server does not send it). */
    public boolean select;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getDiamond_name() {
        return diamond_name;
    }

    public void setDiamond_name(String diamond_name) {
        this.diamond_name = diamond_name;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
