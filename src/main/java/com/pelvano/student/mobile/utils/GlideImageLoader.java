/*
 * Adapts Glide to the banner library's ImageLoader. Each path, of any type Glide's load accepts,
 * is loaded into the given ImageView with banner_default shown as the placeholder until it
 * arrives.
 */
package com.pelvano.student.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.pelvano.library.core.AppContext;
import com.bumptech.glide.Glide;
import com.pelvano.student.mobile.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // 使用全局保存的 Context 加载，而非传入的 context
        Glide.with(AppContext.context).load(path)
                .placeholder(R.drawable.banner_default)
                .into(imageView);
    }

}
