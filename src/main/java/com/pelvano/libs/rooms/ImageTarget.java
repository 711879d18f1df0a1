package com.pelvano.libs.rooms;

import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.b_2;

/**
 * 图片加载用
 */
public class ImageTarget<T> extends j<T> {

    /**
     * The tag holds whatever URL was passed to setTag. The resource callback below discards the
     * loaded resource.
     */
    private String tag;
    private int position = 0;

    public String getTag() {
        return tag;
    }

    public void setTag(String frontUrl) {
        this.tag = frontUrl;
    }

    public int getPosition(){
        return position;
    }
    public void setPosition(int position){
    }

    @Override
    public void a(T resource, c<? super T> glideAnimation) {

    }

    @Override
    public void a(b_2 request) {
        super.a(request);
    }

    @Override
    public b_2 b_() {
        return super.b_();
    }
}
