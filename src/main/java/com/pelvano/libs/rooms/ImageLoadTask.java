/*
 * Downloads one image through Glide on the calling thread and decodes the fetched file into a
 * bitmap. It stores the bitmap in the room's document cache under the trimmed URL, or marks that
 * URL failed when no file comes back.
 */
package com.pelvano.libs.rooms;

import android.graphics.BitmapFactory;

import com.pelvano.library.core.AppContext;
import com.bumptech.glide.Glide;
import com.pelvano.library.core.Logger;

import java.io.File;
import java.io.FileInputStream;

public class ImageLoadTask implements Runnable {

    private String imageUrl;

    public ImageLoadTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // 查询缓存，结果未使用，图片总会重新下载
        RoomManager.instance.getDocCache().getCached(imageUrl.trim());
        File file = null;
        FileInputStream io = null;
        try {
            // Blocks until Glide finishes, with Integer.MIN_VALUE on both sides asking for the
            // original size. Any exception leaves file null, which leads to markFailed.
            file = (File) Glide.with(AppContext.context).load(imageUrl.trim()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            Logger.log("glide", "图片下载失败" + imageUrl + e.getMessage());
        } finally {
            if(file != null) {
                try {
                    io = new FileInputStream(file);
                } catch (Exception e) {
                }
                // If the file exists but cannot be opened, nothing is cached and the URL is not
                // marked failed either.
                if(io != null) {
                    Logger.log("glide", "图片下载成功" + imageUrl);
                    try {
                        RoomManager.instance.getDocCache().put(imageUrl.trim(), BitmapFactory.decodeStream(io));
                    } finally {
                        try {
                            io.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            else {
                RoomManager.instance.getDocCache().markFailed(imageUrl.trim());
            }
        }
    }
}
