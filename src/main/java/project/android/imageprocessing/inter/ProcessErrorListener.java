package project.android.imageprocessing.inter;

/**
 * Told when a filter fails while processing frames.
 */
public interface ProcessErrorListener {
    void onProcessingError(int what, String msg);

    void onProcessingError(int what, String msg, Exception e);
}
