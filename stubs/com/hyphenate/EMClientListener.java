// Stand-in for the Easemob IM SDK: client-level events. The in-process IM has no 2.x data to
// migrate, so it never calls onMigrate2x.
package com.hyphenate;

public interface EMClientListener {
    void onMigrate2x(boolean success);
}
