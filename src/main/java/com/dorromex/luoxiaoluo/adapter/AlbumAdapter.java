/*
 * Backs a grid for picking up to nine images. Each selected LocalMedia is shown by its compressed
 * path, and while fewer than nine are chosen one extra tile with an upload icon is appended. Each
 * tile's delete icon forwards its position to a registered OnItemClickListener. The caller swaps
 * the list through bindList, which refreshes the grid.
 */
package com.dorromex.luoxiaoluo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorromex.luoxiaoluo.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener = null;
    List<LocalMedia> images;

    public AlbumAdapter(Activity context, List<LocalMedia> images) {
        this.mContext = context;
        this.images = images;
    }
    public void bindList(List<LocalMedia> images){
        this.images=images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count is size plus one for the add tile, capped at nine: null gives 1 (add tile only), 3
        // images give 4, and 9 images give 9 with no add tile.
        if (images == null) {
            return 1;
        } else if (images.size() == 9) {
            return 9;
        }
        return images.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Below nine images, position i returns image i, so the add tile and positions past the
        // end give null.
        if (images != null && images.size() == 9) {
            return images.get(i);
        } else {
            if (images != null && i >= 0 && i < images.size()) {
                return images.get(i);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view is ignored, hence the
        // ViewHolder lint suppression.
        View layout = View.inflate(mContext, R.layout.item_album, null);
        ImageView imageView = layout.findViewById(R.id.item_grid_image);
        ImageView ivDelete = layout.findViewById(R.id.iv_1);
        // 在这里控制显示不同的item样式
        if (isShowAddItem(position)) {
            Glide.with(mContext).load(R.mipmap.common_ico_upload).into(imageView);
            ivDelete.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(images.get(position).getCompressPath()).into(imageView);
        }
        // The listener is attached even on the add tile, but that tile's delete icon is hidden, so
        // only image tiles can trigger it.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogShow(position);
            }
        });
        return layout;
    }

    /**
     * The add tile sits just past the last image, e.g. position 3 with three images; with nine
     * images getCount is 9, so no position reaches 9.
     */
    private boolean isShowAddItem(int position) {
        int size = images == null ? 0 : images.size();
        return position == size;
    }

    /**
     * Does nothing until a listener is set; the position passed is the tile index, which equals
     * the image index.
     */
    public void deleteDialogShow(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static void OnItemClickListener() {}

    public void setOnItemClickListener(OnItemClickListener positionOnItemClickListener) {
        this.mOnItemClickListener = positionOnItemClickListener;
    }
}
