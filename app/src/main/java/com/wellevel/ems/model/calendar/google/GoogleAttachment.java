/*
 * Mutable holder for an attachment's name, download URL, file URL and MIME type. Each has a plain
 * getter and setter, and every field stays null until set.
 */
package com.wellevel.ems.model.calendar.google;

public class GoogleAttachment {

    private String name;
    private String downloadUrl;
    private String fileUrl;
    private String mimeType;

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
