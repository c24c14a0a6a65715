/*
 * Holds the answer listing the user's reminders as nested plain beans: the response carries a list
 * of ReminderGroup, and each group pairs one GroupInfo header (a title and an icon string) with
 * its own list of SeckillMerchandise items. ApiResponse is given the class itself as its type
 * parameter. The setters keep the list they are given, so a list passed in is shared with the
 * caller, and any field never set stays null.
 */
package com.calmebex.market.common.secKill.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * The user's reminders, grouped.
 */
public class SeckillMyReminder extends ApiResponse<SeckillMyReminder> {
    /**
     * Null until set, so code that walks the groups should check for null before iterating.
     */
    private ArrayList<ReminderGroup> reminderGroups;

    public ArrayList<ReminderGroup> getReminderGroups() {
        return reminderGroups;
    }

    public void setReminderGroups(ArrayList<ReminderGroup> reminderGroups) {
        this.reminderGroups = reminderGroups;
    }

    /**
     * A group of reminders under its title and icon.
     */
    public static class ReminderGroup {
        private GroupInfo groupInfo;
        private ArrayList<SeckillMerchandise> reminderItems;

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public void setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public ArrayList<SeckillMerchandise> getReminderItems() {
            return reminderItems;
        }

        public void setReminderItems(ArrayList<SeckillMerchandise> reminderItems) {
            this.reminderItems = reminderItems;
        }
    }

    /**
     * Header of one reminder group; both values are stored exactly as given, with no format check.
     */
    public static class GroupInfo {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
