/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize, an outside share/sign-in service that can't be had
 * here): an image to share, by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String toUrl() {
        return imageUrl;
    }
}
