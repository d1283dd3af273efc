/*
 * Holds one gallery entry's absolute file path and display name; both stay null until their
 * setters run.
 */
package com.valmetec.mydrawing.model;

public final class GalleryItem {
    private String filePath;
    private String fileName;

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
