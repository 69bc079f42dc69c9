/*
 * Holds a version string and a version_link, each with its own getter and setter; both stay null
 * when the JSON omits their key.
 */
package com.dorromex.luoxiaoluo.bean;

public class VersionsBean {

    private String version;
    private String version_link;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_link() {
        return version_link;
    }

    public void setVersion_link(String version_link) {
        this.version_link = version_link;
    }
}
