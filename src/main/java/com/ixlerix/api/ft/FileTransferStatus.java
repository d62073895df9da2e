/*
 * Plain holder for one transfer event: FTManager.on_transfer fills it from the FileTransfer
 * getters at event time and passes it to each OnFileUploadCallback in turn. filename and filepath
 * are set only after a completed download has been renamed, and on_transfer does not fill msgid.
 * isNeedUnregister is the one field that listeners write: a listener sets it during onTransferFile
 * to be removed once delivery of this event ends.
 */
package com.ixlerix.api.ft;

public class FileTransferStatus {

    private boolean is_cancel;
    private long bytes_transfered;
    private String expired;
    private double percent;
    private String transid;
    private String resource_host;
    private int resource_port;
    private String errmsg;
    private boolean is_queryed;
    private boolean is_transfering;
    private boolean is_completed;
    private int error;
    private boolean is_done;
    /**
     * Name returned by ScheduleTextUtils.renameFile, without the folder; null unless the rename
     * succeeded.
     */
    private String filename;
    private String msgid;
    /**
     * Absolute path under the external save folder; null unless the rename succeeded.
     */
    private String filepath;

    /**
     * Read and cleared by do_transFilefer after each listener, so one listener's request does not
     * carry over to the next.
     */
    private boolean isNeedUnregister;

    /**
     * Live transfer object, kept so listeners can still call its methods after the snapshot was
     * taken.
     */
    public FileTransfer fileTransfer;

    public boolean isIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public long getBytes_transfered() {
        return bytes_transfered;
    }

    public void setBytes_transfered(long bytes_transfered) {
        this.bytes_transfered = bytes_transfered;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getResource_host() {
        return resource_host;
    }

    public void setResource_host(String resource_host) {
        this.resource_host = resource_host;
    }

    public int getResource_port() {
        return resource_port;
    }

    public void setResource_port(int resource_port) {
        this.resource_port = resource_port;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public boolean isIs_queryed() {
        return is_queryed;
    }

    public void setIs_queryed(boolean is_queryed) {
        this.is_queryed = is_queryed;
    }

    public boolean isIs_transfering() {
        return is_transfering;
    }

    public void setIs_transfering(boolean is_transfering) {
        this.is_transfering = is_transfering;
    }

    public boolean isIs_completed() {
        return is_completed;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }

    public boolean isNeedUnregister() {
        return isNeedUnregister;
    }

    /**
     * If several listeners set this during one event, only the last of them is removed.
     */
    public void setNeedUnregister(boolean isNeedUnregister) {
        this.isNeedUnregister = isNeedUnregister;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
