// Stand-in for the Easemob IM SDK: groups. The app has no group features; the in-process IM holds
// no groups, so loading them finds none.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
