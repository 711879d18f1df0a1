/*
 * Stores the current lesson's id, student and teacher client numbers, ids, names and picture URLs,
 * a password, a topics string and a success flag in a private SharedPreferences file. The
 * constructor opens the file and keeps one editor that all setters share. Each setter puts its
 * value and commits synchronously at once, so a read right afterwards sees it. Getters fall back
 * to an empty string, or to false for the success flag, when nothing was stored.
 */
package com.pelvano.student.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * lesson有关的资料
 * 
 *
 */
public class LessonData {

	private final String SP_NAME = "lesson_data";
	/**
	 * Both the preferences and the editor are created once per instance; separate instances opened
	 * on the same file name share the stored values.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/*lesson topic*/
	private final String TOPICS = "";
	
	
	private final String SUCCESS = "success";
	private final String LESSON_ID = "lessonId";
	private final String STU_UC_CLIENT_NUMBER = "stuUcClientNumber";
	private final String STU_UC_CLIENT_PWD = "stuUcClientPwd";
	private final String STU_ID = "studentId";
	private final String STU_IMAGE_URL = "stuHeadPicture";
	private final String STU_NICKNAME = "stuNickName";
	private final String TEA_UC_CLIENT_NUMBER = "teaUcClientNumber";
	private final String TEA_IMAGE_URL = "teaHeadPicture";
	private final String TEA_NICKNAME = "teaNickName";
	private final String TEA_ID = "teacherId";


	/**
	 * The lint warning is suppressed because the editor is obtained here but committed only later,
	 * inside each setter.
	 */
	@SuppressLint("CommitPrefEdits") public LessonData(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * commit writes to disk on the calling thread before returning, unlike apply.
	 */
	private void commit_editor() {
		editor.commit();
	}
	
	/**
	 * Removes every key in the file, including values written through other LessonData instances,
	 * and commits right away.
	 */
	public void clear_sp(){
		editor.clear();
		commit_editor();
	}
	public void set_topics(String topics) {
		editor.putString(TOPICS,topics);
		commit_editor();
	}
	
	public String get_topics(){
		return sp.getString(TOPICS, "");
	}

	public void set_success(boolean success) {
		editor.putBoolean(SUCCESS,success);
		commit_editor();
	}
	/**
	 * Defaults to false when the flag was never stored or was cleared.
	 */
	public boolean get_success() {
		return sp.getBoolean(SUCCESS, false);
	}
	public void set_lesson_id(String lesson_id) {
		editor.putString(LESSON_ID,lesson_id);
		commit_editor();
	}
	
	public String get_lesson_id(){
		// Returns an empty string, not null, when no lesson id was stored.
		return sp.getString(LESSON_ID, "");
	}
	public void set_stu_uc_number(String number) {
		editor.putString(STU_UC_CLIENT_NUMBER,number);
		commit_editor();
	}
	
	public String get_stu_uc_number(){
		return sp.getString(STU_UC_CLIENT_NUMBER, "");
	}
	
	public void set_stu_uc_pwd(String pwd) {
		editor.putString(STU_UC_CLIENT_PWD,pwd);
		commit_editor();
	}
	
	public String get_stu_uc_pwd(){
		return sp.getString(STU_UC_CLIENT_PWD, "");
	}
	public void set_stu_iamge_url(String url) {
		editor.putString(STU_IMAGE_URL, url);
		commit_editor();
	}
	
	public String get_stu_iamge_url(){
		return sp.getString(STU_IMAGE_URL, "");
	}
	
	public void set_stu_id(String stu_id) {
		editor.putString(STU_ID,stu_id);
		commit_editor();
	}
	
	public String get_stu_id(){
		return sp.getString(STU_ID, "");
	}
	
	public void set_stu_name(String name) {
		editor.putString(STU_NICKNAME,name);
		commit_editor();
	}
	
	public String get_stu_name(){
		return sp.getString(STU_NICKNAME, "");
	}

	public void set_tea_uc_number(String number) {
		editor.putString(TEA_UC_CLIENT_NUMBER,number);
		commit_editor();
	}
	
	public String get_tea_uc_number(){
		return sp.getString(TEA_UC_CLIENT_NUMBER, "");
	}
	
	public void set_tea_iamge_url(String url) {
		editor.putString(TEA_IMAGE_URL, url);
		commit_editor();
	}
	
	
	public String get_tea_iamge_url(){
		return sp.getString(TEA_IMAGE_URL, "");
	}
	
	public void set_tea_name(String name) {
		editor.putString(TEA_NICKNAME,name);
		commit_editor();
	}
	
	public String get_tea_name(){
		return sp.getString(TEA_NICKNAME, "");
	}
	public void set_tea_id(String tea_id) {
		editor.putString(TEA_ID,tea_id);
		commit_editor();
	}
	public String get_tea_id(){
		return sp.getString(TEA_ID, "");
	}

}
