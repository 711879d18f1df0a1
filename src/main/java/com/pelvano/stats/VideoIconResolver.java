/*
 * Maps a video tile's type, size and self flag to a drawable, and toggles a drawable between its
 * large and small form.
 */
package com.pelvano.stats;

import com.pelvano.libs.android.R;

public class VideoIconResolver {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_OFFLINE = 2;

    /**
     * Any type other than TYPE_CAMERA, not just TYPE_OFFLINE, gets an offline icon, and isSelf
     * only matters for the camera.
     */
    public static int resolveIcon(int type, boolean isLarge, boolean isSelf) {
        if (type == TYPE_CAMERA) {
            return isLarge ? (isSelf ? R.drawable.video_camera_large_self : R.drawable.video_camera_large) : (isSelf ? R.drawable.video_camera_small_self : R.drawable.video_camera_small);
        } else {
            return isLarge ? R.drawable.video_offline_large : R.drawable.video_offline_small;
        }
    }

    /**
     * Swaps large and small while keeping the self variant; bg_qqvideo_default maps to itself, and
     * any other id returns 0.
     */
    public static int getOppositeIcon(int icon) {
        int result = 0;
        if (icon == R.drawable.video_offline_large) {
            result = R.drawable.video_offline_small;
        } else if (icon == R.drawable.video_offline_small) {
            result = R.drawable.video_offline_large;
        } else if (icon == R.drawable.video_camera_small_self) {
            result = R.drawable.video_camera_large_self;
        } else if (icon == R.drawable.video_camera_large_self) {
            result = R.drawable.video_camera_small_self;
        } else if (icon == R.drawable.video_camera_large) {
            result = R.drawable.video_camera_small;
        } else if (icon == R.drawable.video_camera_small) {
            result = R.drawable.video_camera_large;
        } else if (icon == R.drawable.bg_qqvideo_default) {
            result = R.drawable.bg_qqvideo_default;
        }
        return result;
    }
}
