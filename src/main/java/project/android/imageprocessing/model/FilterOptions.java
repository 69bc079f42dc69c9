package project.android.imageprocessing.model;

/**
 * Options of an effect filter: the effect type and the folder its resources were unpacked to.
 */
public class FilterOptions {
    public int type;
    public String folder;

    public FilterOptions() {
    }

    public FilterOptions(int type, String folder) {
        this.type = type;
        this.folder = folder;
    }
}
