/*
 * Full homework record: class, school, subject, text, media URL strings, times, status and
 * publisher. Every field is a primitive or a String and has a getter and setter, so the bean
 * serializes whole and any field can be changed after loading. Homework groups these by day, and
 * HomeworkRes returns them in pages.
 */
package com.bean;

import java.io.Serializable;

public class HomeworkBean implements DataObject, Serializable {

    /**
     * Stored as an int, while DeleteHomework sends a long; passing it there widens it without
     * loss.
     */
    private int homeworkId;
    private int classId;
    /**
     * Class, grade and school names come as text beside classId, so showing them needs no extra
     * lookup.
     */
    private String className;
    private String gradeName;
    private String schoolName;
    private int subjectId;
    private String subjectName;
    private String title;
    private String content;
    /**
     * Nothing here splits the string; for example "u1,u2" must be split on "," by the reader to
     * get two URLs.
     */
    private String pictureUrls; //多张图片以","分隔
    private String voiceUrls;
    /**
     * Creation time and deadline are both longs, matching AddHomeworkReq's deadline type.
     */
    private long createTime;
    private long deadline;
    /**
     * Only the completed code is noted; any other value is not explained in this class.
     */
    private int status; //2 表示已完成
    private int publisherId;
    private String publisherName;

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictureUrls() {
        return pictureUrls;
    }

    public void setPictureUrls(String pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    public String getVoiceUrls() {
        return voiceUrls;
    }

    public void setVoiceUrls(String voiceUrls) {
        this.voiceUrls = voiceUrls;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }
}
