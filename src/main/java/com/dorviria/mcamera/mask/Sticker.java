package com.dorviria.mcamera.mask;

/**
 * One sticker of a mask: its id and the folder of its frames.
 */
public class Sticker {
    private String id;
    private String folder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
