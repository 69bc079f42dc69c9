/*
 * Writes the resource item's config through DynamicResourceUtil.updateConfig and logs a
 * save-config event with value 0 when that call returns false.
 */
package com.talvetra.resdownloader.chain;

import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.DynamicResourceUtil;
import com.talvetra.resdownloader.log.ResourceLogger;

public class UpdateConfigHandler extends ChainHandler {

    private static final String TAG = "UpdateConfigHandler";

    public UpdateConfigHandler() {
        super("UpdateConfigHandler");
    }

    @Override
    public boolean handle(DynamicResourceItem dynamicResourceItem) {
        if (!DynamicResourceUtil.updateConfig(dynamicResourceItem)) {
            ResourceLogger.logResource("Event_Resource_Save_Config", 0, null);
            // Both branches return true, so a failed config update never reports failure to the
            // caller.
            return true;
        }
        return true;
    }
}
