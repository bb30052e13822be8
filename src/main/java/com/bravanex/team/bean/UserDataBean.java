package com.bravanex.team.bean;

/**
 * User info reply; data is null when the reply carries none.
 */
public class UserDataBean {
    /**
     * Callers must null-check data before reading the user.
     */
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
