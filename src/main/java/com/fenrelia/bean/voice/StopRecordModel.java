/*
 * Holds the outcome of one voice recording as immutable values: the file's name, absolute path and
 * byte size, the type string given when recording stopped, and the recognised text.
 * VoiceXFUtils.stopXFVoic builds it and wraps it in a successful ResponseModel.
 */
package com.fenrelia.bean.voice;

/**
 * A finished voice recording and its recognised text.
 */
public class StopRecordModel {

    private final String fileName;
    private final String filePath;
    private final long fileSize;
    private final String type;
    private final String text;

    public StopRecordModel(String fileName, String filePath, long fileSize, String type, String text) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.type = type;
        this.text = text;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
