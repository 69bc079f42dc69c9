/*
 * Holds a name and a list of Child entries; getChild returns the stored list itself, not a copy.
 */
package com.dorromex.luoxiaoluo.bean;

import java.util.List;

public class WorkBean {

    private String name;
    private List<Child> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Child> getChild() {
        return child;
    }

    public void setChild(List<Child> child) {
        this.child = child;
    }
}
