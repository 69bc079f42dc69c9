/*
 * Keeps a group's filters as one straight chain that can be swapped whole, extended at either end
 * or cut at any point while frames flow. Each change rewires links through the group's initial,
 * middle and terminal registration calls and keeps mFilters in chain order. Filters taken out are
 * parked in destroyList and destroyed on a later frame when mSupportDestory allows, or in destroy.
 * Before each frame the stored timestamp is pushed to every chain member implementing
 * IVideoTrackTime.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class SingleLineGroupFilterPlus extends SingleLineGroupFilter implements IVideoTrackTime {

    /**
     * Filters already unlinked from the chain and waiting for destroy(); filled by
     * updateInnerFilters and removeFilterFromLine, emptied by doDestroyFilters.
     */
    private CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();
    /**
     * Pending replacement chain, set by updateFilter and consumed by the next newTextureReady; a
     * second updateFilter call before that frame overwrites the first.
     */
    private List<BasicFilter> updateFilters;
    //提供定时通道
    private List<BasicFilter> mVideoTrackList;
    private long mCurtimeStamp;
    private List<BasicFilter> mFilters;
    /**
     * When false, newTextureReady leaves queued filters in destroyList; destroy() empties the
     * queue regardless.
     */
    private boolean mSupportDestory = true;

    /**
     * The field keeps the caller's list object, so later head, tail and remove calls change that
     * same list.
     */
    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        super(filters);
        this.mFilters = filters;

        if (mVideoTrackList == null) {
            mVideoTrackList = new ArrayList<>();
        }

        for (BasicFilter pair : mFilters) {
            if (pair instanceof IVideoTrackTime) {
                mVideoTrackList.add(pair);
            }
        }

    }

    /**
     * The pending swap is applied first so this frame already runs through the new chain, then
     * timestamps reach that chain's members, queued filters are destroyed, and only then does the
     * group render.
     */
    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (updateFilters != null) {
            updateInnerFilters(updateFilters);
            updateFilters = null;
        }

        for (BasicFilter pair : mVideoTrackList) {
            ((IVideoTrackTime)pair).setTimeStamp(mCurtimeStamp);
        }

        if (destroyList != null && destroyList.size() > 0 && mSupportDestory) {
            doDestroyFilters();
        }


        super.newTextureReady(texture, source, newData);

    }


    /**
     * Clearing after the loop keeps this method from destroying the same filter twice.
     */
    private void doDestroyFilters() {
        for (BasicFilter pair : destroyList) {
            pair.destroy();
        }

        destroyList.clear();
    }

    /**
     * Null or empty lists are ignored and the current chain stays; the swap itself waits for the
     * next newTextureReady, which runs under the same monitor.
     */
    public synchronized void updateFilter(List<BasicFilter> filters) {
        if (filters != null && filters.size() > 0) {
            this.updateFilters = filters;
        }
    }

    /**
     * Old filters lose all three roles and their targets and are queued for destruction; the new
     * list is then wired in order. For [A, B, C]: A is initial, A targets B, B targets C, B is
     * registered as middle, C targets this group and is terminal; [A] alone makes A both initial
     * and terminal.
     */
    private void updateInnerFilters(List<BasicFilter> filters) {
        if (mFilters != null && mFilters.size() > 0) {
            for (BasicFilter pairFilter : mFilters) {
                removeInitialFilter(pairFilter);
                removeTerminalFilter(pairFilter);
                removeFilter(pairFilter);

                pairFilter.clearTarget();
                if (destroyList != null) {
                    destroyList.add(pairFilter);
                }
            }
        }

        if (mVideoTrackList != null) {
            mVideoTrackList.clear();
        }
        mFilters = filters;
        if (filters.size() > 0) {
            BasicFilter pairFirst = filters.get(0);
            BasicFilter pairTail = filters.get(filters.size() - 1);
            registerInitialFilter(pairFirst);


            BasicFilter filePair = null;
            for (int i = 0; i <= filters.size() - 1; i++) {
                BasicFilter nowPair = filters.get(i);
                nowPair.clearTarget();

                if (filePair != null) {
                    filePair.addTarget(filters.get(i));
                }
                if (i > 0 && i < filters.size() - 1) {
                    registerFilter(nowPair);
                }

                filePair = filters.get(i);
            }

            pairTail.addTarget(this);
            registerTerminalFilter(pairTail);
        }

        for (BasicFilter pair : mFilters) {
            if (pair instanceof IVideoTrackTime) {
                mVideoTrackList.add(pair);
            }
        }

    }

    @Override
    public List<BasicFilter> getFilters() {
        return mFilters;
    }




    /**
     * Runs under this object's monitor and the group's lock object; null is ignored. With exactly
     * one terminal filter, that filter becomes a middle filter whose only target is the new one,
     * and the new filter targets the group as terminal; with several terminal filters nothing is
     * linked. An empty chain makes the filter both initial and terminal.
     */
    public synchronized void addEndFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filter == null) {
                return;
            }
            if (mFilters.size() > 0 && filter != null) {
                List<BasicFilter> tailFilters = getTerminalFilters();
                if (tailFilters.size() == 1) {
                    BasicFilter endPair = tailFilters.get(0);

                    removeTerminalFilter(endPair);
                    registerFilter(endPair);
                    endPair.getTargets().clear();
                    endPair.addTarget(filter);

                    filter.addTarget(this);
                    registerTerminalFilter(filter);
                    mFilters.add(filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                mFilters.add(filter);
            }
            if (mVideoTrackList != null) {
                mVideoTrackList.clear();
            }

            for (BasicFilter pair : mFilters) {
                if (pair instanceof IVideoTrackTime) {
                    mVideoTrackList.add(pair);
                }
            }
        }
    }

    /**
     * With exactly one initial filter, the new filter replaces it as initial, targets only the old
     * head, the old head is registered as middle, and the new filter goes to index 0. An empty
     * chain makes the filter both initial and terminal, targeting the group.
     */
    public synchronized void addHeadFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (mFilters.size() > 0 && filter != null) {
                List<BasicFilter> pairs = getInitialFilters();
                if (pairs.size() == 1) {
                    BasicFilter pair = pairs.get(0);

                    removeInitialFilter(pair);
                    registerInitialFilter(filter);
                    filter.getTargets().clear();
                    filter.addTarget(pair);

                    registerFilter(pair);
                    mFilters.add(0, filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                mFilters.add(0, filter);
            }
            if (mVideoTrackList != null) {
                mVideoTrackList.clear();
            }

            for (BasicFilter pair : mFilters) {
                if (pair instanceof IVideoTrackTime) {
                    mVideoTrackList.add(pair);
                }
            }
        }
    }

    /**
     * Finds the filter by identity and closes the gap. Removing B from [A, B, C] unlinks A→B and
     * B→C and links A→C; a removed head makes its successor initial; a removed tail makes its
     * predecessor terminal, pointed at the group. The filter is queued for destruction, not
     * destroyed here.
     */
    public synchronized void removeFilterFromLine(BasicFilter filter) {
        if (filter == null) {
            return;
        }

        for (int i = 0; i < mFilters.size(); i++) {
            BasicFilter target = mFilters.get(i);
            if (target == filter) {
                BasicFilter lastFilerTrack = null;
                if (i > 0) {
                    lastFilerTrack = mFilters.get(i - 1);
                }

                BasicFilter nextFilerTrack = null;
                if (i + 1 < mFilters.size()) {
                    nextFilerTrack = mFilters.get(i + 1);
                }


                if (lastFilerTrack == null && nextFilerTrack != null) {
                    target.getTargets().clear();
                    removeInitialFilter(target);
                    registerInitialFilter(nextFilerTrack);
                } else if (nextFilerTrack == null && lastFilerTrack != null) {
                    lastFilerTrack.getTargets().clear();
                    target.getTargets().clear();
                    removeTerminalFilter(target);
                    registerTerminalFilter(lastFilerTrack);
                    lastFilerTrack.addTarget(this);
                } else if (lastFilerTrack != null && nextFilerTrack != null) {
                    lastFilerTrack.removeTarget(target);
                    target.removeTarget(nextFilerTrack);
                    removeFilter(target);
                    lastFilerTrack.addTarget(nextFilerTrack);
                } else if (lastFilerTrack == null && nextFilerTrack == null) {
                    target.getTargets().clear();
                    removeInitialFilter(target);
                    removeTerminalFilter(target);
                }

                mFilters.remove(target);
                if (destroyList != null) {
                    destroyList.add(target);
                }

                if (target instanceof IVideoTrackTime) {
                    mVideoTrackList.remove(target);
                }

            }
        }
    }


    /**
     * Not synchronized; the value is only stored and is forwarded at the start of the next frame.
     */
    @Override
    public void setTimeStamp(long time) {
        mCurtimeStamp = time;
    }

    /**
     * Queued filters are destroyed here even when mSupportDestory is false; the filter and track
     * lists are cleared and set to null only when they held entries.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (destroyList != null && destroyList.size() > 0) {
            doDestroyFilters();
        }

        if (mFilters != null && mFilters.size() > 0) {
            mFilters.clear();
            mFilters = null;
        }
        if (mVideoTrackList != null && mVideoTrackList.size() > 0) {
            mVideoTrackList.clear();
            mVideoTrackList = null;
        }
    }

    public synchronized void setIsDestoryUpdateFilter(boolean isDestory) {

        synchronized (getFilters()) {
            this.mSupportDestory = isDestory;
        }
    }
}
