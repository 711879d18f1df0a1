/*
 * Declares the asynchronous request calls: every method returns void and reports its outcome
 * through a Callback, whose onSuccess gets the typed result and whose onError gets an error body
 * and a message. Most methods take a HashMap<String, String> of request fields and yield a raw
 * String. That is the map type buildSignedUrl and most other RequestUrlBuilder methods fill. Those
 * taking HashMap<String, Object> match buildUrlWithParams and buildServerInfoUrl instead. A few
 * return typed lists, take no map at all, or need an extra Context, File or flag.
 */
package com.pelvano.api;

import android.content.Context;

import com.pelvano.library.model.domain.VoiceInfo;
import com.pelvano.libs.business.models.ExpressionInfo;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.RoomSettings;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * API请求接口.
 */
public interface ApiService {

    /**
     * Takes a HashMap<String, Object>, unlike most request methods here, so callers may put
     * non-String values in it; the result still arrives as a raw String through onSuccess.
     */
    void getMyCourses(HashMap<String, Object> params, Callback<String> callback);

    /**
     * From here through getAllSubjects every method has the same shape, a String-to-String field
     * map in and a raw String out, so they differ only by name and by the fields a caller puts in
     * the map.
     */
    void getStudentInfo(HashMap<String, String> params, Callback<String> callback);

    void sendPingReport(HashMap<String, String> params, Callback<String> callback);

    void createContractPayOrder(HashMap<String, String> params, Callback<String> callback);

    void fetchEvaluateItems(HashMap<String, String> params, Callback<String> callback);

    void submitEvaluate(HashMap<String, String> params, Callback<String> callback);

    void getMediaList(HashMap<String, String> params, Callback<String> callback);

    void getHomeBanners(HashMap<String, String> params, Callback<String> callback);

    void getNoticeList(HashMap<String, String> params, Callback<String> callback);

    void getFeedbackList(HashMap<String, String> params, Callback<String> callback);

    void getCourseCategories(HashMap<String, String> params, Callback<String> callback);

    void getMessageList(HashMap<String, String> params, Callback<String> callback);

    void getHomePageData(HashMap<String, String> params, Callback<String> callback);

    void getInviteRecords(HashMap<String, String> params, Callback<String> callback);

    void fetchRecommends(HashMap<String, String> params, Callback<String> callback);

    void getRefundStatus(HashMap<String, String> params, Callback<String> callback);

    void getRecommendTeachers(HashMap<String, String> params, Callback<String> callback);

    void getStudyReport(HashMap<String, String> params, Callback<String> callback);

    void getMyHomework(HashMap<String, String> params, Callback<String> callback);

    void getTeacherDetail(HashMap<String, String> params, Callback<String> callback);

    void getLessonMaterials(HashMap<String, String> params, Callback<String> callback);

    void queryCoupons(HashMap<String, String> params, Callback<String> callback);

    void getFollowedTeachers(HashMap<String, String> params, Callback<String> callback);

    void getGradeList(HashMap<String, String> params, Callback<String> callback);

    void getAllSubjects(HashMap<String, String> params, Callback<String> callback);

    /**
     * Takes no field map at all, so a caller cannot add request fields; only the callback is
     * supplied, and the result is a raw String.
     */
    void fetchServerConfig(Callback<String> callback);

    /**
     * With Callback<Void>, onSuccess can only be handed null, so success carries no data; the
     * Context is passed beside the field map rather than inside it.
     */
    void updateDevice(HashMap<String, String> params, Context context, Callback<Void> callback);

    /**
     * Delivers a List of ExpressionInfo models instead of a String, so the response is turned into
     * objects before onSuccess runs rather than by the caller.
     */
    void getExpressionInfos(HashMap<String, Object> params, Callback<List<ExpressionInfo>> callback);

    /**
     * The File is a separate argument from the Object-valued map, so the map carries only the
     * accompanying fields.
     */
    void uploadFile(HashMap<String, Object> params, File file, Callback<String> callback);

    /**
     * The isLogin flag travels outside the map, beside the usual String fields and String result.
     */
    void fetchCached(HashMap<String, String> params, boolean isLogin, Callback<String> callback);

    /**
     * Paired with cancelCollectTeacher below; both share one signature, so only the method chosen
     * tells the two requests apart.
     */
    void collectTeacher(HashMap<String, String> params, Callback<String> callback);
    void cancelCollectTeacher(HashMap<String, String> params, Callback<String> callback);

    void updateUserInfo(HashMap<String, String> params, Callback<String> callback);
    void getServerTime(HashMap<String, String> params, Callback<String> callback);

    void submitFeedback(HashMap<String, String> params, Callback<String> callback);
    void getHomeworkInfo(HashMap<String, String> params, Callback<String> callback);

    /**
     * Paired with setHomeworkRead; both report through a raw String, so any read state has to be
     * read out of that String by the caller.
     */
    void hasUnreadHomework(HashMap<String, String> params, Callback<String> callback);
    void setHomeworkRead(HashMap<String, String> params, Callback<String> callback);
    void request(HashMap<String, String> params, Callback<String> callback);
    void deleteMessage(HashMap<String, String> params, Callback<String> callback);
    void redeemCoupon(HashMap<String, String> params, Callback<String> callback);
    void getLiveRecommends(HashMap<String, String> params, Callback<String> callback);
    void submitFreeReservation(HashMap<String, String> params, Callback<String> callback);

    void sendVerifyCode(HashMap<String, String> params, Callback<String> callback);
    void getTestingList(HashMap<String, String> params, Callback<String> callback);
    void logout(HashMap<String, String> params, Callback<String> callback);
    void reportLesson(HashMap<String, String> params, Callback<String> callback);
    void inviteFriend(HashMap<String, String> params, Callback<String> callback);

    /**
     * submitOrder, cancelOrder and payOrder share one signature, and nothing in the types enforces
     * an order among them.
     */
    void submitOrder(HashMap<String, String> params, Callback<String> callback);
    void cancelOrder(HashMap<String, String> params, Callback<String> callback);
    void payOrder(HashMap<String, String> params, Callback<String> callback);
    void getLessonDetail(HashMap<String, String> params, Callback<String> callback);
    void submitReview(HashMap<String, String> params, Callback<String> callback);
    void updatePersonInfo(HashMap<String, String> params, Callback<String> callback);
    void updateLesson(HashMap<String, String> params, Callback<String> callback);
    void startLive(HashMap<String, String> params, Callback<String> callback);
    void endLive(HashMap<String, String> params, Callback<String> callback);
    void setReminder(HashMap<String, String> params, Callback<String> callback);
    void cancelReminder(HashMap<String, String> params, Callback<String> callback);
    void uploadHomework(HashMap<String, String> params, Callback<String> callback);
    void getPersonInfo(HashMap<String, String> params, Callback<String> callback);
    void rateTeacher(HashMap<String, String> params, Callback<String> callback);
    void searchTeachers(HashMap<String, String> params, Callback<String> callback);
    void searchCourses(HashMap<String, String> params, Callback<String> callback);
    /**
     * Unlike its String-map neighbours, uploadLog takes an Object-valued map.
     */
    void uploadLog(HashMap<String, Object> params, Callback<String> callback);
    void loginAndBind(HashMap<String, String> params, Callback<String> callback);

    void getTestingCount(HashMap<String, String> params, Callback<String> callback);
    void createProductPayOrder(HashMap<String, String> params, Callback<String> callback);
    void signOut(HashMap<String, String> params, Callback<String> callback);
    void loginRegisterAndBind(HashMap<String, String> params, Callback<String> callback);
    void registerPartnerUser(HashMap<String, String> params, Callback<String> callback);
    void getMessagesByNoticeType(HashMap<String, String> params, Callback<String> callback);
    void getTeacherLessonSchedule(HashMap<String, String> params, Callback<String> callback);
    /**
     * countUnreadMessages and getUnreadMessageCount further down have identical parameter and
     * result types.
     */
    void countUnreadMessages(HashMap<String, String> params, Callback<String> callback);
    void getAndUpdateMessages(HashMap<String, String> params, Callback<String> callback);
    void checkUserInfo(HashMap<String, String> params, Callback<String> callback);
    void addHomework(HashMap<String, String> params, Callback<String> callback);
    void getLessonStatus(HashMap<String, String> params, Callback<String> callback);
    void getQQSign(HashMap<String, String> params, Callback<String> callback);
    void bindInviteCode(HashMap<String, String> params, Callback<String> callback);

    void getSignInStatus(HashMap<String, String> params, Callback<String> callback);
    void insertShare(HashMap<String, String> params, Callback<String> callback);
    void getStudentDocAndMediaList(HashMap<String, String> params, Callback<String> callback);

    /**
     * This and getServerAddress share the same signature, so the method name alone picks the body
     * format.
     */
    void getDomain(HashMap<String, Object> params, Callback<String> callback);

    void fetchAppConfig(Callback<String> callback);

    void getServerAddress(HashMap<String, Object> params, Callback<String> callback);

    /**
     * Callback<Void> again: success carries no data, and only onError brings an error body and
     * message.
     */
    void uploadError(HashMap<String, Object> params, Callback<Void> callback);

    /**
     * The only method here that pairs a String-valued map with a typed list result, a List of
     * RoomSettings.
     */
    void getLessonSchedule(HashMap<String, String> params, Callback<List<RoomSettings>> callback);
    void getLessonDocs(HashMap<String, Object> params, Callback<List<LessonDoc>> callback);
    /**
     * Callback<List<Object>> leaves the list elements untyped, so callers must cast each one. The
     * same holds for getChatHistory, getStudentRanking, getTeacherComments, getGroupMembers,
     * getTopicList and getQuestionList.
     */
    void getClassMembers(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getChatHistory(HashMap<String, Object> params, Callback<List<Object>> callback);

    /**
     * Unlike the neighbouring List<Object> results, this one is typed as VoiceInfo.
     */
    void getVoiceRecords(HashMap<String, Object> params, Callback<List<VoiceInfo>> callback);
    void getLiveToken(HashMap<String, Object> params, Callback<String> callback);
    void getRoomPassword(HashMap<String, Object> params, Callback<String> callback);
    void getStudentRanking(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getTeacherComments(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getUnreadMessageCount(HashMap<String, String> params, Callback<String> callback);
    void getGroupMembers(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getTopicList(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getQuestionList(HashMap<String, Object> params, Callback<List<Object>> callback);

    /**
     * From here to the end every method takes an Object-valued map and yields a raw String.
     */
    void fetchLatestVersion(HashMap<String, Object> params, Callback<String> callback);
    void enterClassroom(HashMap<String, Object> params, Callback<String> callback);
    void getSubtitleUrl(HashMap<String, Object> params, Callback<String> callback);
    void getCoverUrl(HashMap<String, Object> params, Callback<String> callback);
    void getShareLink(HashMap<String, Object> params, Callback<String> callback);
    void getQrCode(HashMap<String, Object> params, Callback<String> callback);
    void getAgreementText(HashMap<String, Object> params, Callback<String> callback);
    void getPrivacyPolicy(HashMap<String, Object> params, Callback<String> callback);
    void getHelpDoc(HashMap<String, Object> params, Callback<String> callback);
    void getAboutContent(HashMap<String, Object> params, Callback<String> callback);
}
