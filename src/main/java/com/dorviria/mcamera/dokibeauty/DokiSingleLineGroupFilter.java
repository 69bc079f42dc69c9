/*
 * Maintains an ordered chain of filter stages inside a group filter. The first stage is registered
 * as initial, middle stages as ordinary filters, and the last as terminal, with the last stage
 * targeting the group itself. The `filters` list mirrors that order, and every public edit (add at
 * either end, replace in place, remove, rebuild) rewires neighbour targets and registrations under
 * the lock object. Detached stages are parked in `destroyList` and destroyed only after the next
 * frame is drawn in `newTextureReady`, or on `destroy`. Face data, timestamps and sticker
 * listeners are passed on to the stages that implement the matching interfaces.
 */
package com.dorviria.mcamera.dokibeauty;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface;
import com.talvetra.doki.media.FilterConfigHelper;
import com.talvetra.doki.media.entity.FaceParameter;
import com.dorviria.mcamera.mask.FaceDetectGroupFilter;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.inter.MStickerActions;

/**
 * 单线链表结构的滤镜组
 */
public class DokiSingleLineGroupFilter extends FaceDetectGroupFilter implements IVideoTrackTime {
    /**
     * Stages in chain order: index 0 is the registered initial stage and the last index is the
     * terminal stage. Lookups compare by identity (`==`), not `equals`.
     */
    private CopyOnWriteArrayList<BasicFilter> filters = new CopyOnWriteArrayList<>();
    /**
     * Stages already unlinked from the chain but not yet destroyed; it is drained only by
     * `doDestroyFilters`.
     */
    private CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();

    public DokiSingleLineGroupFilter(List<BasicFilter> beautyfilters) {
        // The chain is built at once; an empty list leaves the group with no initial or terminal
        // stage.
        constructGroupFilter(beautyfilters);

    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        synchronized (getLockObject()) {
            // The helper receives the frame data before its face parameters are read, so the read
            // comes after this update.
            FilterConfigHelper.getInstance().setMMCVInfo(cvInfo);
            Collection<FaceParameter> faceParameters = FilterConfigHelper.getInstance().getFaceParameters();
            BasicFilter filter;
            for (int i = 0; i < filters.size(); i++) {

                filter = (BasicFilter) filters.get(i);

                // 更新人脸信息
                if (filter instanceof FaceDetectInterface) {
                    ((FaceDetectInterface) filter).setMMCVInfo(cvInfo);
                }

                // A stage implementing both interfaces receives both the raw data and the face
                // parameters.
                if (filter instanceof MultipleFaceParameterInterface) {
                    ((MultipleFaceParameterInterface) filter).setFaceParameters(faceParameters);
                }
            }
        }

    }

    /**
     * 当有新的纹理输入过来时，绘制之后释放待销毁的滤镜
     */
    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        synchronized (getLockObject()) {
            // The frame is drawn first and pending stages are destroyed afterwards, inside the
            // same lock, so no edit can queue more stages while the list is being drained.
            super.newTextureReady(texture, source, newData);
            // 释放无用的资源
            if (destroyList.size() > 0) {
                doDestroyFilters();
            }
        }
    }

    /**
     * 释放所有没用的资源
     */
    private void doDestroyFilters() {
        for (BasicFilter filter : destroyList) {
            filter.destroy();
        }
        // Clearing after the loop stops a drained stage from being destroyed again on the next
        // frame.
        destroyList.clear();
    }

    @Override
    public synchronized void destroy() {
        // Only stages waiting in `destroyList` get `destroy()` here; stages still in the chain are
        // just dropped from `filters`.
        super.destroy();
        // 释放无用的资源
        if (destroyList.size() > 0) {
            doDestroyFilters();
        }
        filters.clear();
        MDLog.e("MMEdiaSDK", "sigline group filter sdstrroy !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11");
    }

    /**
     * 构建操作链表
     * 重复调用之前需要调用destructGroupFilter先析构链表
     *
     * @param beautyfilters
     */
    private void constructGroupFilter(List<BasicFilter> beautyfilters) {
        // Expects an empty chain. For [A,B,C], A is registered initial, B ordinary and C terminal,
        // with links A→B, B→C, C→group. For [A] alone, A is both initial and terminal and targets
        // the group.
        int lenth = beautyfilters.size();
        if (lenth > 0) {
            // 依次连接各滤镜
            BasicFilter first = beautyfilters.get(0);
            BasicFilter last = beautyfilters.get(lenth - 1);
            registerInitialFilter(first);
            BasicFilter befilter = null;
            BasicFilter fg;
            for (int j = 0; j < lenth; ++j) {
                fg = beautyfilters.get(j);
                // Old targets are wiped first so links left from an earlier chain cannot leak into
                // this one.
                fg.getTargets().clear();
                if (befilter != null) {
                    befilter.addTarget(beautyfilters.get(j));
                }
                // Only inner positions are registered here; the first and last stages get their
                // own initial/terminal registration.
                if (j > 0 && j < lenth - 1) {
                    registerFilter(fg);
                }
                befilter = fg;
            }
            last.addTarget(this);
            registerTerminalFilter(last);
            filters.addAll(beautyfilters);

        }

    }

    /**
     * 析构掉链表
     */
    private void destructGroupFilter() {
        // Unlinks stages from last to first, then drops the initial/terminal roles. The stages are
        // queued instead of destroyed, so the real release happens on the next `newTextureReady`.
        int laststage = filters.size();
        if (laststage > 0) {
            // 逐个解绑并移除滤镜
            BasicFilter first = filters.get(0);
            BasicFilter last = filters.get(laststage - 1);
            BasicFilter rfilter;
            // Pre-decrement visits indices size-1 down to 0; with 3 stages that is 2, 1, 0.
            while (--laststage >= 0) {
                rfilter = filters.get(laststage);
                // 解绑之后再删除
                rfilter.getTargets().clear();
                removeFilter(rfilter);
            }
            last.getTargets().clear();
            removeInitialFilter(first);
            removeTerminalFilter(last);

            //之前析构掉的滤镜直接放在destroyList里面，供glthread使用
            destroyList.addAll(filters);
            filters.clear();

        }
    }

    /**
     * 从链表中剔除一个特效滤镜
     *
     * @param f
     */
    public synchronized void removeFilterFromLine(BasicFilter f) {
        // Handles four cases by neighbour. In [A,B,C], removing B unlinks A→B and B→C, unregisters
        // B, then links A→C. Removing C clears A's targets, makes A terminal and links it to the
        // group. Removing A makes B initial.
        synchronized (getLockObject()) {
            if (f != null) {
                BasicFilter befilters;
                BasicFilter nextfilter;
                BasicFilter rfilter;

                for (int i = 0; i < filters.size(); i++) {
                    rfilter = filters.get(i);

                    if (rfilter == f) {
                        befilters = null;
                        nextfilter = null;

                        if (i > 0) {
                            befilters = filters.get(i - 1);
                        }

                        if (i + 1 < filters.size()) {
                            nextfilter = filters.get(i + 1);
                        }

                        if (befilters == null && nextfilter != null) {
                            rfilter.getTargets().clear();
                            removeInitialFilter(rfilter);
                            registerInitialFilter(nextfilter);
                        } else if (nextfilter == null && befilters != null) {
                            befilters.getTargets().clear();
                            rfilter.getTargets().clear();
                            removeTerminalFilter(rfilter);
                            registerTerminalFilter(befilters);
                            befilters.addTarget(this);
                        } else if (befilters != null && nextfilter != null) {
                            befilters.removeTarget(rfilter);
                            rfilter.removeTarget(nextfilter);
                            removeFilter(rfilter);
                            befilters.addTarget(nextfilter);
                        } else if (befilters == null && nextfilter == null) {
                            rfilter.getTargets().clear();
                            removeInitialFilter(rfilter);
                            removeTerminalFilter(rfilter);
                        }
                        // The list entry is dropped only after the links are rewired, so the
                        // neighbour lookups above used the old positions.
                        filters.remove(rfilter);
                        // 放入待释放列表，在GL线程中释放
                        if (destroyList != null) {
                            BasicFilter bf = (BasicFilter) rfilter;
                            destroyList.add(bf);
                        }
                    }
                }

            }
        }

    }

    public synchronized ArrayList<BasicFilter> resetFilters(List<BasicFilter> beautyfilters) {
        synchronized (getLockObject()) {
            // The returned copy holds the new list as passed in, taken before the rebuild; the old
            // stages are moved to `destroyList` by `destructGroupFilter`.
            ArrayList<BasicFilter> backFilters = new ArrayList<BasicFilter>(beautyfilters);
            destructGroupFilter();
            constructGroupFilter(beautyfilters);
            return backFilters;
        }
    }

    /**
     * 在同一个位置重新设置一个新的滤镜
     *
     * @param oldf
     * @param newf
     * @return true 重置成功
     */
    public synchronized boolean resetFilter(BasicFilter oldf, BasicFilter newf) {
        synchronized (getLockObject()) {
            // Nothing changes and false is returned for a null argument or when the old and new
            // stage are the same object.
            if (newf == null || oldf == null || oldf == newf) {
                return false;
            } else {
                boolean found = false;
                BasicFilter befilters;
                BasicFilter nextfilter;

                for (int i = 0; i < filters.size(); i++) {
                    BasicFilter rfilter = (BasicFilter) filters.get(i);

                    if (rfilter == oldf) {
                        befilters = null;
                        nextfilter = null;

                        if (i > 0) {
                            befilters = (BasicFilter) filters.get(i - 1);
                        }

                        if (i + 1 < filters.size()) {
                            nextfilter = (BasicFilter) filters.get(i + 1);
                        }

                        // 处理首尾及中间位置的滤镜
                        if (befilters != null || nextfilter != null) {
                            // Middle position: the new stage is spliced between the same two
                            // neighbours and takes the ordinary registration.
                            if (befilters != null && nextfilter != null) {
                                befilters.removeTarget(rfilter);
                                rfilter.removeTarget(nextfilter);
                                removeFilter(rfilter);
                                registerFilter(newf);
                                befilters.addTarget(newf);
                                newf.addTarget(nextfilter);
                            } else if (befilters == null && nextfilter != null) {
                                rfilter.getTargets().clear();
                                removeInitialFilter(rfilter);
                                registerInitialFilter(newf);
                                newf.addTarget(nextfilter);
                            } else if (nextfilter == null && befilters != null) {
                                befilters.getTargets().clear();
                                rfilter.getTargets().clear();
                                removeTerminalFilter(rfilter);
                                registerTerminalFilter(newf);
                                befilters.addTarget(newf);
                                newf.addTarget(this);
                            }
                        } else {
                            // 唯一的滤镜：既是首也是尾
                            rfilter.getTargets().clear();
                            removeInitialFilter(rfilter);
                            removeTerminalFilter(rfilter);
                            registerInitialFilter(newf);
                            registerTerminalFilter(newf);
                            newf.addTarget(this);
                        }
                        found = true;
                    }
                }

                if (!found) {
                    return false;
                }
                // The list slot is swapped only after rewiring. `indexOf` uses `equals`, whereas
                // the loop matched by identity.
                filters.set(filters.indexOf(oldf), newf);
                // 放入待释放列表，在GL线程中释放
                if (destroyList != null) {
                    BasicFilter bf = (BasicFilter) oldf;
                    destroyList.add(bf);
                }
            }
            // True means the old stage was relinked out and queued for destruction on the next
            // frame.
            return true;
        }
    }

    /**
     * 从链表于末尾加特效
     * 只是个数据结构的设计，如果有一个链表和一个链表分离的滤镜，单往后添加滤镜有问题
     *
     * @param filter
     */
    public synchronized void addEndFilter(BasicFilter filter) {
        // On a non-empty chain the current terminal stage is demoted to ordinary and linked to the
        // new stage, which becomes terminal and feeds the group. This happens only when exactly
        // one terminal stage is registered; otherwise the call changes nothing. On an empty chain
        // the stage becomes both initial and terminal.
        synchronized (getLockObject()) {
            if (filter == null) {
                return;
            }
            if (filters.size() > 0 && filter != null) {
                List<BasicFilter> endFilters = getTerminalFilters();
                if (endFilters.size() == 1) {
                    BasicFilter lastFilter = endFilters.get(0);
                    lastFilter.getTargets().clear();
                    filter.getTargets().clear();
                    removeTerminalFilter(lastFilter);
                    registerFilter(lastFilter);
                    lastFilter.addTarget(filter);
                    registerTerminalFilter(filter);
                    filter.addTarget(this);
                    filters.add(filter);
                }

            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                filters.add(filter);
            }
        }
    }

    /**
     * 从链表开头加特效
     * 只是个数据结构的设计，如果有一个链表和一个链表分离的滤镜，单往后添加滤镜有问题
     *
     * @param filter
     */
    public synchronized void addFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            // Prepends a stage. The current initial stage is demoted to ordinary, and the new
            // stage becomes initial with its targets reset to point at it. This happens only when
            // exactly one initial stage is registered; an empty chain makes the stage both initial
            // and terminal.
            if (filters.size() > 0 && filter != null) {
                List<BasicFilter> startFilters = getInitialFilters();
                if (startFilters.size() == 1) {
                    BasicFilter starFilter = startFilters.get(0);
                    removeInitialFilter(starFilter);
                    registerInitialFilter(filter);
                    filter.getTargets().clear();
                    filter.addTarget(starFilter);
                    registerFilter(starFilter);
                    filters.add(0, filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                filters.add(filter);
            }
        }
    }

    /**
     * The time is forwarded only to stages implementing `IVideoTrackTime`; other stages are
     * skipped.
     */
    @Override
    public synchronized void setTimeStamp(long time) {
        synchronized (getLockObject()) {
            for (BasicFilter basicFilter : filters) {
                if (basicFilter instanceof IVideoTrackTime) {
                    ((IVideoTrackTime) basicFilter).setTimeStamp(time);
                }
            }
        }
    }

    /**
     * Only stages present now receive the listener; stages added later do not get it
     * automatically.
     */
    public synchronized void setPlayStatusChangeListener(MStickerActions.onPlayStatusListener listener) {
        synchronized (getLockObject()) {
            for (BasicFilter basicFilter : filters) {
                if (basicFilter instanceof StickerAdjustFilter) {
                    ((StickerAdjustFilter) basicFilter).setplayStatusListener(listener);
                }
            }
        }
    }

    /**
     * Drops the stage from `filters` and queues it for destruction without touching links or
     * registrations, so the caller must already have unlinked it from the chain.
     */
    public synchronized void addFilterToDestroy(BasicFilter filter) {
        if (filters.contains(filter)) {
            filters.remove(filter);
        }

        if (destroyList != null) {
            BasicFilter basicFilter = (BasicFilter) filter;
            destroyList.add(basicFilter);
        }

    }

}
