/*
 * An empty class: it declares no fields, methods or state.
 */
package com.dorromex.luoxiaoluo.bean;

public class MyPhotoaBean {
}
