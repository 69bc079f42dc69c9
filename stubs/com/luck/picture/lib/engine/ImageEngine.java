// Stand-in for PictureSelector 2.x's ImageEngine (com.luck.picture.lib.engine): how the picking
// screen draws pictures; the app gives one (its GlideEngine).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    /** A thumbnail in the picking grid. */
    void loadGridImage(Context context, String url, ImageView imageView);
}
