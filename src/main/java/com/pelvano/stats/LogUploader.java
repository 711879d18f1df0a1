/*
 * Sends one log file to the lesson API as a multipart upload and, once the server reports success,
 * deletes the local log directory and the sent file; failures are only logged.
 */
package com.pelvano.stats;

import android.util.Log;

import com.android.mc.app.AppContext;
import com.android.mc.file.FileUtils;
import com.pelvano.api.ApiService;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.business.models.teacherModel.UserInfo;

import java.io.File;
import java.util.HashMap;

/**
 * 上传日志
 */
public class LogUploader {

    public static void upload(UserInfo info, File file) {

        try {
            ApiService api = new LessonApi(AppContext.context);
            HashMap<String, Object> params = new HashMap<>();
            // The lessonId value is the current user's name, read through UserInfo.getUser(), and
            // falls back to an empty string when no user is set.
            if (UserInfo.getUser() != null) {
                params.put("lessonId", UserInfo.getUser().getUserName());
            } else {
                params.put("lessonId", "");
            }
            params.put("multipartFile", file);
            api.uploadLog(params, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("LogUploader", "上传日志成功：" + result);
                    // Deletion happens only in onSuccess, so after a failed upload the logs stay
                    // on disk.
                    FileUtils.deleteRecursive(new File(StoragePaths.logDir + "/"));
                    FileUtils.deleteRecursive(file);
                }

                @Override
                public void onError(String error, String message) {
                    Log.i("LogUploader", "上传日志失败：" + message);
                }
            });
        } catch (Exception e) {
            Log.e("LogUploader", "上传文件异常：" + e.getMessage());
        }
    }
}
