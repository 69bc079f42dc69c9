/*
 * Holds an article_name and its content, plus a select flag. select defaults to false, so each new
 * instance starts unselected until setSelect is called.
 */
package com.dorromex.luoxiaoluo.bean;

public class NewbieBean {

    private String article_name;
    private String content;
    /** Set on the client only (the server does not send it). */
    public boolean select;

    public String getArticle_name() {
        return article_name;
    }

    public void setArticle_name(String article_name) {
        this.article_name = article_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
