/*
 * Wraps the student-side lesson server calls. Every network method except getLessonDocs builds a
 * WebClient.Request, runs it on a new thread, parses the reply with JsonParser and reports through
 * the onSuccess or onError consumer instead of returning a value. getLessonDocs instead runs on
 * the caller's thread, returns an array and throws on failure. The two static label arrays are
 * shared by the lesson-list parsers to build each LessonInfo.statusText, and getCourseSubjects
 * reads a bundled asset through readAssetJson rather than the network.
 */
package com.pelvano.libs.business;

import android.content.Context;

import com.pelvano.libs.android.Consumer;
import com.android.mc.util.StringUtils;
import com.pelvano.libs.android.WebClient;
import com.pelvano.libs.business.models.KeyValue;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.LessonInfo;
import com.pelvano.libs.business.models.MediaInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.utils.Md5Utils;
import com.pelvano.library.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 学生端课程相关的API，处理与课程服务器的交互过程
 */
public class LessonApi {
    /**
     * Indexed by lessonStatus when statusText is built, so only statuses 0 to 2 are accepted; any
     * other value throws ArrayIndexOutOfBoundsException inside the parsing loop.
     */
    private static String[] lessonStatusTexts={"","","" };
    /**
     * Indexed by lessonType in the same way, so only types 0 to 3 are accepted.
     */
    private static String[] lessonTypeNames={"","","",""};

    /**
     * Only static methods exist, so no instances are created.
     */
    private LessonApi() {
    }

    /**
     * 学生登录，成功后回调用户信息
     * @param onSuccess
     * @param onError
     */
    public static void login(final Consumer<MediaInfo> onSuccess,
                         final Consumer<UploadError> onError,
                         final String userName,
                         final String password){
        // Both callbacks run on this worker thread, not on the caller's thread, so a caller that
        // updates views must hand the result back to its own thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("",""+userName+"");
                    // The input checks run before any request and report code 0, while server
                    // refusals and exceptions below report code -1, so callers can tell the two
                    // apart.
                    if (StringUtils.isEmpty(userName)){
                        onError.accept(new UploadError(0,"用户名不可为空"));
                        return ;
                    }
                    if (StringUtils.isEmpty(password)){
                        onError.accept(new UploadError(0,"密码不可为空"));
                        return ;
                    }
                    final WebClient.Request request=new WebClient.Request(AgoraConfig.studentApiUrl);
                    request.addParam("action", "login");
                    request.addParam("userName", userName);
                    // The password is sent as the MD5 digest of its bytes, not as plain text.
                    request.addParam("password", Md5Utils.md5(password.getBytes()));
                    request.addParam("userType", "student");
                    String data = WebClient.execute(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    // The server's success flag decides the branch; when it is false, the server's
                    // message text is passed on unchanged.
                    if (resultJson.getBoolean("success")){
                        JsonMap<String,Object> json=resultJson.getJsonMap("user");
                        MediaInfo info=new MediaInfo();
                        // The whole raw response string is kept in size, and the user fields from
                        // the nested user object are spread over type, title, duration, url and
                        // cover exactly as the lines below assign them.
                        info.size=data;
                        info.type=json.getInt("userId");
                        info.title= json.getStr("userName");
                        info.duration=json.getStringNoNull("headPicUrl");
                        info.url=json.getStringNoNull("ucUserName");
                        info.cover=json.getStringNoNull("ucPassword");
                        onSuccess.accept(info);
                    } else{
                        //登录出错，返回相应的出错信息
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    // Appending "" turns a null exception message into the text "null", so onError
                    // never receives a null message.
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }

    /**
     * 获取学生当天的课程列表，回调传递LessonInfo类型的列表
     * @param onSuccess
     * @param onError
     * @param studentId
     */
    public static void getTodayLessons(final Consumer<ArrayList<LessonInfo>> onSuccess,
                                       final Consumer<UploadError> onError,
                                       final int studentId){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("",""+studentId+"");
                    final WebClient.Request request=new WebClient.Request(AgoraConfig.lessonApiUrl);
                    request.addParam("action", "get_today_lessons");
                    request.addParam("studentId", studentId+"");
                    String data = WebClient.execute(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    if (resultJson.getBoolean("success")){
                        java.util.List<JsonMap<String,Object>> jsonList=
                                resultJson.getList_JsonMap("rows");
                        // An empty rows list still counts as success and yields a new empty list,
                        // so onSuccess never receives null.
                        if (jsonList.size()>0){
                            ArrayList<LessonInfo> list=new ArrayList<>();
                            for(JsonMap<String,Object> json:jsonList){
                                LessonInfo info=new LessonInfo();
                                info.lessonId=json.getInt("lessonId");
                                info.teacherNickName=json.getStr("teacherNickName");
                                info.subjectName=json.getStr("subjectName");
                                info.timespan=json.getStr("timespan");
                                info.lessonStatus=json.getInt("lessonStatus");
                                info.lessonType=json.getInt("lessonType");
                                // Example: lessonType 1 and lessonStatus 2 give
                                // lessonTypeNames[1], a CRLF, then lessonStatusTexts[2]. A
                                // lessonType of 4 or a lessonStatus of 3 throws here; the catch
                                // below then discards the whole list and calls onError.
                                info.statusText=lessonTypeNames[info.lessonType]+"\r\n"+lessonStatusTexts[info.lessonStatus];
                                info.teacherId=json.getInt("teacherId");
                                info.teacherUcUserName=json.getStr("teacherUcUserName");
                                // Only status 0 marks a lesson as pending.
                                info.isPending=info.lessonStatus==0;
                                list.add(info);
                            }
                            onSuccess.accept(list);
                        } else{
                            onSuccess.accept(new ArrayList<LessonInfo>());
                        }
                    }  else{
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }

    /**
     * 根据lessonId获取课程的图片列表
     * @param docType 讲义的类型
     * @param lessonId 课程ID
     * @return 讲义图片
     */
    public static LessonDoc[] getLessonDocs(int docType,int lessonId){
            Logger.info("", "" + lessonId);
            // This call blocks the calling thread and has no catch, so network, parsing and cast
            // failures all propagate to the caller.
            WebClient.Request request = new WebClient.Request("http://app.tutoring-service.example:8080/mis/data/business/lessons/LessonDocImagesServlet");
            request.addParam("docType", docType + "");
            request.addParam("lessonId", lessonId + "");
        // Uses executeRaw, unlike the threaded methods in this class, which use execute.
        String result = WebClient.executeRaw(request);
            JsonMap<String, Object> jsonMap = JsonParser.parse(result);
        // Success is judged by the presence of the rows key, not by a success flag; a rows key
        // holding an empty list returns an empty array.
        if (jsonMap.containsKey("rows")) {
            final java.util.List<JsonMap<String, Object>> jsonList =
                    jsonMap.getList_JsonMap("rows");
            if (jsonList.size() > 0) {
                ArrayList<LessonDoc> list = new ArrayList<>();
                for (JsonMap<String, Object> json : jsonList) {
                    LessonDoc doc = new LessonDoc();
                    doc.docId = json.getInt("docId");
                    doc.lessonId = json.getInt("lessonId");
                    doc.docType = json.getInt("docType");
                    doc.docName = json.getStr("docName");
                    // The images entry must be held as an org.json JSONArray inside the map; any
                    // other type makes this cast throw to the caller.
                    JSONArray imgs = (JSONArray) json.get("images");
                    doc.images = new String[imgs.length()];
                    for (int i = 0; i < imgs.length(); i++) {
                        try {
                            // A JSONException on one element is swallowed, leaving that slot null
                            // while the array keeps the full length of imgs.
                            doc.images[i] = imgs.get(i).toString();
                        } catch (JSONException e) {
                        }
                    }
                    list.add(doc);
                }
                Logger.info("", "" + lessonId + "" + list.size() + "");
                return list.toArray(new LessonDoc[0]);
            } else {
                Logger.info("", "" + lessonId + "");
                return new LessonDoc[0];
            }
        }else{
            // The "" prefix guarantees a non-null string, so a null message becomes "null" in both
            // the log line and the exception.
            String errorMsg=""+jsonMap.getStr("message");
            Logger.info("",errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * 搜索课程
     * @param onSuccess
     * @param onError
     * @param studentId
     * @param startTime
     * @param endTime
     * @param subjectId
     * @param lessonStatus
     */
    public static void searchLessons(final Consumer<ArrayList<LessonInfo>> onSuccess,
                                     final Consumer<UploadError> onError,
                                     final int studentId,
                                     final String startTime,
                                     final String endTime,
                                     final String subjectId,
                                     final String lessonStatus
                                    ){
        // Same thread-and-callback pattern as getTodayLessons; the filter strings are passed
        // through as given.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("",""+studentId+"");
                    final WebClient.Request request=new WebClient.Request(AgoraConfig.lessonApiUrl);
                    request.addParam("action", "search_lessons_by_student");
                    request.addParam("studentId", studentId+"");
                    request.addParam("startTime", startTime);
                    request.addParam("endTime", endTime);
                    request.addParam("subjectId", subjectId);
                    request.addParam("lessonStatus", lessonStatus);
                    // The title filter is always sent empty, whatever the caller wants.
                    request.addParam("title", "");
                    String data = WebClient.execute(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    if (resultJson.getBoolean("success")){
                        java.util.List<JsonMap<String,Object>> jsonList=
                                resultJson.getList_JsonMap("rows");
                        if (jsonList.size()>0){
                            ArrayList<LessonInfo> list=new ArrayList<>();
                            for(JsonMap<String,Object> json:jsonList){
                                LessonInfo info=new LessonInfo();
                                info.lessonId=json.getInt("lessonId");
                                info.teacherNickName=json.getStr("teacherNickName");
                                info.subjectName=json.getStr("subjectName");
                                info.timespan=json.getStr("timespan");
                                info.lessonStatus=json.getInt("lessonStatus");
                                info.lessonType=json.getInt("lessonType");
                                // Unlike getTodayLessons, this parser also fills title, so the two
                                // result lists differ in that field.
                                info.title=json.getStr("title");
                                info.statusText=lessonTypeNames[info.lessonType]+"\r\n"+lessonStatusTexts[info.lessonStatus];
                                info.teacherId=json.getInt("teacherId");
                                info.teacherUcUserName=json.getStr("teacherUcUserName");
                                info.isPending=info.lessonStatus==0;
                                list.add(info);
                            }
                            onSuccess.accept(list);
                        } else{
                            onSuccess.accept(new ArrayList<LessonInfo>());
                        }
                    }  else{
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }

    public static List<KeyValue> getCourseSubjects(Context context){
        // The asset name gets ".json" appended by readAssetJson, so this opens
        // course_lesson_status.json from the app's assets.
        String json=readAssetJson(context,"course_lesson_status");
        JsonMap<String ,Object> map= JsonParser.parse(json);
        // Each entry in the status array becomes one KeyValue, with subjectId as the key and
        // subjectName as the value, and the asset's order is kept.
        List<JsonMap<String,Object>> status=map.getList_JsonMap("status");
        ArrayList<KeyValue> list=new ArrayList<>();
        for(JsonMap<String,Object> json1:status){
            KeyValue keyValue=new KeyValue();
            keyValue.key=json1.getStr("subjectId");
            keyValue.value=json1.getStr("subjectName");
            list.add(keyValue);
        }
        return list;
    }

    private static String readAssetJson(Context context,String name){
        // This empty string is returned unchanged when the asset cannot be opened or read.
        String result = "";
        try {
            InputStream execlFileInput = context.getAssets().open(name + ".json");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies the stream one byte at a time until read() returns -1 at the end of the
            // stream.
            for (int c = execlFileInput.read(); c != -1; c = execlFileInput.read()) {
                baos.write(c);
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            result = baos.toString();
        } catch (IOException e) {

        }
        return  result;
    }
    /**
     * 提交表单方法，params中的字段作为请求参数提交
     */
    public static void submitForm(final Consumer<String> onSuccess,
                                  final Consumer<UploadError> onError,
                                  final HashMap<String,Object> params,
                                  final boolean isRelease){
        // Same thread-and-callback pattern as the other asynchronous calls in this class.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebClient.Request request =
                            new WebClient.Request(isRelease ? AgoraConfig.submitFormUrl : AgoraConfig.submitFormTestUrl);
                    for(String key :params.keySet()){
                        // Every value in params must be a String; any other type throws
                        // ClassCastException, which the catch turns into an onError call.
                        request.addParam(key,(String) params.get(key));
                    }
                    //执行请求
                    String data = WebClient.execute(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    //判断是否成功
                    if (resultJson.getBoolean("success")){

                        // On success, the server's msg text is passed on as the result.
                        onSuccess.accept(""+resultJson.getStringNoNull("msg"));
                    } else{
                        // On failure, msg is preferred; only when msg is empty does the message
                        // field supply the error text.
                        if (StringUtils.isEmpty(resultJson.getStringNoNull("msg"))){
                             //没有msg时返回message中的出错信息
                             onError.accept(new UploadError(-1, resultJson.getStr("message")));
                        }else {
                            //提交失败，返回msg中的出错信息
                            onError.accept(new UploadError(-1,""+resultJson.getStringNoNull("msg")));
                        }
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }

    /**
     * 修改状态
     */
    public static void changeLessonState(final Consumer<String> onSuccess,
                                         final  Consumer<UploadError> onError,
                                         final String lessonId,
                                         final String lessonStatus){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lesson id and status go into the URL path, not into parameters; for
                    // example, lessonId "15" and lessonStatus "2" give changeLessonStateUrl
                    // followed by "15/0/2".
                    final WebClient.Request request=new WebClient.Request(AgoraConfig.changeLessonStateUrl+lessonId+"/0/"+lessonStatus);
                    //执行请求
                     String data = WebClient.execute(request);
                     JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    // Failure handling mirrors submitForm: msg first, then message when msg is
                    // empty.
                    if (resultJson.getBoolean(("success"))){
                        onSuccess.accept(""+resultJson.getStringNoNull("msg"));
                    }else{
                        if (StringUtils.isEmpty(resultJson.getStringNoNull("msg"))){
                            //没有msg时返回message中的出错信息
                            onError.accept(new UploadError(-1, resultJson.getStr("message")));
                        }else {
                            //修改失败，返回msg中的出错信息
                            onError.accept(new UploadError(-1,""+resultJson.getStringNoNull("msg")));
                        }
                    }

                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }
}
