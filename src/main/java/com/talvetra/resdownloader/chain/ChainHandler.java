/*
 * Base for one step in a handler chain: subclasses implement handle for a DynamicResourceItem and
 * report failures through a shared ChainModel. That model must be set with setChainModel before
 * errors are reported. Each handler also carries a name, an int gravity and an optional progress
 * callback that subclasses read with getChainCallback.
 */
package com.talvetra.resdownloader.chain;

import com.talvetra.resdownloader.DynamicResourceItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ChainHandler {

    public static final int GRAVITY_ONE = 1;
    public static final int GRAVITY_TWO = 2;
    public static final int GRAVITY_THREE = 3;
    public static final int GRAVITY_FOUR = 4;
    public static final int GRAVITY_FIVE = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }

    private final String mName;
    private ChainModel mChainModel;
    /**
     * Defaults to GRAVITY_ONE; nothing here limits it to the 1–5 constants.
     */
    private int gravity = 1;
    private ChainCallback mChainCallback;

    public ChainHandler(String name) {
        mName = name;
    }

    public abstract boolean handle(DynamicResourceItem item);

    /**
     * Delegates to the ChainModel, so calling this before setChainModel throws
     * NullPointerException.
     */
    public void setErrorMsg(int errCode, String errMsg) {
        mChainModel.setErrorMsg(errCode, errMsg);
    }

    public void setException(int errCode, Exception e) {
        mChainModel.setE(errCode, e);
    }


    public void setChainModel(ChainModel chainModel) {
        mChainModel = chainModel;
    }

    public ChainModel getChainModel() {
        return mChainModel;
    }

    public String getName() {
        return mName;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setChainCallback(ChainCallback chainCallback) {
        mChainCallback = chainCallback;
    }

    protected ChainCallback getChainCallback() {
        return mChainCallback;
    }

    /**
     * Passes the reporting handler along with progress and speed, so one listener can serve
     * several handlers.
     */
    public interface ChainCallback {
        void onProcess(float process, double speed, ChainHandler handler);
    }
}
