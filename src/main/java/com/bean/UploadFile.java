/*
 * Upload response giving the stored address of one file.
 */
package com.bean;

public class UploadFile implements DataObject {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
