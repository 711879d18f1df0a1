/*
 * Wraps the teacher-side server calls whose addresses come from TeacherUrls. Each public method
 * starts its own thread, copies the caller's parameters into a WebClient.Request, calls
 * signRequest and sends it with executeRaw. The reply is a JSON object whose result field must
 * equal RESULT_SUCCESS, and payloads are turned into model objects through JsonUtils with Gson
 * TypeTokens. login hands the new user to LessonFileUploader, and signRequest reads the current
 * token from UserInfo.getUser() on every call. Outcomes are delivered only through the onSuccess
 * and onError consumers, which run on the worker thread.
 */
package com.pelvano.libs.business;

import android.util.Log;

import com.android.mc.config.SignUtils;
import com.google.gson.reflect.TypeToken;
import com.pelvano.json.JsonUtils;
import com.pelvano.libs.android.Consumer;
import com.android.mc.util.StringUtils;
import com.pelvano.libs.android.WebClient;
import com.pelvano.libs.business.models.teacherModel.TodayLessonInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.business.models.teacherModel.WorkOrder;
import com.pelvano.libs.business.models.teacherModel.WorkOrderDetail;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.utils.Md5Utils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherApi {

    /**
     * Every method compares the reply's result field against RESULT_SUCCESS; any other value,
     * including RESULT_FAIL, takes the error path.
     */
    public static final String RESULT_SUCCESS="success";
    public static final String RESULT_FAIL="fail";

    /**
     * Only static methods exist, so no instances are created.
     */
    private TeacherApi() {
    }

    public static void login(final Consumer<UserInfo> onSuccess,
                             final Consumer<UploadError> onError,
                             final String userName,
                             final String password){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("",""+userName+"");
                    // The empty-input checks report code 0 before any request is made; all later
                    // failures report -1.
                    if (StringUtils.isEmpty(userName)){
                        onError.accept(new UploadError(0,"用户名不可为空"));
                        return ;
                    }
                    if (StringUtils.isEmpty(password)){
                        onError.accept(new UploadError(0,"密码不可为空"));
                        return ;
                    }
                    final WebClient.Request request=new WebClient.Request(TeacherUrls.loginUrl);
                    request.addParam("loginName", userName);
                    // The MD5 digest of the password bytes and the device model are added as
                    // further parameters, so the plain password is never sent.
                    request.addParam("", Md5Utils.md5(password.getBytes()));
                    request.addParam("", android.os.Build.MODEL);
                    // Example: release "13" and model "M1" give "android13:M1".
                    request.addParam("deviceInfo", "android" +android.os.Build.VERSION.RELEASE+":"+android.os.Build.MODEL);
                    request.addParam("umengAppKey", AppInfo.umengAppKey);
                    request.addParam("appSource", com.android.mc.config.AppInfo.getAppFlavor(AppContext.context));
                    request.addParam("type", "");
                    // Signing must come after every business parameter is added, because the
                    // signature covers only the parameters present when signRequest runs.
                    signRequest(request);
                    String data =WebClient. executeRaw(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    String result=resultJson.getString("result");
                    if (result.equals(RESULT_SUCCESS)){
                        JsonMap<String,Object> json=resultJson.getJsonMap("data");
                        // The data map is serialized back to JSON and then read into UserInfo, so
                        // only fields that match UserInfo's structure are filled.
                        UserInfo userInfo= JsonUtils.fromJson(JsonUtils.toJson(json), UserInfo.class);
                        // The token comes from the top level of the reply, not from the data
                        // object.
                        userInfo.setToken(resultJson.getString("token"));

                        // The user is registered with LessonFileUploader before onSuccess runs, so
                        // it is in place by the time the caller continues.
                        LessonFileUploader.setLoginUser(userInfo);
                        onSuccess.accept(userInfo);
                    } else{
                        //登录出错，返回相应的出错信息
                        onError.accept(new UploadError(-1, resultJson.getString("message")));
                    }
                } catch (Exception e) {
                    // Unlike the other methods, this one reports any exception with code -1 and an
                    // empty message, dropping the exception text.
                    onError.accept(new UploadError(-1, ""));
                }
            }
        });
        thread.start();
    }

    public static void getTodayLessons(final HashMap<String,String> params,
                                       final Consumer<ArrayList<TodayLessonInfo>> onSuccess,
                                       final Consumer<UploadError> onError){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebClient.Request request=new WebClient.Request(TeacherUrls.teacherLessonUrl);
                    // Keys and values are turned into strings by appending "", so a null value is
                    // sent as the text "null".
                    for (Map.Entry<String, String> set : params.entrySet()) {
                        request.addParam(set.getKey()+"", set.getValue()+"");
                    }
                    signRequest(request);
                    String data = WebClient.executeRaw(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    Log.i("SSSS","data=="+data);
                    String result=resultJson.getString("result");
                    if (result.equals(RESULT_SUCCESS)) {
                        // The data field arrives as a JSON string, so it is parsed a second time;
                        // its items list is then serialized again and mapped with Gson into
                        // TodayLessonInfo objects.
                        String json=JsonUtils.toJson(JsonParser.parse(resultJson.getString("data")).getList_JsonMap("items"));
                        ArrayList<TodayLessonInfo> list=new ArrayList<>();
                        list = JsonUtils.fromJson(json,new TypeToken<List<TodayLessonInfo>>() {}.getType());
                        onSuccess.accept(list);
                    }
                    else {
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();

    }

    public static void getWorkOrderList(final HashMap<String, Object> params,
                                        final Consumer<ArrayList<WorkOrder>> onSuccess,
                                        final Consumer<UploadError> onError){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebClient.Request request=new WebClient.Request(TeacherUrls.workOrderListUrl);
                    // Object values are turned into text with their string form plus "", so
                    // callers may pass numbers here.
                    for (Map.Entry<String, Object> set : params.entrySet()) {
                        request.addParam(set.getKey()+"", set.getValue()+"");
                    }
                    signRequest(request);
                    String data = WebClient.executeRaw(request);
                    Logger.debug("wOrder","data = "+data);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    String result=resultJson.getString("result");
                    if (result.equals(RESULT_SUCCESS)) {
                        // Same double parse as getTodayLessons: data is reparsed, and items
                        // becomes a list of WorkOrder.
                        String json=JsonUtils.toJson(JsonParser.parse(resultJson.getString("data")).getList_JsonMap("items"));
                        ArrayList<WorkOrder> list=new ArrayList<>();
                        list = JsonUtils.fromJson(json,new TypeToken<List<WorkOrder>>() {}.getType());
                        onSuccess.accept(list);
                    }
                    else {
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }


    public static void getWorkOrderDetail(final HashMap<String, Object> params,
                                          final Consumer<WorkOrderDetail> onSuccess,
                                          final Consumer<UploadError> onError){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebClient.Request request=new WebClient.Request(TeacherUrls.workOrderDetailUrl);
                    for (Map.Entry<String, Object> set : params.entrySet()) {
                        request.addParam(set.getKey()+"", set.getValue()+"");
                    }
                    signRequest(request);
                    String data = WebClient. executeRaw(request);
                    Logger.debug("wOrder","data = "+data);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    String result=resultJson.getString("result");
                    if (result.equals(RESULT_SUCCESS)) {

                        // The whole data string, not an items list, maps straight to one
                        // WorkOrderDetail.
                        WorkOrderDetail detailItem = JsonUtils.fromJson(resultJson.getString("data"), new TypeToken<WorkOrderDetail>() {}.getType());

                        onSuccess.accept(detailItem);
                    }
                    else {
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }


    public static void closeWorkOrder(final HashMap<String, Object> params,
                                      final  Consumer<String> onSuccess,
                                      final  Consumer<UploadError> onError){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebClient.Request request=new WebClient.Request(TeacherUrls.closeWorkOrderUrl);
                    for (Map.Entry<String, Object> set : params.entrySet()) {
                        request.addParam(set.getKey()+"", set.getValue()+"");
                    }
                    signRequest(request);
                    String data = WebClient.executeRaw(request);
                    JsonMap<String,Object> resultJson= JsonParser.parse(data);
                    String result=resultJson.getString("result");
                    if (result.equals(RESULT_SUCCESS)) {
                        // No payload is needed, so success passes an empty string.
                        onSuccess.accept("");
                    }
                    else {
                        onError.accept(new UploadError(-1, resultJson.getStr("message")));
                    }
                } catch (Exception e) {
                    onError.accept(new UploadError(-1, e.getMessage()+""));
                }
            }
        });
        thread.start();
    }

    public static void feedBack(final HashMap<String, String> params,
                                final  Consumer<String> onSuccess,
                                final  Consumer<UploadError> onError){
     // Same send-and-check flow as closeWorkOrder, using a thread that is not kept in a variable.
     new Thread(new Runnable() {
         @Override
         public void run() {
             try {
                 final WebClient.Request request=new WebClient.Request(TeacherUrls.feedBackUrl);
                 for (Map.Entry<String, String> set : params.entrySet()) {
                     request.addParam(set.getKey()+"", set.getValue()+"");
                 }
                 signRequest(request);
                 Logger.debug("wOrder", "ars  Start --- ");
                 request.getParams();
                 String data = WebClient.executeRaw(request );
                 Logger.debug("wOrder","data = "+data);
                 JsonMap<String,Object> resultJson= JsonParser.parse(data);
                 String result=resultJson.getString("result");
                 if (result.equals(RESULT_SUCCESS)) {
                     onSuccess.accept("");
                 }
                 else {
                     onError.accept(new UploadError(-1, resultJson.getStr("message")));
                 }

             } catch (Exception e) {
                 onError.accept(new UploadError(-1, e.getMessage()+""));
             }
         }
     }).start();
    }

    // 为请求追加 token、时间戳、版本号及签名参数
    private static void signRequest(WebClient.Request request){

        SimpleDateFormat sdf=new SimpleDateFormat("");

        // The token parameter is sent empty when no user is stored or the user has no token.
        String token=UserInfo.getUser()!= null&&UserInfo.getUser().getToken() !=null?UserInfo.getUser().getToken():"";
        request.addParam("token",token);
        // The timestamp is the current time rendered through sdf.
        request.addParam("timestamp",sdf.format(System.currentTimeMillis()));
        request.addParam("apiVersion", com.pelvano.libs.business.AppInfo.apiVersion);
        request.addParam("appVersion", com.pelvano.libs.business.AppInfo.apiVersion);
        // The sign is computed over every parameter added so far, including token and timestamp;
        // if SignUtils.sign throws, the request goes out with no sign parameter.
        try {
            String sign=SignUtils.sign(request.getParams(),false);
            request.addParam("sign", sign);
        } catch (Exception e) {

        }

    }

}
