package com.bravanex.team.bean;

import java.util.List;

/**
 * VIVO conversion upload; Gson writes the field names as the upload's keys.
 */
public class VIVOUploadBean {
    /**
     * Gson writes these names as keys, so renaming a field changes the upload. dataList holds the
     * conversions sent together.
     */
    private String srcType;
    private String pkgName;
    private String srcId;
    private List<VIVOUploadData> dataList;

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setDataList(List<VIVOUploadData> dataList) {
        this.dataList = dataList;
    }
}
