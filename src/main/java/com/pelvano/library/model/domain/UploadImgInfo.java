/*
 * Pairs an id with an image URL as plain mutable strings, both null until set.
 */
package com.pelvano.library.model.domain;

public class UploadImgInfo {
    private String id;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
