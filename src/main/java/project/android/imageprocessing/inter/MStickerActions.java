package project.android.imageprocessing.inter;

/**
 * Callbacks of sticker filters.
 */
public class MStickerActions {
    /**
     * Told when a sticker starts or stops playing.
     */
    public interface onPlayStatusListener {
        void onPlayStatusChanged(int status, Object sticker);
    }
}
