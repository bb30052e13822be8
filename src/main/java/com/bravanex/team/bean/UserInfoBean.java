package com.bravanex.team.bean;

/**
 * The signed-in user as the mine page shows it.
 */
public class UserInfoBean {
    /**
     * Set only by parsing; null when the reply omits phone.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }
}
