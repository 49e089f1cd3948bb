/*
 * Homework edit request whose eight fields are set once in the constructor. Note that homeworkId
 * comes last in the argument list, after the deadline.
 */
package com.bean;

public class UpDateHomework implements DataObject {

    public UpDateHomework(int classId, int subjectId, String title, String content, String pictureUrls,
                          String voiceUrls, long deadline, long homeworkId) {
        this.classId = classId;
        this.subjectId = subjectId;
        this.title = title;
        this.content = content;
        this.pictureUrls = pictureUrls;
        this.voiceUrls = voiceUrls;
        this.deadline = deadline;
        this.homeworkId = homeworkId;
    }

    private int classId;
    private int subjectId;
    private String title;
    private String content;
    /**
     * Picture and voice addresses are single strings, not lists, so several addresses must already
     * be joined into one value before construction.
     */
    private String pictureUrls;
    private String voiceUrls;
    private long deadline; //截止时间
    /**
     * Identifies which existing homework the request changes.
     */
    private long homeworkId;
}
