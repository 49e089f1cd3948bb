/*
 * A process-wide store for the signed-in user, held entirely in static fields. It keeps a
 * UserBean, lists of Students and LessonBeans, and an index into each list marking the current
 * entry. getStudent and getLesson read the entry at that index, and the role checks read the
 * current role name from the UserBean. clear resets both indices to 0 and drops the three
 * references, so the list getters start again from empty lists.
 */
package com.bean;

import java.util.ArrayList;
import java.util.List;

public class User {

    /**
     * The index into lessons that getLesson uses. Nothing checks it against the list size.
     */
    private static int currentLessons = 0;
    private static int currentStudents = 0;

    private static List<Students> students;
    private static List<LessonBean> lessons;
    private static UserBean userBean;

    public static List<LessonBean> getLessons() {
        // A null list is replaced with a new empty ArrayList, which is stored, so callers never
        // get null. For example, after clear(), getLessons() returns a fresh empty list and
        // hasLessons() stays false.
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        return lessons;
    }

    public static void setLessons(List<LessonBean> lessons) {
        User.lessons = lessons;
    }

    public static LessonBean getLesson() {
        // Throws IndexOutOfBoundsException when the list is empty or the index is past its end.
        // For example, with 2 lessons and currentLessons set to 2, it throws.
        return getLessons().get(currentLessons);
    }

    public static int getCurrentLessons() {
        return currentLessons;
    }

    public static void setCurrentLessons(int currentLessons) {
        User.currentLessons = currentLessons;
    }

    /**
     * 是否有课程
     */
    public static boolean hasLessons() {
        // Reads the field directly, so unlike getLessons it never creates a list.
        if (lessons != null && lessons.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 是否是家长
     */
    public static boolean isPatriarch() {
        // Starts as true, so if the lookup throws, for example because no UserBean is set, the
        // method still returns true.
        boolean isPatriarch = true;
        try {
            isPatriarch = "ROLE_PARENT".equals(User.getUserBean().getCurRole().getRoleName());
        } catch (Exception e) {
        }
        return isPatriarch;
    }

    /**
     * 是否是班主任
     */
    public static boolean isClassAdmin() {
        // Starts as false, so any exception in the lookup, such as a null UserBean, gives false.
        boolean isClassAdmin = false;
        try {
            isClassAdmin = "ROLE_CLASS_ADMIN".equals(User.getUserBean().getCurRole().getRoleName());
        } catch (Exception e) {
        }
        return isClassAdmin;
    }

    public static UserBean getUserBean() {
        return userBean;
    }

    public static void setStudents(List<Students> students) {
        User.students = students;
    }

    public static void setUserBean(UserBean userBean) {
        User.userBean = userBean;
    }

    public static List<Students> getStudents() {
        // Same lazy rule as getLessons: a null list is replaced with a stored empty ArrayList.
        if (students == null) {
            students = new ArrayList<>();
        }
        return students;
    }

    public static Students getStudent() {
        // The same rule as getLesson applies: currentStudents must lie between 0 and size minus
        // one.
        return getStudents().get(getCurrentStudents());
    }

    public static boolean hasStudents() {
        if (students != null && students.size() > 0) {
            return true;
        }
        return false;
    }

    public static int getCurrentStudents() {
        return currentStudents;
    }

    public static void setCurrentStudents(int currentStudents) {
        User.currentStudents = currentStudents;
    }

    /**
     * 用户登出
     */
    public static void clear() {
        try {
            // Both indices return to 0, so the first entry is current once new lists are set.
            User.setCurrentLessons(0);
            User.setCurrentStudents(0);

            // Nulling the lists makes getStudents and getLessons build fresh empty lists on their
            // next call.
            User.setStudents(null);
            User.setUserBean(null);
            User.setLessons(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static String getRollCname() {
        String ROLE_CNAME = "家长";
        // Nothing is caught here, so a null UserBean, role or role name throws. A role name not
        // listed keeps the default label, which equals the parent label.
        switch (User.getUserBean().getCurRole().getRoleName()) {
            case "ROLE_PARENT":
                ROLE_CNAME = "家长";
                break;
            case "ROLE_CLASS_ADMIN":
                // The admin and teacher labels add the role's school name in parentheses.
                ROLE_CNAME = "班主任(" + User.getUserBean().getCurRole().getSchoolName() + ")";
                break;
            case "ROLE_CLASS_TEACHER":
                ROLE_CNAME = "教师(" + User.getUserBean().getCurRole().getSchoolName() + ")";
                break;
        }
        return ROLE_CNAME;
    }


}
