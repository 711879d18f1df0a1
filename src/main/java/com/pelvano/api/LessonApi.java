/*
 * Sends the ApiService calls as asynchronous HTTP posts and hands each outcome to the caller's
 * Callback. Most methods build a URL from a fixed path and the caller's map with one of the
 * inherited builders, then post that same map through the HttpHelper client. Object-valued maps go
 * through buildServerInfoUrl and post, and String-valued maps go through buildDeviceUpdateUrl and
 * postTagged with a trailing tag. A 2xx reply usually reaches onSuccess as raw text; a few methods
 * parse it into model lists, and many run it through parseResult, which can toast a server message
 * and posts events for failure codes 95 and 93. Transport failures are logged with the URL and
 * reported through onError, and some calls also show a loading dialog kept in one shared field.
 */
package com.pelvano.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.VoiceInfo;
import com.pelvano.libs.business.models.ExpressionInfo;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.RoomSettings;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented calls answer through the Callback from inside an AsyncHttpResponseHandler, so
 * results arrive after the calling method has returned and never as its return value. The only
 * state kept per instance is the context, the client, apiPath and the current loading dialog, so
 * one instance can serve many calls in a row.
 */
public class LessonApi extends RequestUrlBuilder implements ApiService {
    /**
     * Obtained from HttpHelper.getInstance in both constructors. Every request leaves through its
     * post, postTagged or sendTagged method, each given a fresh AsyncHttpResponseHandler whose
     * onSuccess or onFailure delivers the outcome.
     */
    private HttpHelper httpClient;
    /**
     * Hosts the loading dialogs, the toasts that parseResult shows, and the AppInfo checks in
     * sendVerifyCode. The same context is used for the whole life of this object, whatever screen
     * a later call comes from.
     */
    Context context;
    /**
     * Set only by the two-argument constructor. request and deleteMessage use it as their
     * request path, so with the one-argument constructor they pass null to the builder.
     */
    String apiPath;
    /**
     * One field holds the loading dialog for every request on this instance. Each call that shows
     * a dialog first closes any dialog still held and then replaces it, and dismissLoading closes
     * whatever is stored at that moment. So when two such requests overlap, the first dialog closes
     * when the second is shown, and the first to finish closes the second one's dialog.
     */
    LoadingProgressDialog loadingDialog;

    /**
     * Neither constructor sets loadingDialog, so it starts null and dismissLoading does nothing
     * until some call shows a dialog.
     */
    public LessonApi(Context context) {
        this.httpClient = HttpHelper.getInstance();
        this.context = context;
    }

    /**
     * Use this constructor when request or deleteMessage will be called, since both post
     * to apiPath.
     */
    public LessonApi(Context context, String apiPath) {
        this.httpClient = HttpHelper.getInstance();
        this.context = context;
        this.apiPath = apiPath;
    }


    /**
     * Expects a reply with data.version and data.emotions, a list of groups that each hold a
     * groupId and an ets list, and flattens it into one ExpressionInfo per ets entry. Nothing here
     * catches an exception thrown while reading the reply, so if a JsonMap accessor throws on a
     * missing part, neither callback method runs.
     */
    @Override
    public void getExpressionInfos(HashMap<String, Object> params, final Callback<List<ExpressionInfo>> callback) {

        String url = buildServerInfoUrl("/version/getEmotion", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String s = new String(bytes);
                JsonMap<String, Object> map = JsonParser.parse(s);

                // The whole list is built before the callback runs, so the caller gets either
                // every entry or no call at all, never a partial list.
                List<ExpressionInfo> ementryList = new ArrayList<>();
                JsonMap<String, Object> data = map.getJsonMap("data");
                // One version string is read for the whole reply and copied onto every entry,
                // whatever group it comes from.
                String version = data.getStr("version");
                List<JsonMap<String, Object>> list_jsmap = data.getList_JsonMap("emotions");
                for (JsonMap<String, Object> jm0 : list_jsmap) {
                    // A group whose map is empty is skipped rather than read for groupId and ets.
                    // This check does not cover a non-empty group that lacks those keys.
                    if (jm0.size() > 0) {
                        int group = jm0.getInt("groupId");
                        List<JsonMap<String, Object>> ets = jm0.getList_JsonMap("ets");
                        // Example: a group with groupId 2 whose ets holds two maps adds two
                        // entries, both tagged with group 2 and the reply's version.
                        for (JsonMap<String, Object> jm : ets) {
                            ExpressionInfo entry = new ExpressionInfo();
                            // Every key of the ets map is copied onto the entry by name through
                            // setAttrributeValue, so the model receives whatever field names the
                            // server sends.
                            for (String attr_name : jm.keySet()) {

                                entry.setAttrributeValue(entry, attr_name, jm.get(attr_name));
                                // Version and group are set inside the key loop, once per key. An
                                // ets map with no keys still produces an entry, but that entry
                                // gets neither version nor group.
                                entry.setVersion(version);
                                entry.setGroupId(group);
                            }
                            ementryList.add(entry);
                        }
                    }
                }
                // An empty emotions list gives onSuccess an empty list, not an error.
                callback.onSuccess(ementryList);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "请求网络表情失败url:" + url + "error:" + throwable.getMessage());
                // Unlike the other calls here, the first onError argument is the HTTP status code
                // as text, so a 404 reply gives "404".
                callback.onError(i + "", throwable.getMessage());
            }
        });
    }

    @Override
    public void getDomain(HashMap<String, Object> params, final Callback<String> callback) {
        // The raw body is returned unparsed. Only this method and getServerAddress pass "serverInfo"
        // as the third builder argument.
        final String url = buildServerInfoUrl("/server/getCloudServer", params, "serverInfo");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Success logs the URL together with the full body at info level and then passes
                // the same text on.
                String s = new String(bytes);
                Logger.info("dev", "请求服务端域名成功url:" + url + "data:" + s);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "请求服务域名接口url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void uploadError(HashMap<String, Object> params, final Callback<Void> callback) {
        String url = buildServerInfoUrl("/device/errReport", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply body is ignored. onSuccess(null) runs for any 2xx reply, including one
                // whose body reports a failure, so the caller learns only that the upload was
                // accepted at the HTTP level.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "上传错误信息失败url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }


    /**
     * Turns a reply of the form result plus data, a list of items each with docName, docId and
     * childDocs, into LessonDoc objects. A success reply with at least one document goes to
     * onSuccess. An empty list, a result other than success, or malformed JSON each go to onError
     * with a fixed first argument and a reason as the second.
     */
    @Override
    public void getLessonDocs(HashMap<String, Object> params, final Callback<List<LessonDoc>> callback) {


        String url = buildServerInfoUrl("/lesson/getStuLessonDocList", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<LessonDoc> list = new ArrayList<>();
                String json = new String(bytes);
                // The raw reply is logged before parsing, so a malformed body can still be seen in
                // the log when the catch below reports it.
                Logger.info("SSSS", "jsonStr==" + json);
                try {
                    // Each field read builds a new JSONObject from the same text. A missing result
                    // key throws JSONException, which the catch below turns into onError.
                    String result = new JSONObject(json).getString("result");
                    // Only the exact text "success" takes this branch. Any other value, including
                    // a different case, goes to the error branch below.
                    if (result.equals("success")) {
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                        // Example: result "success" with data [{docName "A", docId 7, childDocs
                        // [{docId "71"}, {docId "72"}]}] yields one LessonDoc named A with id 7
                        // and child ids ["71", "72"].
                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            LessonDoc lessonDoc = new LessonDoc();
                            JSONObject jsonObject = jsonArray.getJSONObject(ii);
                            // Each item must have docName, an integer docId and a childDocs array.
                            // If any one is missing, the exception aborts the whole loop and the
                            // reply is reported through onError, not as a shorter list.
                            String docName = jsonObject.getString("docName");
                            int docId = jsonObject.getInt("docId");
                            JSONArray childDocs = jsonObject.getJSONArray("childDocs");
                            List<String> doclist = new ArrayList<>();
                            for (int docI = 0; docI < childDocs.length(); docI++) {
                                JSONObject childDocsJsonObject = childDocs.getJSONObject(docI);
                                // Child ids are read with getString, which on Android turns a
                                // numeric docId such as 71 into "71". So the child list always
                                // holds strings, while the parent id is read as an int.
                                String children_docId = childDocsJsonObject.getString("docId");
                                doclist.add(children_docId);
                            }
                            lessonDoc.setDocName(docName);
                            lessonDoc.setDocId(docId);
                            lessonDoc.setChildDocs(doclist);
                            list.add(lessonDoc);
                        }
                        // An empty data array is reported as an error with its own reason, so
                        // onSuccess only ever receives a list with at least one document.
                        if (list.size() > 0) {
                            callback.onSuccess(list);
                        } else {
                            callback.onError("请求失败getStuLessonDocList", "没有课件");
                        }
                    } else {
                        // A non-success reply must still carry a data array. Without one,
                        // getJSONArray throws and the catch reports the exception message; with
                        // one, the result text itself becomes the error detail.
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                        if (jsonArray == null) {
                            callback.onError("请求失败getStuLessonDocList", "返回数据为空");
                        } else {
                            callback.onError("请求失败getStuLessonDocList", result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Every JSON error from either branch ends here, with the parser's message as
                    // the second argument.
                    callback.onError("请求失败getStuLessonDocList", e.getMessage());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取课件列表url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void getClassMembers(HashMap<String, Object> params, final Callback<List<Object>> callback) {

        String url = buildServerInfoUrl("/lesson/viewStuLessonDoc", params, null);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply is ignored and onSuccess receives null, so the caller learns only that
                // the post finished with a 2xx status.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "请求网络表情失败url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void updateDevice(HashMap<String, String> params, Context context, final Callback<Void> callback) {
        // The only call here that passes "deviceUpdate" as the third builder argument; the other
        // String-map calls pass "".
        String url = buildDeviceUpdateUrl("/device/update", params, "deviceUpdate");
        // postTagged takes the URL, the map, the handler and then a tag. This call and almost
        // every other one pass an empty tag.
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // As in uploadError, the body is not read and the callback gets null for any 2xx
                // reply.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "上传设备信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getStudentRanking(HashMap<String, Object> params, final Callback<List<Object>> callback) {
    }

    @Override
    public void getTeacherComments(HashMap<String, Object> params, final Callback<List<Object>> callback) {
    }

    @Override
    public void getUnreadMessageCount(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/notification/getUnreadMessTotalNum", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The count is passed on as the raw reply text; the caller extracts the number
                // from it.
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure logging tells apart an error body that is null or empty from one with
                // content, which is logged as text. The callback receives the same arguments
                // either way.
                if (bytes == null || bytes.length == 0) {
                    Logger.info("SSSS", "arg2==null");
                } else {
                    Logger.info("SSSS", "error==" + new String(bytes));
                }
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");


    }

    @Override
    public void uploadFile(HashMap<String, Object> params, File file, final Callback<String> callback) {

        String url = buildServerInfoUrl("/person/uploadHeadImg", params, "");
        // The file is added after the URL is built, so the builder sees the map without it while
        // the post sends it under multipartFile. The caller's map is changed in place and still
        // holds the file after this call.
        params.put("multipartFile", file);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // This method shows no dialog of its own. dismissLoading here closes whatever
                // dialog another call on this instance has left in loadingDialog, on success and
                // on failure alike.
                dismissLoading();
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                // Prefixing "" turns a null exception message into the text "null", while calls
                // that pass getMessage() directly hand null to onError.
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        });
    }

    @Override
    public void submitFeedback(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/person/feedback", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // Only what parseResult returns reaches the caller: the data field as
                        // text, "" when the reply has no data, or null when parsing throws, for
                        // example on a non-JSON body or a fail reply without message or code. A
                        // fail reply is also toasted and still arrives through onSuccess.
                        callback.onSuccess(parseResult(new String(bytes), true));
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                        callback.onError("请求失败", throwable.getMessage());
                    }
                }
                , "");
    }

    @Override
    public void getTeacherDetail(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/app/contract/queryContractList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // Handled like submitFeedback. The caller sees only the extracted data or
                        // null, never the result, code or message fields.
                        callback.onSuccess(parseResult(new String(bytes), true));
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                        callback.onError("请求失败", throwable.getMessage());
                    }
                }
                , "");
    }

    /**
     * Builds one VoiceInfo per element of data. The result field is never consulted, so any reply
     * that carries a data array counts as success.
     */
    @Override
    public void getVoiceRecords(HashMap<String, Object> params, final Callback<List<VoiceInfo>> callback) {

        String url = buildServerInfoUrl("/lesson/getStuTrailVideoList", params, null);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                List<VoiceInfo> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A JSON error is caught and reported through onError, and no partial list is
                    // delivered.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        VoiceInfo voiceInfo = new VoiceInfo();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(ii);
                        // Both fields are read with getString, so numeric values arrive in their
                        // text form, for example a voiceTime of 12 becomes "12".
                        String id = jsonObject1.getString("id");
                        String voiceTime = jsonObject1.getString("voiceTime");
                        voiceInfo.setId(id);
                        voiceInfo.setVoiceTime(voiceTime);
                        // Each record starts with its delete flag set to false, whatever the reply
                        // contains.
                        voiceInfo.setDelete(false);
                        list.add(voiceInfo);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("请求失败", e.getMessage());
                    return;
                }
                // Runs after the try block, so onSuccess is reached only when parsing completed.
                callback.onSuccess(list);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure is logged and reported through onError.
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());

            }
        });
    }

    @Override
    public void fetchLatestVersion(HashMap<String, Object> params, final Callback<String> callback) {

        // Passes null as the third builder argument, like getVoiceRecords and enterClassroom, and
        // forwards the reply unparsed.
        String url = buildServerInfoUrl("/version/getLatestVersion", params, null);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void enterClassroom(HashMap<String, Object> params, final Callback<String> callback) {
        String url = buildServerInfoUrl("/lesson/enterClass", params, null);
        // The built URL is logged before sending, so the exact address appears in the log even if
        // the request never completes.
        Logger.info("SSSS", "enterClass==" + url);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "进入教室url:" + url + "error:" + throwable.getMessage());
                // The detail puts the HTTP status before the message, so a 500 with message
                // "Server Error" reads "500-->Server Error", and a null message shows as "null".
                callback.onError("请求失败", i + "-->" + throwable.getMessage());
            }
        });
    }

    @Override
    public void getChatHistory(HashMap<String, Object> params, Callback<List<Object>> callback) {

    }

    @Override
    public void getLiveToken(HashMap<String, Object> params, final Callback<String> callback) {
        // Uses the same path and builder arguments as getVoiceRecords but hands the raw reply to
        // the caller instead of turning it into records.
        String url = buildServerInfoUrl("/lesson/getStuTrailVideoList", params, null);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // As in getVoiceRecords, a transport failure is logged and reported through
                // onError.
                LogWriter.error("ApiInfo", "newurl:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void getRoomPassword(HashMap<String, Object> params, final Callback<String> callback) {
        String url = buildServerInfoUrl("/lesson/delStuTrailVideo", params, null);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                // The reply text goes to onSuccess unchanged; this method reads nothing from it.
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "删除StuTrailVideo失败 url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    /**
     * Reads data.items as a string and gives it to JsonUtils with a TypeToken. The token carries
     * the list's element type RoomSettings, which type erasure would otherwise lose, so the result
     * is a typed list rather than generic maps.
     */
    @Override
    public void getLessonSchedule(HashMap<String, String> params, final Callback<List<RoomSettings>> callback) {

        String url = buildDeviceUpdateUrl("/lesson/getStuLesson", params, "");
        // The only request here tagged "dev"; every other postTagged call passes an empty tag.
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The try covers decoding, mapping and the callback. Any exception, such as one
                // from reading a missing data or items, becomes onError with its message instead
                // of escaping the handler.
                try {
                    String s = new String(bytes);
                    JsonMap<String, Object> map = JsonParser.parse(s);
                    JsonMap<String, Object> data = map.getJsonMap("data");
                    // items is taken as text and parsed a second time by Gson, so this works only
                    // when getStr returns it as JSON text.
                    String items = data.getStr("items");
                    List<RoomSettings> item = JsonUtils.fromJsonToList(items, new TypeToken<List<RoomSettings>>() {
                    }.getType());
                    // Because this call is inside the try, an exception thrown by the caller's own
                    // onSuccess is also caught, and onError then runs after onSuccess.
                    callback.onSuccess(item);
                } catch (Exception e) {
                    callback.onError("请求失败", e.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取课表信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "dev");
    }

    @Override
    public void getMyCourses(HashMap<String, Object> params, final Callback<String> callback) {
        // The reply is forwarded unparsed. A server-side refusal inside a 2xx reply reaches
        // onSuccess, and the caller has to detect it in the text.
        String url = buildServerInfoUrl("/tea/user/changePwd", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void getStudentInfo(HashMap<String, String> params, final Callback<String> callback) {

        // A String-map call, so it goes through buildDeviceUpdateUrl and postTagged. The body is
        // handed over as decoded text.
        String url = buildDeviceUpdateUrl("/device/getLastPingInterval", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void fetchServerConfig(final Callback<String> callback) {
        // Takes no parameters from the caller. A fresh empty map goes to both the builder and the
        // post, so the caller cannot add fields to this request.
        HashMap<String, Object> params = new HashMap<>();
        String url = buildServerInfoUrl("/server/getCloudServerList", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void sendPingReport(HashMap<String, String> params, final Callback<String> callback) {

        // The report fields come entirely from the caller's map. The reply is returned as text
        // without checking any result field.
        String url = buildDeviceUpdateUrl("/device/uploadPingTest", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void createContractPayOrder(HashMap<String, String> params, final Callback<String> callback) {

        // Forwards the raw reply. No parseResult runs, so a fail reply causes no toast and no code
        // 95 or 93 event here.
        String url = buildDeviceUpdateUrl("/app/pay/start", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getSubtitleUrl(HashMap<String, Object> params, final Callback<String> callback) {

        // An Object-map call, built with buildServerInfoUrl and sent with post rather than
        // postTagged. The reply is returned unparsed.
        String url = buildServerInfoUrl("/lesson/studentFinishLesson", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "学生结束课程 url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });

    }

    @Override
    public void getCoverUrl(HashMap<String, Object> params, final Callback<String> callback) {
    }

    @Override
    public void fetchEvaluateItems(HashMap<String, String> params, final Callback<String> callback) {

        // Like the other plain String-map calls, success forwards the body as text, and failure
        // logs the URL and passes the exception message to onError.
        String url = buildDeviceUpdateUrl("/lesson/getLessonCommentConfig", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void submitEvaluate(HashMap<String, String> params, final Callback<String> callback) {

        // The reply is not inspected. Whatever the server says about the submission reaches
        // onSuccess when the status is 2xx.
        String url = buildDeviceUpdateUrl("/lesson/finishLesson", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getMediaList(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/lesson/getMediaList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The whole body is logged at debug level before it is forwarded, so a long list
                // appears in full in the log.
                Logger.debug("mediaList", "new String(arg2) = " + new String(bytes));
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                LogWriter.error("ApiInfo", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getHomeBanners(HashMap<String, String> params, final Callback<String> callback) {

        // Handled like the other raw-text String-map calls: no dialog and no parseResult, with the
        // body forwarded as it is.
        String url = buildDeviceUpdateUrl("/tea/user/login", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getNoticeList(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/tea/workorder/getSelectMenu", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getFeedbackList(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/tea/workorder/addWorkOrder", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getCourseCategories(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/tea/workorder/hasUntreated", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getMessageList(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/getDynamicKey", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getGroupMembers(HashMap<String, Object> params, Callback<List<Object>> callback) {
    }

    @Override
    public void getTopicList(HashMap<String, Object> params, final Callback<List<Object>> callback) {
    }

    @Override
    public void getQuestionList(HashMap<String, Object> params, final Callback<List<Object>> callback) {
    }

    @Override
    public void getShareLink(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getQrCode(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getAgreementText(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getPrivacyPolicy(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getHelpDoc(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getAboutContent(HashMap<String, Object> params, Callback<String> callback) {
    }

    @Override
    public void getHomePageData(HashMap<String, String> params, final Callback<String> callback) {
        // The reply goes to onSuccess as text. Only the failure handler inspects the error body.
        String url = buildDeviceUpdateUrl("/app/index/getIndexData", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only a null body counts as absent here. An empty array is logged as "error=="
                // with nothing after it, unlike getUnreadMessageCount, which also checks the
                // length.
                if (bytes == null) {
                    Logger.info("SSSS", "error==null");
                } else {
                    Logger.info("SSSS", "error==" + new String(bytes));
                }
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getInviteRecords(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/index/getOneToOneIndexData", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Uses parseResult with single true, so on a fail reply the message is toasted and
                // the caller still gets onSuccess with whatever the data field held.
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void fetchRecommends(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/config/getHotActive", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                // The detail is prefixed with "", so a null exception message reaches onError as
                // the text "null".
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getRefundStatus(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/config/getRecommend", params, "");


        // Each parameter key and value is logged before sending, so every value the caller put in
        // the map appears in the log.
        for (String key : params.keySet()) {
            //获取key对应的value
            Object val = params.get(key);
            Logger.info("SSSS", "key = " + key + " val = " + val);
        }
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    /**
     * The only dialog call where the caller chooses through show. When show is false, no dialog is
     * shown, but both handlers still call dismissLoading and close any dialog another call left
     * behind.
     */
    @Override
    public void fetchCached(HashMap<String, String> params, boolean show, final Callback<String> callback) {
        Logger.info("SSSS", "doLogin");
        // Creating and showing the dialog is wrapped in a try, so an exception there is swallowed
        // and the login request is still sent.
        if (show) {
            try {
                dismissLoading();
                loadingDialog = new LoadingProgressDialog(context, "正在登录中...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } catch (Exception e) {
                // The message is fetched and thrown away, so a failed show leaves nothing in the
                // log from this catch.
                e.getMessage();
            }
        }

        String url = buildDeviceUpdateUrl("/user/login", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed before the body is logged and passed on, so it is already
                // gone when the caller's onSuccess runs.
                dismissLoading();
                Logger.debug("Login", "data = " + new String(bytes));
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failure is logged twice, through Logger at debug level and through
                // LogWriter. Only then does the callback run.
                dismissLoading();
                Logger.debug("Login", "获取APP版本信息url:" + url + "error:" + throwable.getMessage());
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getRecommendTeachers(HashMap<String, String> params, final Callback<String> callback) {
        // Shows its dialog unconditionally and without a try. If creating or showing it throws,
        // the exception leaves this method before the request is built, so nothing is sent and the
        // callback never runs.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在注册中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        String url = buildDeviceUpdateUrl("/user/register", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                // parseResult runs with single false. Codes 95 and 93 still post their events, but
                // no toast appears, and the raw body reaches the caller whatever the result was.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void sendVerifyCode(HashMap<String, String> params, final Callback<String> callback) {


        // The platform field is added only when AppInfo reports the primary app; otherwise the
        // caller's map is sent unchanged. It is written into the caller's map before the URL is
        // built, so the builder and the post both see it, and the map keeps it afterwards.
        if (AppInfo.isPrimaryApp(context)) {
            // Example: on the primary app, a large-screen device sends the pad value and any other
            // device sends the phone value.
            if (AppInfo.isLargeScreen(context)) {
                params.put("platform", "aostu_pad");
            } else {
                params.put("platform", "aostu_phone");
            }
        }

        String url = buildDeviceUpdateUrl("/message/sendVerifyCodeNoImg", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // On a fail reply, such as a refused code request, the server message is toasted,
                // and the caller receives the data text or "" through onSuccess rather than
                // onError.
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }

        }, "");
    }

    @Override
    public void getStudyReport(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/person/setting/getNewPassword", params, "");
        // The built URL is logged at debug level before the request, so its full query can be
        // checked in the log.
        Logger.debug("getNewPassword", "修改APP url:" + url);
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void logout(HashMap<String, String> params, final Callback<String> callback) {

        // The reply goes to the caller unparsed, and nothing in this method changes local state.
        String url = buildDeviceUpdateUrl("/pli/findQuestions", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getTestingList(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/pli/findevaluation", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getTestingCount(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/pli/findRedWarn", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void reportLesson(HashMap<String, String> params, final Callback<String> callback) {

        // The answers travel only in the caller's map. Success hands back the body text, and
        // failure reports the exception message.
        String url = buildDeviceUpdateUrl("/pli/saveAnswer", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void inviteFriend(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/pli/findEvaluationCount", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void submitOrder(HashMap<String, String> params, final Callback<String> callback) {

        // Like the neighbouring calls, this passes an empty tag to postTagged and returns the raw
        // reply.
        String url = buildDeviceUpdateUrl("/app/leave/leaveLastCount", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void cancelOrder(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/app/leave/insertLeave", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void payOrder(HashMap<String, String> params, final Callback<String> callback) {

        // The reply is forwarded as text, so any fields inside it are left for the caller to read.
        String url = buildDeviceUpdateUrl("/lesson/getLvbLessonInfo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getLessonDetail(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/lesson/getLessonComment", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getLiveRecommends(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/index/lvb/recommend", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void submitReview(HashMap<String, String> params, final Callback<String> callback) {

        // Returns the server's reply text unchanged. There is no retry, and a failure is reported
        // once through onError.
        String url = buildDeviceUpdateUrl("/app/netWork/getIPList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void fetchAppConfig(final Callback<String> callback) {
        // Like fetchServerConfig, sends a fresh empty map, but uses the String-map builder and
        // postTagged with an empty tag.
        HashMap<String, String> params = new HashMap<>();
        String url = buildDeviceUpdateUrl("/server/getCloudServerIpList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getServerAddress(HashMap<String, Object> params, final Callback<String> callback) {
        // Same handling as getDomain, including the "serverInfo" builder argument, but a
        // different path.
        final String url = buildServerInfoUrl("/server/getCloudServerIp", params, "serverInfo");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                Logger.info("dev", "请求服务端域名成功url:" + url + "data:" + s);
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "请求服务域名接口url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        });
    }

    @Override
    public void getGradeList(HashMap<String, String> params, final Callback<String> callback) {
        // Closes any dialog still held, then shows a dialog that a touch outside cannot cancel. It
        // stays up until this request's handler runs.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在加载...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/getAllGrade", params, "");


        // Each parameter is logged as a key and value pair before the post.
        for (String key : params.keySet()) {
            //获取key对应的value
            Object val = params.get(key);
            Logger.info("SSSS", "key = " + key + " val = " + val);
        }
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // parseResult and the callback both run before dismissLoading, so the dialog stays
                // visible while the caller's onSuccess runs. If that onSuccess throws, the
                // dismissal is skipped and the dialog stays open.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
                dismissLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
                // On failure the dialog is also closed only after onError returns.
                dismissLoading();
            }
        }, "");
    }

    @Override
    public void rateTeacher(HashMap<String, String> params, final Callback<String> callback) {
        String url;
        // containsKey is true even when teacherId maps to null, so the mere presence of the key
        // picks the teacher path. Example: a map with only a type key takes the content path.
        if (params.containsKey("teacherId")) {
            url = buildDeviceUpdateUrl("/app/config/getShareTeacher", params, "");
        } else {
            url = buildDeviceUpdateUrl("/app/config/getShareContent", params, "");
        }
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Success logs the full body at info level before forwarding it, which duplicates
                // it in the log.
                Logger.info("SSSS", "onSuccess==" + new String(bytes));
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Logger.info("SSSS", "onFailure");
                // Failure logs whether an error body came back, treating only null as absent, and
                // then reports through onError.
                if (bytes == null) {
                    Logger.info("SSSS", "null==arg2");
                } else {
                    Logger.info("SSSS", "arg2==" + new String(bytes));
                }
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getSignInStatus(HashMap<String, String> params, final Callback<String> callback) {

        // Same logging as rateTeacher, with a fixed path and no branching on the parameters.
        String url = buildDeviceUpdateUrl("/invite/getInviteShareInfo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Logger.info("SSSS", "onSuccess==" + new String(bytes));
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Logger.info("SSSS", "onFailure");
                if (bytes == null) {
                    Logger.info("SSSS", "null==arg2");
                } else {
                    Logger.info("SSSS", "arg2==" + new String(bytes));
                }
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void updatePersonInfo(HashMap<String, String> params, final Callback<String> callback) {
        // Closes any held dialog and shows a non-cancellable one. Both handlers close it before
        // calling back.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/edit", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                Logger.info("dev", "获取返回信息：" + new String(bytes));
                // With single false, codes 95 and 93 post their events silently, and the caller
                // still receives the full body to check the result itself.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the URL is logged before the dialog is closed, and the callback runs
                // last.
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                dismissLoading();
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getPersonInfo(HashMap<String, String> params, final Callback<String> callback) {
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在加载...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/getAllSetting", params, "");


        // Every parameter is logged before the request, like getGradeList.
        for (String key : params.keySet()) {
            //获取key对应的value
            Object val = params.get(key);
            Logger.info("SSSS", "key = " + key + " val = " + val);
        }
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed before parseResult, so any event handlers reacting to code
                // 95 or 93 run with no dialog showing.
                dismissLoading();
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getLessonMaterials(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/contract/contractDetail", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only the extracted data reaches the caller, as in submitFeedback, so a reply
                // with no data field gives "".
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void updateLesson(HashMap<String, String> params, final Callback<String> callback) {
        // Shows a dialog but does not run parseResult, so a fail reply causes no toast or event
        // and reaches onSuccess as raw text.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在获取...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/address/getProvince", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed first in both handlers, before the callback runs.
                dismissLoading();
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void startLive(HashMap<String, String> params, final Callback<String> callback) {
        // Same dialog and reply handling as updateLesson, with a different path.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在获取...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/address/getCity", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void endLive(HashMap<String, String> params, final Callback<String> callback) {
        // Same pattern again: the dialog is closed before the raw body or the error reaches the
        // caller.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在获取...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/address/getDistrict", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void setReminder(HashMap<String, String> params, final Callback<String> callback) {
        // Replaces any dialog still held with this call's own dialog, which the handlers close
        // before calling back.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在校验...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/checkPassword", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                // Same pattern as updatePersonInfo: events without a toast, then the raw body to
                // onSuccess.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                dismissLoading();
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void cancelReminder(HashMap<String, String> params, final Callback<String> callback) {
        // Shows a dialog, then on success closes it before parseResult and hands the raw body to
        // the caller.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/changeMobileNo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                // No toast here, because single is false. Codes 95 and 93 still post their events.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void uploadHomework(HashMap<String, String> params, final Callback<String> callback) {
        // Handled exactly like cancelReminder: the dialog is closed, parseResult runs silently,
        // and the raw body is returned.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/changePassword", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissLoading();
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }


    @Override
    public void searchTeachers(HashMap<String, String> params, final Callback<String> callback) {

        // Plain String-map call with no dialog and no parseResult. The detail is prefixed with "",
        // so a null exception message becomes "null".
        String url = buildDeviceUpdateUrl("/app/contract/shareContract", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void searchCourses(HashMap<String, String> params, final Callback<String> callback) {

        String url = buildDeviceUpdateUrl("/app/contract/cancelShareContract", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getFollowedTeachers(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/config/getConfigContent", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The caller receives only parseResult's return value, and a fail reply is toasted
                // first.
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void request(HashMap<String, String> params, final Callback<String> callback) {
        // apiPath is read when the call is made, so the request goes to whatever value the field
        // holds at that moment.
        String url = buildDeviceUpdateUrl(this.apiPath, params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void deleteMessage(HashMap<String, String> params, final Callback<String> callback) {
        // Same path rule as request: both post to apiPath and handle the reply
        // identically.
        String url = buildDeviceUpdateUrl(this.apiPath, params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void redeemCoupon(HashMap<String, String> params, final Callback<String> callback) {
        // Returns the body as text; no field is checked before onSuccess.
        String url = buildDeviceUpdateUrl("/app/index/startBanner", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void submitFreeReservation(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/student/freeReservation", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void queryCoupons(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/app/coupon/getCouponList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only the data text, "" or null reaches onSuccess. A fail reply shows its message
                // as a toast.
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getAllSubjects(HashMap<String, String> params, final Callback<String> callback) {
        // Dialog handling matches getGradeList: it is shown here and closed only after the
        // callback returns.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/person/setting/getAllSubject", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // parseResult, then the callback, then dismissLoading. If the callback throws, the
                // dialog is not closed.
                parseResult(new String(bytes), false);
                callback.onSuccess(new String(bytes));
                dismissLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
                // The failure path also dismisses only after onError has returned.
                dismissLoading();
            }
        }, "");
    }

    @Override
    public void uploadLog(HashMap<String, Object> params, final Callback<String> callback) {
        // Uses the Object-map builder and post, like the other Object-map calls, so the map may
        // hold non-string values for the post to send.
        String url = buildServerInfoUrl("/log/logUpload", params, "");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A fixed marker is logged on success, and the body itself is not logged.
                Logger.debug("Upload", "Upload onSuccess");
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        });
    }

    @Override
    public void signOut(HashMap<String, String> params, final Callback<String> callback) {
        // The reply is returned unparsed, and no dialog or local state is touched.
        String url = buildDeviceUpdateUrl("/logout", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void createProductPayOrder(HashMap<String, String> params, final Callback<String> callback) {
        // The only call built with buildPayUrl. Its path is given without a leading slash, unlike
        // the other paths here.
        String url = buildPayUrl("lvbPay/payReturnUrl", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // parseResult runs only for its side effects. A fail reply is toasted and codes 95
                // and 93 post events, but the full body is still passed to onSuccess.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void loginAndBind(HashMap<String, String> params, final Callback<String> callback) {
        // Forwards the raw reply without parseResult, so the caller handles fail replies itself.
        String url = buildDeviceUpdateUrl("/user/loginAndBind", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void loginRegisterAndBind(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/user/loginRegisterAndBind", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void collectTeacher(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/student/collectTeacher", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Toasts a fail message and posts any 95 or 93 event, then still gives the caller
                // the full body through onSuccess.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void cancelCollectTeacher(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/student/cancelCollect", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Mirrors collectTeacher: side effects from parseResult first, then the raw body.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void registerPartnerUser(HashMap<String, String> params, final Callback<String> callback) {
        // Bypasses the URL builders. The fixed address and the caller's map go straight to
        // sendTagged, the only use of that method here.
        httpClient.sendTagged("https://passport.partner.example/Register/RegisterUser", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The address is written into the log text by hand, because this method has no url
                // variable.
                LogWriter.error("ApiInfo", "url:https://passport.partner.example/Register/RegisterUsererror:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void insertShare(HashMap<String, String> params, final Callback<String> callback) {
        // Also bypasses the builders, posting the caller's map to a fixed address through
        // postTagged with an empty tag.
        httpClient.postTagged("http://liveapi.service.example/share/insertShare", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:http://liveapi.service.example/share/insertShareerror:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getMessagesByNoticeType(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/notification/getMessageByNoticeType", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // parseResult with single true toasts a fail message. Its return value is dropped,
                // and the caller parses the full body itself.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getStudentDocAndMediaList(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/lesson/getStuDocAndMediaList", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Like submitFeedback, only the extracted "data" text, "" or null reaches
                // onSuccess.
                callback.onSuccess(parseResult(new String(bytes), true));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getTeacherLessonSchedule(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/lesson/getTeacherLessonSchedule", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A fixed marker is logged on success; the body itself is not logged here.
                Logger.info("SSSS", "onSuccess==");
                // As with the other side-effect-only parseResult calls, a fail reply still ends in
                // onSuccess with the raw text.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void countUnreadMessages(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/tea/countNoReadMessages", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Code 95 or 93 in a fail reply posts its event before the callback, so event
                // handlers may react before the caller sees the body.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getAndUpdateMessages(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/tea/getAndUpdateMessages", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void checkUserInfo(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/student/checkUserInfo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void updateUserInfo(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/student/updateUserInfo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getServerTime(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/now", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The server's reply text goes to the caller whole. parseResult only adds a toast
                // and events on a fail reply.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getMyHomework(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/homework/getMyHomework", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The pattern is the same here: parseResult with a toast on failure, then the raw
                // body.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getHomeworkInfo(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/homework/getHomeworkInfo", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void addHomework(HashMap<String, String> params, final Callback<String> callback) {
        // Shows a dialog like the other form submissions, but unlike most of them runs parseResult
        // with single true, so a fail message is toasted while the dialog is still up.
        dismissLoading();
        loadingDialog = new LoadingProgressDialog(context, "正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        String url = buildDeviceUpdateUrl("/homework/addHomework", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The toast and the callback both happen before dismissLoading, so the dialog is
                // still showing during both.
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
                dismissLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
                // The dialog closes only after onError returns.
                dismissLoading();
            }
        }, "");
    }

    @Override
    public void hasUnreadHomework(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/homework/hasNoRead", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                // Failure is logged twice, through LogWriter and through Android's Log at error
                // level under the tag "dev".
                Log.e("dev", "网络请求失败：" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void setHomeworkRead(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/homework/setIsRead", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getLessonStatus(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/lesson/getLessonStatus", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseResult(new String(bytes), true);
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", "" + throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void getQQSign(HashMap<String, String> params, final Callback<String> callback) {
        String url = buildDeviceUpdateUrl("/lesson/getQQSign", params, "");
        // The full built URL is logged at debug level before the request.
        Logger.debug("SSSS", "QQ Sign = " + url);
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }

    @Override
    public void bindInviteCode(HashMap<String, String> params, final Callback<String> callback) {
        // Forwards the raw reply; any failure reply with a 2xx status reaches onSuccess.
        String url = buildDeviceUpdateUrl("/user/bind/inviteCode", params, "");
        httpClient.postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                callback.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogWriter.error("ApiInfo", "url:" + url + "error:" + throwable.getMessage());
                callback.onError("请求失败", throwable.getMessage());
            }
        }, "");
    }


    /**
     * Does nothing when no dialog is held, so every handler can call it unconditionally. Clearing
     * the field after dismissing stops a later call from dismissing the same dialog twice.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // After this, the next dialog call starts from null, and a second dismissLoading is a
            // no-op until another dialog is shown.
            loadingDialog = null;
        }
    }

    // Returns the "data" field of a server reply, or "" when it has none; failures with
    // codes 95/93 are posted as events, and the message is toasted when single is set.
    private String parseResult(String jsonStr, boolean single) {
        // The whole reply is logged at debug level on every call, before any parsing.
        Logger.debug("checkResultV24", "data = " + jsonStr);
        // message is filled only on a fail reply and is used only for the toast; it is never
        // returned.
        String message = "";
        // data stays null if parsing throws before it is assigned. So null is returned for a body
        // that is not JSON, one that lacks result, or a fail reply missing message or code.
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the exact text "fail" counts as failure. Any other result value, such as
            // "success", takes the else branch and returns its data normally.
            String result = jsonObject.getString("result");
            if (result.equals("fail")) {
                message = jsonObject.getString("message");
                // Android's getString coerces values to text, so a numeric code 95 in the reply
                // still equals "95" here.
                String code = jsonObject.getString("code");
                // Codes 95 and 93 each post a KeyValue through EventBusHelper, with the code as
                // key and a null value. Example: a fail reply with code 93 posts one event, while
                // code 40 posts none.
                if (code.equals("95")) {
                    EventBusHelper.post(new KeyValue("95", null));
                }
                if (code.equals("93")) {
                    EventBusHelper.post(new KeyValue("93", null));
                }
                // single controls only the toast. The events above are posted whether or not it is
                // set.
                if (single) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // A fail reply can still carry data, and it is returned the same way as on
                // success. A caller that uses only the return value cannot tell failure from
                // success.
                if (jsonObject.has("data")) {
                    data = jsonObject.getString("data");
                } else {
                    data = "";
                }
            } else {
                // Example: result "success" with data {"n":1} returns the text {"n":1}, and result
                // "success" with no data returns "".
                if (jsonObject.has("data")) {
                    data = jsonObject.getString("data");
                } else {
                    data = "";
                }
            }

        } catch (JSONException e) {
            // The stack trace is the only record of a parse failure. If the exception comes before
            // the fail branch, no event or toast follows, and the caller receives null.
            e.printStackTrace();
        }
        return data;
    }


}
