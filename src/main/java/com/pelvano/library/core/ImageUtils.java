/*
 * Writes a Bitmap to a JPEG file and produces a resized copy of a Bitmap. saveBitmap writes only
 * when external storage is mounted and creates the target directory first. It deletes the file if
 * opening or writing it fails. scaleBitmap uses separate horizontal and vertical factors, so the
 * result has exactly the requested size even if the aspect ratio changes.
 */
package com.pelvano.library.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理类
 *
 */
public class ImageUtils {

    /**
     * bitmap to file
     *
     * @param strFileName
     *            strFileName
     * @param bitmap
     *            bitmap
     */
    public static void saveBitmap(String path, String strFileName,
                                  Bitmap bitmap) {
        // If storage is not mounted, the method returns without writing anything.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {

            File fileFolder = new File(path);
            if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
                fileFolder.mkdirs();
            }

            File file = new File(path, strFileName);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                if (bitmap != null) {
                    // Quality 100 is the highest JPEG setting; the finally block closes the stream
                    // on every path, including when bitmap is null or compress returns false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                        os.flush();
                        os.close();
                    }
                }
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 将图片缩放到指定尺寸
     *
     * @param bm
     *            原图像
     * @return 缩放后的图像
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Float division keeps fractions: shrinking 200 px to 50 px gives a factor of 0.25.
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
