// Plain stand-in for the shumai liveness SDK's UIConfig (com.shumai.liveness.utils), a vendor SDK
// not served here: the look of the liveness screen, as the app sets it (colours as hex strings
// without '#', sizes in sp).
package com.shumai.liveness.utils;

import java.io.Serializable;

public class UIConfig implements Serializable {
    private String bottomAreaBgColor;
    private String noticeTextColor;
    private String noticeTextSize;
    private String navTitleColor;
    private String navBgColor;
    private String navTitle;
    private String navTitleSize;
    private String roundBgColor;
    private String roundProgressColor;

    public void setBottomAreaBgColor(String bottomAreaBgColor) {
        this.bottomAreaBgColor = bottomAreaBgColor;
    }

    public void setNoticeTextColor(String noticeTextColor) {
        this.noticeTextColor = noticeTextColor;
    }

    public void setNoticeTextSize(String noticeTextSize) {
        this.noticeTextSize = noticeTextSize;
    }

    public void setNavTitleColor(String navTitleColor) {
        this.navTitleColor = navTitleColor;
    }

    public void setNavBgColor(String navBgColor) {
        this.navBgColor = navBgColor;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public void setNavTitleSize(String navTitleSize) {
        this.navTitleSize = navTitleSize;
    }

    public void setRoundBgColor(String roundBgColor) {
        this.roundBgColor = roundBgColor;
    }

    public void setRoundProgressColor(String roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }
}
