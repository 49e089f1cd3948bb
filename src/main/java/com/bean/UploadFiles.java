/*
 * Upload response for several files, listing their stored addresses.
 */
package com.bean;

import java.util.List;

public class UploadFiles implements DataObject {

    private List<String> fileUrls; //与上传文件顺序一致

    public List<String> getFileUrls() {
        return fileUrls;
    }
}
