/*
 * Group order state that GroupOrderHelper saves as JSON, with a members list that can be changed
 * in place through getMembers.
 */
package io.apptizer.basic.util.helper.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The group order kept on the device: its members and whether it was started.
 */
public class GroupOrderInfo {

    /**
     * Starts as an empty list so a new order can take members at once in
     * GroupOrderHelper.addMember.
     */
    private List<GroupOrderMember> members = new ArrayList<>();
    private boolean active;

    public List<GroupOrderMember> getMembers() {
        return members;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
