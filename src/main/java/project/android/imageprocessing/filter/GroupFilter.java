/*
 * Routes frames through a set of filters kept in three lists. Textures that arrive from outside go
 * to every initial filter. A texture coming back from a terminal filter is forwarded to the
 * group's own targets, with the group as the source. Registration keeps each list free of
 * duplicates, so registering a filter again has no effect. Size changes go only to the terminal
 * filters, the output texture id is the first terminal filter's, and destroy and
 * releaseFrameBuffer act on the group first, then on each of the three lists.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A filter made of other filters. Frames that come from outside go to the initial filters; frames
 * that come back from a terminal filter leave the group to its own targets. Inner filters are
 * only kept so that the group can destroy them.
 */
public class GroupFilter extends BasicFilter {
    /**
     * Filters that receive frames from outside the group; each one gets the same texture, source
     * and newData flag.
     */
    protected List<BasicFilter> initialFilters;
    /**
     * A frame whose source is in this list is treated as the group's output rather than as input.
     */
    protected List<BasicFilter> terminalFilters;
    protected List<BasicFilter> innerFilters;

    public GroupFilter() {
        initialFilters = new ArrayList<>();
        terminalFilters = new ArrayList<>();
        innerFilters = new ArrayList<>();
    }

    protected void registerInitialFilter(BasicFilter filter) {
        if (!initialFilters.contains(filter)) {
            initialFilters.add(filter);
        }
    }

    /**
     * Only records the filter so that destroy and releaseFrameBuffer reach it; routing uses the
     * initial and terminal lists alone.
     */
    protected void registerFilter(BasicFilter filter) {
        if (!innerFilters.contains(filter)) {
            innerFilters.add(filter);
        }
    }

    protected void registerTerminalFilter(BasicFilter filter) {
        if (!terminalFilters.contains(filter)) {
            terminalFilters.add(filter);
        }
    }

    protected void removeInitialFilter(BasicFilter filter) {
        initialFilters.remove(filter);
    }

    protected void removeFilter(BasicFilter filter) {
        innerFilters.remove(filter);
    }

    protected void removeTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
    }

    public List<BasicFilter> getInitialFilters() {
        return initialFilters;
    }

    public List<BasicFilter> getTerminalFilters() {
        return terminalFilters;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // The terminal check comes first. The frame is passed on with the group itself as the
        // source, so targets see the group and not the inner filter that drew it.
        if (source != null && terminalFilters.contains(source)) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            // Walks the inherited target list while holding listLock.
            synchronized (listLock) {
                for (GLTextureInputRenderer target : targets) {
                    if (target != null) {
                        target.newTextureReady(texture, this, newData);
                    }
                }
            }
        } else {
            if (source != null) {
                setWidth(source.getWidth());
                setHeight(source.getHeight());
            }
            // The outside source is passed on unchanged, so each initial filter takes its size
            // from it, just as the group did above.
            for (BasicFilter initialFilter : initialFilters) {
                initialFilter.newTextureReady(texture, source, newData);
            }
        }
    }

    /** The group draws nothing itself; the size goes to the innerFilters that make its output. */
    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
        for (BasicFilter filter : terminalFilters) {
            filter.setRenderSize(width, height);
        }
    }

    @Override
    public int getTextOutID() {
        // Gives 0 when no terminal filter is registered; with several terminal filters, only the
        // first one's texture is reported.
        return terminalFilters.isEmpty() ? 0 : terminalFilters.get(0).getTextOutID();
    }

    @Override
    public void destroy() {
        // A filter placed in more than one list is reached once for each list it is in.
        super.destroy();
        for (BasicFilter filter : initialFilters) {
            filter.destroy();
        }
        for (BasicFilter filter : innerFilters) {
            filter.destroy();
        }
        for (BasicFilter filter : terminalFilters) {
            filter.destroy();
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        for (BasicFilter filter : initialFilters) {
            filter.releaseFrameBuffer();
        }
        for (BasicFilter filter : innerFilters) {
            filter.releaseFrameBuffer();
        }
        for (BasicFilter filter : terminalFilters) {
            filter.releaseFrameBuffer();
        }
    }
}
