// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base),
// not served here: a RecyclerView adapter over a list, one layout per row bound by convert(); item
// and child-view click listeners; an empty view shown while the list is empty; and load-more: once
// a listener is set, a footer row follows the data and, when it is bound (scrolled into view),
// asks the listener for the next page, until loadMoreComplete() (ready again) or loadMoreEnd().
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int EMPTY_VIEW = 0x00000555;
    public static final int LOADING_VIEW = 0x00000546;

    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_END = 2;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private int mLoadState = LOAD_IDLE;
    private View mEmptyView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Both addData forms redraw the whole list here, unlike the library, which notifies only the
     * inserted range.
     */
    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding a second time is not checked here, unlike the library, which keeps the
        // RecyclerView and throws a RuntimeException when bound twice.
        recyclerView.setAdapter(this);
    }

    // ---- listeners

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        // The RecyclerView argument is ignored here, unlike the library, which keeps it as the
        // adapter's RecyclerView when none is set yet.
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived: the footer may ask for the next one. */
    public void loadMoreComplete() {
        if (mRequestLoadMoreListener == null) return;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** There are no more pages: the footer says so and asks no more. */
    public void loadMoreEnd() {
        if (mRequestLoadMoreListener == null) return;
        mLoadState = LOAD_END;
        notifyDataSetChanged();
    }

    // ---- RecyclerView.Adapter

    private boolean showsEmptyView() {
        return mEmptyView != null && mData.isEmpty();
    }

    private boolean showsLoadMore() {
        return mRequestLoadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) return 1;
        return mData.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) return EMPTY_VIEW;
        if (position >= mData.size()) return LOADING_VIEW;
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return (K) new BaseViewHolder(box);
        }
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(footer);
        }
        // Always a plain BaseViewHolder, unlike the library, which builds the adapter's own holder
        // subclass K by reflection, so an adapter declaring such a subclass still gets this class
        // here.
        final K holder = (K) new BaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case EMPTY_VIEW: {
                FrameLayout box = (FrameLayout) holder.itemView;
                box.removeAllViews();
                if (mEmptyView.getParent() instanceof ViewGroup) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                ViewGroup.LayoutParams lp = mEmptyView.getLayoutParams();
                box.addView(mEmptyView, lp != null ? new FrameLayout.LayoutParams(lp)
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            }
            case LOADING_VIEW: {
                TextView footer = (TextView) holder.itemView;
                if (mLoadState == LOAD_END) {
                    footer.setText("没有更多数据");
                } else {
                    footer.setText("正在加载中...");
                    if (mLoadState == LOAD_IDLE) {
                        mLoadState = LOAD_LOADING;
                        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
                        footer.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == mRequestLoadMoreListener) listener.onLoadMoreRequested();
                            }
                        });
                    }
                }
                break;
            }
            default:
                convert(holder, mData.get(position));
        }
    }
}
