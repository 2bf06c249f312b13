/*
 * A group order member known only by name, stored inside GroupOrderInfo's JSON.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * A named member of a group order.
 */
public class GroupOrderMember {

    private String name;

    public GroupOrderMember(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
