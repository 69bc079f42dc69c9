package project.android.imageprocessing.filter.effect;

/**
 * Told which transition the chooser switched to.
 */
public interface OnTransFieldFilterChangerListener {
    void onTransFieldFilterChanged(int filterIndex);
}
