/*
 * Describes one picture by its address, width and height. Setters let a client fill it in, and
 * Serializable lets it go through Java serialization.
 */
package com.bean;

import java.io.Serializable;

public class PhotosBean implements DataObject, Serializable {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
