/*
 * Post request for one student at one school; photos reuse PhotosBean, and the list reference is
 * stored as passed, not copied.
 */
package com.bean;

import java.util.List;

public class AddPlayground implements DataObject {

    public AddPlayground(String content, List<PhotosBean> photos, long studentId, int schoolId) {
        this.content = content;
        this.photos = photos;
        this.studentId = studentId;
        this.schoolId = schoolId;
    }

    private String content;
    private List<PhotosBean> photos;
    private long studentId;
    private int schoolId;
}
