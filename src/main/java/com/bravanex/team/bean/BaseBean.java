package com.bravanex.team.bean;

/**
 * Shared result fields of every reply: code 1 means success, msg is the server's message.
 */
public class BaseBean {
    /**
     * A reply without code reads as 0, which is not success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
