package com.mm.beauty.callback

/**
 * 空的标记接口。
 */
public interface BeautyCallbackMarker {}
