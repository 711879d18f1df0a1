/*
 * Starts an asynchronous xUtils download of a lesson document into a .txt file under the lesson's
 * folder in AgoraConfig.storageRoot and returns that file's path at once, before any bytes arrive.
 * The callbacks only log, so callers learn nothing here about whether the download succeeded.
 */
package com.pelvano.libs.rooms;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

import java.io.File;
import java.io.IOException;

public class DocDownloader {
    /**
     * Holds the handler of the latest download; each call overwrites it.
     */
    private static HttpHandler downloadHandler;
    public static String downloadDoc(String url, String lessonId, String title) {
        /** 缓存目录 */
        String cacheDir = AgoraConfig.storageRoot + "/yimi_lessons/" + lessonId + "/";
        final File f = new File(cacheDir + title + ".txt");
        try {
            // Creates an empty placeholder first. An IOException, for example when the lesson
            // folder does not exist, is only printed, and the download is still attempted.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        downloadHandler = new HttpUtils().download(url,f.toString(), false, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                Logger.d("onStart","开始下载>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + url);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Logger.d("onStart","开始下载>>>>>>>>>>>>>onSuccess>>>>>>>>>>>>>>>>>" );
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.d("onStart","开始下载>>>>>>>>>>>>>onFailure>>>>>>>>>>>>>>>>>");
            }
        });
        return f.toString();
    }
}
