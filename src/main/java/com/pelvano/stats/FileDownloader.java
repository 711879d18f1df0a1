/*
 * Downloads images, text and mp3 files into folders under the documents directory. Every download
 * runs as a task on one static pool of 200 threads shared by all instances. Each download method
 * checks connectivity, builds a target path from a folder and a file name, and rejects any path
 * whose canonical form lies outside the documents directory, then streams the response to disk.
 * Text and single mp3 downloads fetch the url given to the two-argument constructor, while images
 * and mp3 lists build their own URLs. Results go to the optional DownloadListener, and only the
 * image batch posts its callback to the main thread.
 */
package com.pelvano.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelvano.api.ServerUrls;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
* 该文件下载器
* 1.可以下载图片文件
* 2.可以下载音频文件
* 3.可以下载文字文件
**/
public class FileDownloader {

    /**
     * Static, so downloads started by different instances run at the same time on the same 200
     * threads.
     */
    private static Executor executor = Executors.newFixedThreadPool(200);
    /**
     * Copied from StoragePaths.docDir when this class loads, and isInsideDocDir checks every
     * target path against this copy.
     */
    private static String baseDocDir = StoragePaths.docDir;

    private String url;  //链接地址
    private Context context; //上下文
    private boolean needsDownload; //是否需要下载
    /**
     * Every callback except downImageComplete is called directly on a pool thread.
     */
    private DownloadListener listener;  //下载完成监听

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public FileDownloader(Context context){
        this.context= context;
    }
    public FileDownloader(Context context,String url){
        this.context= context;
        // The argument is a path appended to the API base URL; downloadTxt and downloadMp3 fetch
        // this combined value.
        this.url= ServerUrls.getApiUrl() + url;
        Logger.log("SSSS","urlstr=="+this.url);
    }
    /**
     * @Title: isNetworkAvailable
     * @Description: 判断网络状态
     * @param context
     * @return: boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no ConnectivityManager, no active network, or a network that
        // is not connected or not in the CONNECTED state. It also returns false when any of these
        // calls throws.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            } else {

                NetworkInfo networkinfo = connectivityManager
                        .getActiveNetworkInfo();

                if (networkinfo == null || !networkinfo.isConnected()) {
                    return false;
                }

                if (networkinfo.getState() != NetworkInfo.State.CONNECTED) {
                    return false;
                }

            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Toast 需要在主线程显示
    private void showNoNetworkToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,"网络无连接",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @Title: openConnection
     * @Description: 设置一个新的链接
     * @param posturlstr
     * @return: HttpURLConnection
     */
    private HttpURLConnection openConnection(String posturlstr) {
        URL uploadUrl;
        HttpURLConnection urlConnection = null;
        // Sets POST and keep-alive but sends no body. Any failure, such as a null or malformed
        // URL, is printed and yields null, so the caller's later getInputStream throws inside its
        // own catch.
        try {
            uploadUrl = new URL(posturlstr);
            urlConnection = (HttpURLConnection) uploadUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection
                    .setRequestProperty("Connection", "Keep-Alive");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * @Description: 批量下载图片
     * @param urls
     * @param dir 文件目录
     * @return: void
     */
    public void downloadImages(final List<String> urls,final String dir){
        // One counter serves the whole batch. Each task decrements it in its finally block, also
        // when the path is rejected or the download fails, so the task that reaches zero posts
        // downImageComplete once. An empty list starts no task and never reports completion.
        final AtomicInteger left = new AtomicInteger(urls.size());
        for(int i=0;i<urls.size();i++){
            final int index = i;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean needsDownload = false;

                    if(!isNetworkAvailable(context)){
                        showNoNetworkToast();
                        return;
                    }

                    FileOutputStream out = null;
                    try {
                        String filename = fileNameFromUrl(urls.get(index));
                        // Example: a URL ending in /p/a.jpg with dir "x" becomes
                        // baseDocDir/x/a.jpg.
                        final String path = baseDocDir + "/" + dir + "/" + filename;
                        File file = new File(path);
                        if (!isInsideDocDir(file)) {
                            return;
                        }

                        // A file that already has bytes is kept. A missing file, or one for which
                        // available() reports 0 such as an empty file, is fetched again.
                        if(file.exists()){
                            FileInputStream in = new FileInputStream(path);
                            try {
                                if(in.available()==0){
                                    needsDownload = true;
                                }
                            } finally {
                                in.close();
                            }
                        }else{
                            needsDownload = true;
                        }

                        if(needsDownload){
                            // downloadFile returns null on IOException. Any other exception is
                            // swallowed by the empty catch below, so the batch still counts this
                            // task as ended.
                            downloadFile(urls.get(index),path);
                        }

                    } catch (Exception e) {
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // reported once every image task has ended, on the main thread as before
                        if(left.decrementAndGet()==0 && listener!=null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.downImageComplete();
                                }
                            });
                        }
                    }
                }
            };

            executor.execute(task);
        }
    }


    /**
     * @Description: 下载图片文件
     * @param urlString
     * @param filename
     * @return: File
     */
    private  File downloadFile(String urlString, String filename) {

        String filenameTmp = fileNameFromUrl(urlString);
        // The second parameter is the full target path, not a bare name. The response is copied
        // one byte at a time through two 8 KB buffers. On IOException the partly written file is
        // deleted and null is returned. Otherwise the file is returned after the finally block
        // closes the output and disconnects.
        File file = new File(filename);

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(new FileOutputStream(file),
                    8 * 1024);

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
        } catch (final IOException e) {
            file.delete();
            return null;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();

            if (out != null)
                try {
                    out.close();
                } catch (final IOException e) {
                }
        }
        return file;
    }


    /**
     * @Description: 下载文字
     */
    public void downloadTxt(final String dir ,final String fileName) {
        // Runs entirely on a pool thread; the caller returns at once.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(!isNetworkAvailable(context)){
                    showNoNetworkToast();
                    notifyDownFailed();
                    return;
                }
                FileOutputStream out = null;

                HttpURLConnection uc = openConnection(url) ;
                String sdCard =  StoragePaths.docDir +"/"+ dir + "/" +fileName;

                Logger.log("SSSS","sdCard=="+sdCard);
                File file = new File( sdCard );
                // A rejected path ends the task without any listener call.
                if (!isInsideDocDir(file)) {
                    return;
                }

                InputStream is = null;
                // With the one-argument constructor url is null, so uc is null and this throws;
                // the catch then deletes the file and reports downFailed.
                try {
                    is = uc.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    // createNewFile needs the target folder to exist already; if it does not, the
                    // IOException leads to the catch below.
                    file.createNewFile();//创建文件

                    out = new FileOutputStream(file);

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                    String line;

                    // readLine drops each line terminator and newLine writes the platform
                    // separator, so every line, including the last, ends with one. Reading and
                    // writing both use the default charset.
                    while((line = reader.readLine())!=null){

                        writer.write(line, 0, line.length());
                        writer.newLine();

                    }

                    is.close();
                    reader.close();
                    writer.close();
                    if(listener!=null){
                        listener.downTxtComplete();
                    }

                } catch (Exception e) {
                    // Deletes the partial file before reporting, so no half-written text is left.
                    file.delete();
                    notifyDownFailed();
                } finally {
                    // Runs on every path out of the try, so the connection is disconnected on
                    // failure too; the success path has already closed is and out before this.
                    closeDownload(is, uc, out);
                }
            }
        };

        executor.execute(runnable);

    }



    /** Closes a download's response stream, connection and file; any of them may be null. */
    private static void closeDownload(InputStream is, HttpURLConnection uc, FileOutputStream out) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (uc != null) {
            uc.disconnect();
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description: 下载mp3文件
     */
    public void downloadMp3(final String dir ,final String fileName) {
        // Same flow as downloadTxt, but copies raw bytes in 1 KB chunks so the file matches the
        // response exactly. Success calls downMp3Complete. Failure deletes the file and calls
        // downFailed, both on the pool thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(!isNetworkAvailable(context)){
                    showNoNetworkToast();
                    notifyDownFailed();
                    return;
                }
                FileOutputStream out = null;

                HttpURLConnection uc = openConnection(url) ;
                // The file name is used as given, with no extension added, unlike in
                // downloadMp3List.
                String sdCard =  baseDocDir + "/" + dir + "/" +fileName;
                File file = new File( sdCard );
                if (!isInsideDocDir(file)) {
                    return;
                }
                InputStream is = null;
                try {
                    is = uc.getInputStream();
                    file.createNewFile();//创建文件
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while((len = is.read(buffer))!=-1){
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    is.close();
                    out.close();
                    if(listener!=null){
                        listener.downMp3Complete();
                    }
                } catch (Exception e) {
                    file.delete();
                    notifyDownFailed();
                } finally {
                    closeDownload(is, uc, out);
                }
            }
        };

        executor.execute(runnable);
    }



    /**
     * names, videoIds and aids are parallel lists read at the same index. videoIds sets the count,
     * so the other two must be at least as long.
     */
    public void downloadMp3List(final List<String> names, final List<String> videoIds, final List<String> aids, final String dir) {
        Environment.getExternalStorageDirectory().getPath();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(!isNetworkAvailable(context)){
                    showNoNetworkToast();
                    notifyDownFailed();
                    return;
                }

                String URL ="";
                // Entries are fetched one after another, in list order, on a single pool thread.
                for (int i=0;i<videoIds.size();i++) {

                    if(AgoraConfig.emMode)
                    {
                        // Both forms carry the current user's id and the video id, and EM mode
                        // adds type=EM; UserInfo.getUser() must return a user here.
                        URL = ServerUrls.getApiUrl() + "/lesson/getStuVideo?userId="+UserInfo.getUser().getId()+"&videoId="+videoIds.get(i)+"&type=EM";
                    }else
                    {
                        URL = ServerUrls.getApiUrl() + "/lesson/getStuVideo?userId="+UserInfo.getUser().getId()+"&videoId="+videoIds.get(i);
                    }
                    HttpURLConnection uc = openConnection(URL) ;
                    // Example: name "L1" with dir "m" gives baseDocDir/m/L1.mp3.
                    String sdCard =  baseDocDir + "/" + dir + "/" +names.get(i)+".mp3";
                    File file = new File( sdCard );
                    if (!isInsideDocDir(file)) {
                        continue;
                    }

                    // Only entries whose aid equals "1" are downloaded.
                    if (aids.get(i).equals("1")) {
                        FileOutputStream out = null;
                        InputStream is = null;
                        try {
                            is = uc.getInputStream();
                            file.createNewFile();//创建文件
                            out = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            while((len = is.read(buffer))!=-1){
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                            is.close();
                            out.close();
                        } catch (Exception e) {
                            // A failed entry is only logged and the loop moves on, with no
                            // downFailed call and no deletion of the partial file.
                            Logger.log("SSSS","创建文件失败："+e.getMessage());
                        } finally {
                            closeDownload(is, uc, out);
                        }
                    }

                }
                if(listener!=null)
                {
                    // Called once after the loop, whatever happened to individual entries.
                    listener.downMp3ListComplete();
                }
            }
        };

        executor.execute(runnable);
    }
    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and requires the
     * base plus a separator as the prefix. So a dir such as "../x", the documents directory itself
     * and a sibling such as doc2 are all rejected. An IOException while resolving either path also
     * gives false.
     */
    private static boolean isInsideDocDir(File file) {
        try {
            String base = new File(baseDocDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @Title: fileNameFromUrl
     * @Description: 从url中提取文件名称
     * @param urlString
     * @return: String
     */
    public String fileNameFromUrl(String urlString) {
        // Names ending in .jpg or .png keep their last path segment. Otherwise the text after a
        // single "docId=" gets ".jpg" added. Anything else is named by the URL's hash plus ".jpg".
        String filename = null;
        if(urlString.endsWith(".jpg")){
            String []split =  urlString.split("/");
            filename = split[split.length-1];
        }else if(urlString.endsWith(".png")){
            String []split =  urlString.split("/");
            filename = split[split.length-1];
        }else{
            String []split =  urlString.split("docId=");
            // split drops trailing empty strings, so a URL ending in "docId=" yields one part and
            // gets the hash name, and two occurrences give three parts and also fall through.
            // Example: "...?docId=42" becomes "42.jpg".
            if(split!=null&&split.length==2){
                filename = split[1]+".jpg";
            }else{
                // A negative hash prints as eight hex digits; for example, -1 gives
                // "ffffffff.jpg".
                filename = Integer.toHexString(urlString.hashCode())+".jpg";
            }
        }
        return filename;
    }

    /** Tells the listener, if there is one, that a download failed. */
    private void notifyDownFailed() {
        if(listener!=null){
            listener.downFailed();
        }
    }

    //监听接口
    public interface DownloadListener{

        /**
         * Posted to the main thread once the last task of a downloadImages batch has ended.
         */
        public void downImageComplete();
        /**
         * Called on the pool thread after the text file is fully written and closed.
         */
        public void downTxtComplete();
        /**
         * Called on the pool thread after a single mp3 has been written and closed.
         */
        public void downMp3Complete();
        /**
         * Called on the pool thread after the whole list has been processed, even if some entries
         * failed.
         */
        void downMp3ListComplete();
        /** Runs on the pool thread when a text or mp3 download fails (the part written is deleted), or finds no network. */
        void downFailed();
    }
}
