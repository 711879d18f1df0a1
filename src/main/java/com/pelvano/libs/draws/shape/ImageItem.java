/*
 * Places a background image, such as a picture or a courseware page, on layer 0. draw looks the
 * URL up in the room's document cache and paints the bitmap into the region. When the image is
 * absent or recycled, it shows gray text instead.
 */
package com.pelvano.libs.draws.shape;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvano.libs.draws.DrawLayer;
import com.pelvano.libs.rooms.BitmapSaver;
import com.pelvano.libs.rooms.RoomManager;

/**
 * 白板底图(图片、课件页)，图片取自房间的图片缓存，未就绪时显示提示文字
 */
public class ImageItem extends BoardShape {

    private final RoomManager room;
    public final String url;
    private final String altText;
    public final DrawRegion region;
    private String errorMessage;

    public ImageItem(RoomManager room, String url, String altText, DrawRegion region) {
        this.room = room;
        this.url = url;
        this.altText = altText;
        this.region = region;
        // Overrides the default of 1 so the image sits on the base layer, under the strokes.
        this.toolIndex = 0;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void draw(DrawLayer layer) {
        BitmapSaver cache = room.getDocCache();
        // The URL is trimmed before the lookup, so padded URLs still match the cached entry. A
        // null URL throws here, and a missing cache counts as no image.
        Bitmap bitmap = cache == null ? null : cache.getCached(url.trim());
        // A recycled bitmap cannot be drawn on Android, so it falls through to the text as a
        // missing one does.
        if (bitmap != null && !bitmap.isRecycled()) {
            layer.drawBitmap(bitmap, region);
        } else {
            // Once set, the error message takes the place of the alt text. The text is drawn at
            // size 30 in gray.
            layer.drawText(errorMessage != null ? errorMessage : altText, null, 30, Color.GRAY);
        }
    }
}
