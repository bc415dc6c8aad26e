/*
 * Records a file's size and last-change time when it is wrapped, so sorting a list of these puts
 * older files first.
 */
package com.belmeno.tgpatask.transceivertool.command.transferfile;

import java.io.File;

/**
 * A file to upload; ordered by last change, oldest first.
 */
public class UploadFileInfo implements Comparable<UploadFileInfo> {
    public File fileHandle;
    public long fileSize;
    private final long lastModified;

    public UploadFileInfo(File file) {
        fileHandle = file;
        fileSize = file.length();
        lastModified = file.lastModified();
    }

    @Override
    public int compareTo(UploadFileInfo other) {
        // Compares the recorded times, not the file's current state. A file missing at wrap time
        // reads as 0 and sorts first.
        return Long.compare(lastModified, other.lastModified);
    }
}
