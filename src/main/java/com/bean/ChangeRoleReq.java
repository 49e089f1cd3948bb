/*
 * Carries a school id and a role id, both fixed at construction.
 */
package com.bean;

public class ChangeRoleReq implements DataObject {

    public ChangeRoleReq(int schoolId, int roleId) {
        this.schoolId = schoolId;
        this.roleId = roleId;
    }

    private int schoolId;
    private int roleId;
}
