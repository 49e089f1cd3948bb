/*
 * One role of a user, optionally tied to a school. The id, roleName and cname fields are
 * read-only, while schoolId and schoolName also have setters so the client can fill them in.
 */
package com.bean;

public class RolesBean implements DataObject {

    private int id; //5 家长(用户级), 3、4 学校内教师角色
    private String roleName; //ROLE_PARENT, ROLE_CLASS_ADMIN, ROLE_CLASS_TEACHER
    private String cname; //角色中文名
    private int schoolId;
    private String schoolName;

    public int getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCname() {
        return cname;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
