/*
 * Edit request for an existing playground post, found by writingId, carrying its new text and
 * photo list.
 */
package com.bean;

import java.util.List;

public class UpdataPlayground implements DataObject {

    public UpdataPlayground(String writingId, String content, List<PhotosBean> photos) {
        this.writingId = writingId;
        this.content = content;
        this.photos = photos;
    }

    private String writingId;
    private String content;
    private List<PhotosBean> photos;
}
