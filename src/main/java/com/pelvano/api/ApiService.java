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
     * Unlike most methods here, this takes an Object-valued map, so its values need not be
     * strings. Results and failures both come back through the Callback only.
     */
    void getMyCourses(HashMap<String, Object> params, Callback<String> callback);

    void getStudentInfo(HashMap<String, String> params, Callback<String> callback);

    void getOrderList(HashMap<String, String> params, Callback<String> callback);

    void getCouponList(HashMap<String, String> params, Callback<String> callback);

    void getPayRecords(HashMap<String, String> params, Callback<String> callback);

    void getLessonComments(HashMap<String, String> params, Callback<String> callback);

    void getTeacherSchedule(HashMap<String, String> params, Callback<String> callback);

    void getHomeBanners(HashMap<String, String> params, Callback<String> callback);

    void getNoticeList(HashMap<String, String> params, Callback<String> callback);

    void getFeedbackList(HashMap<String, String> params, Callback<String> callback);

    void getCourseCategories(HashMap<String, String> params, Callback<String> callback);

    void getMessageList(HashMap<String, String> params, Callback<String> callback);

    void getWalletBalance(HashMap<String, String> params, Callback<String> callback);

    void getInviteRecords(HashMap<String, String> params, Callback<String> callback);

    void getAuditionStatus(HashMap<String, String> params, Callback<String> callback);

    void getRefundStatus(HashMap<String, String> params, Callback<String> callback);

    void getRecommendTeachers(HashMap<String, String> params, Callback<String> callback);

    void getCourseSummary(HashMap<String, String> params, Callback<String> callback);

    void getStudyReport(HashMap<String, String> params, Callback<String> callback);

    void getClassAttendance(HashMap<String, String> params, Callback<String> callback);

    void getTeacherDetail(HashMap<String, String> params, Callback<String> callback);

    void getLessonMaterials(HashMap<String, String> params, Callback<String> callback);

    void getWithdrawRecords(HashMap<String, String> params, Callback<String> callback);

    void getFollowedTeachers(HashMap<String, String> params, Callback<String> callback);

    void getHomeworkList(HashMap<String, String> params, Callback<String> callback);

    void getExamResults(HashMap<String, String> params, Callback<String> callback);

    /**
     * Takes no parameter map. The caller supplies only the callback.
     */
    void fetchServerConfig(Callback<String> callback);

    /**
     * Needs a Context as well as params. Callback<Void> means onSuccess carries no data, so
     * success is the only signal.
     */
    void initSession(HashMap<String, String> params, Context context, Callback<Void> callback);

    /**
     * Delivers a parsed List<ExpressionInfo> rather than a String, so callers never see the raw
     * body on success.
     */
    void getExpressionInfos(HashMap<String, Object> params, Callback<List<ExpressionInfo>> callback);

    /**
     * The file travels beside the Object-valued map rather than inside it.
     */
    void uploadFile(HashMap<String, Object> params, File file, Callback<String> callback);

    /**
     * The isLogin flag is the only difference from the plain String-map calls; both branches
     * report through the same callback.
     */
    void fetchCached(HashMap<String, String> params, boolean isLogin, Callback<String> callback);

    void followTeacher(HashMap<String, String> params, Callback<String> callback);
    void unfollowTeacher(HashMap<String, String> params, Callback<String> callback);

    void bindPhone(HashMap<String, String> params, Callback<String> callback);
    void changePassword(HashMap<String, String> params, Callback<String> callback);
    void updateProfile(HashMap<String, String> params, Callback<String> callback);
    void uploadAvatar(HashMap<String, String> params, Callback<String> callback);

    void submitFeedback(HashMap<String, String> params, Callback<String> callback);
    void bookAudition(HashMap<String, String> params, Callback<String> callback);
    void cancelAudition(HashMap<String, String> params, Callback<String> callback);

    void joinClass(HashMap<String, String> params, Callback<String> callback);
    void leaveClass(HashMap<String, String> params, Callback<String> callback);
    void markMessageRead(HashMap<String, String> params, Callback<String> callback);
    void deleteMessage(HashMap<String, String> params, Callback<String> callback);
    void redeemCoupon(HashMap<String, String> params, Callback<String> callback);
    void withdrawMoney(HashMap<String, String> params, Callback<String> callback);
    void bindBankCard(HashMap<String, String> params, Callback<String> callback);

    void sendVerifyCode(HashMap<String, String> params, Callback<String> callback);
    void checkVerifyCode(HashMap<String, String> params, Callback<String> callback);
    void logout(HashMap<String, String> params, Callback<String> callback);
    void reportLesson(HashMap<String, String> params, Callback<String> callback);
    void inviteFriend(HashMap<String, String> params, Callback<String> callback);

    void submitOrder(HashMap<String, String> params, Callback<String> callback);
    void cancelOrder(HashMap<String, String> params, Callback<String> callback);
    void payOrder(HashMap<String, String> params, Callback<String> callback);
    void applyRefund(HashMap<String, String> params, Callback<String> callback);
    void submitReview(HashMap<String, String> params, Callback<String> callback);
    void createLesson(HashMap<String, String> params, Callback<String> callback);
    void updateLesson(HashMap<String, String> params, Callback<String> callback);
    void startLive(HashMap<String, String> params, Callback<String> callback);
    void endLive(HashMap<String, String> params, Callback<String> callback);
    void setReminder(HashMap<String, String> params, Callback<String> callback);
    void cancelReminder(HashMap<String, String> params, Callback<String> callback);
    void uploadHomework(HashMap<String, String> params, Callback<String> callback);
    void downloadMaterial(HashMap<String, String> params, Callback<String> callback);
    void rateTeacher(HashMap<String, String> params, Callback<String> callback);
    void searchTeachers(HashMap<String, String> params, Callback<String> callback);
    void searchCourses(HashMap<String, String> params, Callback<String> callback);
    void saveDraft(HashMap<String, String> params, Callback<String> callback);
    void clearCache(HashMap<String, String> params, Callback<String> callback);
    /**
     * Takes an Object-valued map, unlike the String-map write calls around it.
     */
    void syncLessonData(HashMap<String, Object> params, Callback<String> callback);
    void checkUpdate(HashMap<String, String> params, Callback<String> callback);

    void getDeviceInfo(HashMap<String, String> params, Callback<String> callback);
    void reportDevice(HashMap<String, String> params, Callback<String> callback);

    void getSplashAd(HashMap<String, String> params, Callback<String> callback);
    void getPopupAd(HashMap<String, String> params, Callback<String> callback);

    void getLiveRoomInfo(HashMap<String, String> params, Callback<String> callback);
    void enterLiveRoom(HashMap<String, String> params, Callback<String> callback);
    void exitLiveRoom(HashMap<String, String> params, Callback<String> callback);

    void getSignInStatus(HashMap<String, String> params, Callback<String> callback);
    void signIn(HashMap<String, String> params, Callback<String> callback);
    void getPointsHistory(HashMap<String, String> params, Callback<String> callback);
    void exchangePoints(HashMap<String, String> params, Callback<String> callback);

    /**
     * This and submitFormData share the same signature, so the method name alone picks the body
     * format.
     */
    void submitJsonBody(HashMap<String, Object> params, Callback<String> callback);

    /**
     * Like fetchServerConfig, this takes only a callback.
     */
    void fetchAppConfig(Callback<String> callback);

    void submitFormData(HashMap<String, Object> params, Callback<String> callback);

    /**
     * Callback<Void>: success carries no payload, only the fact that the call finished.
     */
    void sendHeartbeat(HashMap<String, Object> params, Callback<Void> callback);

    /**
     * These list calls hand back typed lists. Where the element type is Object, callers must cast
     * each element themselves.
     */
    void getLessonSchedule(HashMap<String, String> params, Callback<List<RoomSettings>> callback);
    void getLessonDocs(HashMap<String, Object> params, Callback<List<LessonDoc>> callback);
    void getClassMembers(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getChatHistory(HashMap<String, Object> params, Callback<List<Object>> callback);

    void getVoiceRecords(HashMap<String, Object> params, Callback<List<VoiceInfo>> callback);
    void getLiveToken(HashMap<String, Object> params, Callback<String> callback);
    void getRoomPassword(HashMap<String, Object> params, Callback<String> callback);
    void getStudentRanking(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getTeacherComments(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getSystemNotice(HashMap<String, String> params, Callback<String> callback);
    void getGroupMembers(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getTopicList(HashMap<String, Object> params, Callback<List<Object>> callback);
    void getQuestionList(HashMap<String, Object> params, Callback<List<Object>> callback);

    /**
     * Each of these URL and text getters delivers a single String.
     */
    void getPlayUrl(HashMap<String, Object> params, Callback<String> callback);
    void getRecordUrl(HashMap<String, Object> params, Callback<String> callback);
    void getSubtitleUrl(HashMap<String, Object> params, Callback<String> callback);
    void getCoverUrl(HashMap<String, Object> params, Callback<String> callback);
    void getShareLink(HashMap<String, Object> params, Callback<String> callback);
    void getQrCode(HashMap<String, Object> params, Callback<String> callback);
    void getAgreementText(HashMap<String, Object> params, Callback<String> callback);
    void getPrivacyPolicy(HashMap<String, Object> params, Callback<String> callback);
    void getHelpDoc(HashMap<String, Object> params, Callback<String> callback);
    void getAboutContent(HashMap<String, Object> params, Callback<String> callback);
}
