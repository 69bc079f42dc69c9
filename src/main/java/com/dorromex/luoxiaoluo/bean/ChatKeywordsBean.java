/*
 * Wraps a single keyword string, which is null until setKeyword is called.
 */
package com.dorromex.luoxiaoluo.bean;

public class ChatKeywordsBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
