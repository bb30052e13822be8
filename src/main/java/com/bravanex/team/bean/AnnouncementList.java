/*
 * Reply holder whose data list carries announcements; each entry exposes only its description, and
 * neither class has setters, so values are whatever parsing filled in.
 */
package com.bravanex.team.bean;

import java.util.List;

/**
 * Announcements shown in the vertical notice banner.
 */
public class AnnouncementList {
    private List<AnnouncementBean> data;

    public List<AnnouncementBean> getData() {
        return data;
    }

    public static class AnnouncementBean {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
