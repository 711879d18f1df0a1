/*
 * Static helpers for measuring, deleting and displaying the size of files on disk. getFolderSize
 * walks a directory tree and sums file lengths. formatSize turns a byte count into a two-decimal
 * string with a B, KB, MB, GB or TB suffix, and getFormattedTotalSize combines the two for a pair
 * of folders. deletePath removes a tree from the bottom up.
 */
package com.pelvano.student.mine.media;

import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils
{

    /**
     * 获取文件夹大小
     * @param file File实例
     * @return long 单位为字节
     * @throws Exception
     */
    public static long getFolderSize(File file)throws Exception{
        long size = 0;
        // If listing or reading fails, the exception is printed and the total counted so far is
        // returned instead of being thrown.
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    // Subdirectories recurse, so the result covers the whole tree.
                    size = size + getFolderSize(fileList[i]);

                }else{
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void deletePath(String path, boolean containPathSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                // Children are always deleted along with their own entries, so this directory can
                // be empty by the time it is checked below.
                for (int i = 0; i < list.length; i++) {
                    deletePath(list[i].getAbsolutePath(), true);
                }
            }

            // With containPathSelf false, the directory's contents are cleared but the directory
            // itself is kept.
            if (containPathSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    // A directory is deleted only once it has no entries left; if any child could
                    // not be removed, the directory stays.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String formatSize(double size) {
        String fileSize = "";

        double KB = 1024;

        // Example: 1536 bytes gives 1.5 here, which fails the first test and passes the second,
        // producing "1.50KB".
        size = size / KB;

        // size holds the value of the unit below the one being tested
        if (size < 1) {
            // Below 1024 bytes the original byte count is restored without rounding, so 500 bytes
            // prints as "500.0B".
            fileSize = (size * KB) + "B";
        } else if (size / KB < 1) {
            // Converting through Double.toString rounds the double's printed decimal value, half
            // up, to two places.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            fileSize = bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        } else if ((size = size / KB) / KB < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            fileSize = bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        } else if ((size = size / KB) / KB < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            fileSize = bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        } else {
            BigDecimal bigDecimal = new BigDecimal(size / KB);
            fileSize = bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
        }

        return fileSize;
    }


    /**
     * 获取两个文件夹的总大小并格式化
     * @return String
     * @throws Exception
     */
    public static String getFormattedTotalSize(File cacheFolder, File filesFolder)throws Exception
    {
        // Zero is returned as "0B" here because formatSize(0) would give "0.0B". When the total is
        // not zero, both folders are walked a second time on the next line.
        if(getFolderSize(cacheFolder)+getFolderSize(filesFolder)==0)
            return "0B";
        return formatSize(getFolderSize(cacheFolder)+getFolderSize(filesFolder));

    }
}
