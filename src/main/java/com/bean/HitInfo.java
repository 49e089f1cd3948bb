/*
 * Carries one articleId, set once by the constructor.
 */
package com.bean;

public class HitInfo implements DataObject {

    private int articleId;

    public HitInfo(int articleId) {
        this.articleId = articleId;
    }
}
