/*
 * Holds one private status string and declares no constructor or accessors.
 */
package com.dorromex.luoxiaoluo.bean;

public class JieSuoBean {

    private String status;
}
