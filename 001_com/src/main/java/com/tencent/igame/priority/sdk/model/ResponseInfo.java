/*
 * Plain holder for a response code and message plus three numeric values, status, count and index,
 * each paired with a text field, with no behaviour beyond getters and setters.
 */
package com.tencent.igame.priority.sdk.model;

public class ResponseInfo {
    /**
     * Unset int fields read as 0 and unset strings as null, so a zero count cannot be told apart
     * from one never set; callers must set every field they rely on.
     */
    private int code;
    private String message;
    private int status;
    private String statusText;
    private int count;
    private String countText;
    private int index;
    private String indexText;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCountText() {
        return countText;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexText() {
        return indexText;
    }

    public void setIndexText(String indexText) {
        this.indexText = indexText;
    }
}
