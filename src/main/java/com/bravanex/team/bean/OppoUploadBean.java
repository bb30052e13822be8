/*
 * Write-mostly payload: callers fill each field through its setter before the object is
 * serialized. Only timestamp also has a getter, so it can be read back after being set. Unset int
 * fields stay 0, and ouId and pkg stay null.
 */
package com.bravanex.team.bean;

/**
 * OPPO activation upload; Gson writes the field names as the upload's keys.
 */
public class OppoUploadBean {
    private String ouId;
    private long timestamp;
    private String pkg;
    private int dataType;
    private int channel;
    private int type;
    private int ascribeType;

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAscribeType(int ascribeType) {
        this.ascribeType = ascribeType;
    }
}
