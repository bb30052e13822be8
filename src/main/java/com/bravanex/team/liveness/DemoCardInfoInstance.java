/*
 * Keeps one process-wide record of a scanned ID card plus the place fields of a submit, reached
 * through getInstance; the first call creates it and every later call returns the same object, so
 * values written on one screen can be read on another. Each field is a plain string that is set
 * and read with no checks.
 */
package com.bravanex.team.liveness;

/**
 * Shared holder of the scanned ID card and the place of the submit; values stay until overwritten.
 */
public class DemoCardInfoInstance {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static DemoCardInfoInstance instance;
    /**
     * Name and idNo start as empty strings, while the other fields stay null until set, so readers
     * of those fields must allow null.
     */
    private String name = "";
    private String idNo = "";
    private String address;
    private String validDate;
    private String nation;
    private String birth;
    private String gender;
    private String qzplace;
    private String localplace;
    private String cityname;

    public static DemoCardInfoInstance getInstance() {
        if (instance == null) {
            instance = new DemoCardInfoInstance();
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getQzplace() {
        return qzplace;
    }

    public void setQzplace(String qzplace) {
        this.qzplace = qzplace;
    }

    public String getLocalplace() {
        return localplace;
    }

    public void setLocalplace(String localplace) {
        this.localplace = localplace;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
