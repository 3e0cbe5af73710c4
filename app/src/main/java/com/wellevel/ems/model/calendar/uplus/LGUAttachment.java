/*
 * Holds a file's id, name, size and URL, all as strings.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUAttachment {
    private String fileId;

    private String fileName;

    private String fileSize;

    private String fileUrl;
}
