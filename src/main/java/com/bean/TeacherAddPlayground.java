/*
 * Request to publish a playground post with its text, photos and school. The photos list is stored
 * as passed, not copied.
 */
package com.bean;

import java.util.List;

public class TeacherAddPlayground implements DataObject {

    public TeacherAddPlayground(String content, List<PhotosBean> photos, int schoolId) {
        this.content = content;
        this.photos = photos;
        this.schoolId = schoolId;
    }

    private String content;
    private List<PhotosBean> photos;
    private int schoolId;
}
