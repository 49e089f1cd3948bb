/*
 * Leave record with nested applicant and approver beans. It and both nested types implement
 * Serializable, so one record can be serialized with its people; only getters exist, so values do
 * not change through this class once filled.
 */
package com.bean;

import java.io.Serializable;

public class LeavesBean implements DataObject, Serializable {

    private int leaveId;
    private long beginTime;
    private long endTime;
    private long createTime;
    /**
     * The -1 initializer runs in the implicit no-arg constructor, so a fresh bean starts with no
     * approval time.
     */
    private long approveTime = -1L; //审批时间, -1 表示未审批
    private String reason;
    /**
     * The default -1 matches neither 0 nor 1, so a fresh bean counts as not yet reviewed.
     */
    private int result = -1; //0 已拒绝 1 同意请假 其他 未审核
    private ApplicantInfoBean applicantInfo;
    private ApproverInfoBean approverInfo;

    public int getLeaveId() {
        return leaveId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getApproveTime() {
        return approveTime;
    }

    public String getReason() {
        return reason;
    }

    public int getResult() {
        return result;
    }

    public ApplicantInfoBean getApplicantInfo() {
        return applicantInfo;
    }

    public ApproverInfoBean getApproverInfo() {
        return approverInfo;
    }

    /**
     * 请假申请人(学生)
     */
    public static class ApplicantInfoBean implements Serializable {

        /**
         * Display fields only: school, grade and class arrive as names, with no ids.
         */
        private String username;
        private String photoUrl;
        private String schoolName;
        private String gradeName;
        private String className;

        public String getUsername() {
            return username;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getClassName() {
            return className;
        }
    }

    /**
     * 审批人(老师)
     */
    public static class ApproverInfoBean implements Serializable {

        /**
         * Only the approver's name is kept, read-only.
         */
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
