/*
 * Holds three URL strings and three matching time strings in one shared object from getInstance,
 * so a value set by one caller can be read by another. Every field starts as null and changes only
 * through its setter, which stores the value without checking it.
 */
package com.bravanex.team.liveness;

public class IDBean {
    /**
     * Stays null until the first getInstance call creates it, then the class keeps that object.
     */
    private static IDBean instance;
    private String  fUrl;
    private String fUrltime;
    private String tUrltime;
    private String zUrltime;
    private String  tUrl;
    private String  zUrl;

    public String getfUrltime() {
        return fUrltime;
    }

    public void setfUrltime(String fUrltime) {
        this.fUrltime = fUrltime;
    }

    public String gettUrltime() {
        return tUrltime;
    }

    public void settUrltime(String tUrltime) {
        this.tUrltime = tUrltime;
    }

    public String getzUrltime() {
        return zUrltime;
    }

    public void setzUrltime(String zUrltime) {
        this.zUrltime = zUrltime;
    }

    public static  IDBean getInstance(){
        // Only the first call constructs the object; later calls return the same one.
        if (instance == null) {
            instance = new IDBean();
        }
        return instance;
    }

    public String getfUrl() {
        return fUrl;
    }

    public void setfUrl(String fUrl) {
        this.fUrl = fUrl;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public String getzUrl() {
        return zUrl;
    }

    public void setzUrl(String zUrl) {
        this.zUrl = zUrl;
    }
}
