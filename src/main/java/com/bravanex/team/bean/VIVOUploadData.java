/*
 * One entry placed in VIVOUploadBean's dataList. It has only setters, so callers fill userIdType,
 * userId, cvType and cvTime before the holding bean is serialized; unset fields stay null or 0.
 */
package com.bravanex.team.bean;

/**
 * One conversion of a VIVO upload.
 */
public class VIVOUploadData {
    private String userIdType;
    private String userId;
    private String cvType;
    private long cvTime;

    public void setUserIdType(String userIdType) {
        this.userIdType = userIdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCvType(String cvType) {
        this.cvType = cvType;
    }

    public void setCvTime(long cvTime) {
        this.cvTime = cvTime;
    }
}
