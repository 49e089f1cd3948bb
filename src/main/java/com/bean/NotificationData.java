package com.bean;

/**
 * 友盟推送消息
 */
public class NotificationData implements DataObject {

    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {

        /**
         * A String, not an int, so compare against "1", not 1.
         */
        private String nType; //1 校区通知 2 班级通知 3 家务提醒 4 请假提醒(家长) 5 请假提醒(老师) 6 学生统计

        public String getNType() {
            return nType;
        }
    }
}
