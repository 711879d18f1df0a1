/*
 * A Glide target that holds a tag string and a position for a load request, and passes request
 * storage straight through to SimpleTarget.
 */
package com.pelvano.libs.rooms;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.Request;

/**
 * 图片加载用
 */
public class ImageTarget<T> extends SimpleTarget<T> {

    private String tag;
    /**
     * Starts at 0, and getPosition returns this field.
     */
    private int position = 0;

    public String getTag() {
        return tag;
    }

    /**
     * The parameter is stored as the tag, so getTag returns the last value passed in.
     */
    public void setTag(String frontUrl) {
        this.tag = frontUrl;
    }

    public int getPosition(){
        return position;
    }
    public void setPosition(int position){
    }

    @Override
    public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {

    }

    @Override
    public void setRequest(Request request) {
        super.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return super.getRequest();
    }
}
