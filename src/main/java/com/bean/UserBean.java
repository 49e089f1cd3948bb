/*
 * The signed-in user: profile fields, a role list, the schools the user belongs to with the roles
 * in each, and the role in use. Profile fields, roles and curRole have setters so the client can
 * update them in place. id, username, lastRoleApp and userSchools are read-only.
 */
package com.bean;

import java.util.List;

public class UserBean implements DataObject {

    private int id;
    private String username;
    private String nick;
    private int sex; //1 男 2 女
    private String phone;
    private String photoUrl;
    /**
     * Holds a role id, so match it against RolesBean.getId in roles to find the role object. It
     * does not change when setCurRole is called.
     */
    private int lastRoleApp; //上次登录使用的角色id
    private List<RolesBean> roles;
    private List<UserSchoolsBean> userSchools;
    /**
     * Independent of lastRoleApp and of the roles list; setCurRole replaces it without checking
     * that the role appears in either.
     */
    private RolesBean curRole; //当前角色

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getLastRoleApp() {
        return lastRoleApp;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    public void setRoles(List<RolesBean> roles) {
        this.roles = roles;
    }

    public List<UserSchoolsBean> getUserSchools() {
        return userSchools;
    }

    public RolesBean getCurRole() {
        return curRole;
    }

    public void setCurRole(RolesBean curRole) {
        this.curRole = curRole;
    }

    /**
     * Groups roles by school. Nothing here links this list to the top-level roles list.
     */
    public static class UserSchoolsBean {

        private int schoolId;
        private String schoolName;
        private List<RolesBean> roles;

        public int getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public List<RolesBean> getRoles() {
            return roles;
        }
    }
}
