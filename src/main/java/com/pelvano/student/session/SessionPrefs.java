/*
 * Keeps session values in the private SharedPreferences file lesson_data. The constructor opens
 * one Editor that every setter reuses. Each setter puts a single value and commits at once, so the
 * write reaches disk before the setter returns. Getters read straight from the SharedPreferences
 * and return an empty string, or false for the success flag, when a key was never written or after
 * clearAll.
 */
package com.pelvano.student.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {
	
	/**
	 * 缓存文件名
	 */
	private final String prefsFileName = "lesson_data";
	
	private final String emptyKey = "";
	private final String successKey = "success";
	private final String lessonIdKey = "lessonId";
	private final String stuUcClientNumberKey = "stuUcClientNumber";
	private final String stuUcClientPwdKey = "stuUcClientPwd";
	private final String studentIdKey = "studentId";
	private final String stuHeadPictureKey = "stuHeadPicture";
	private final String stuNickNameKey = "stuNickName";
	
	private final String teaUcClientNumberKey = "teaUcClientNumber";
	private final String teaHeadPictureKey = "teaHeadPicture";
	private final String teaNickNameKey = "teaNickName";
	private final String teacherIdKey = "teacherId";
	
	private SharedPreferences preferences;
	
	private SharedPreferences.Editor editor;
	
	/**
	 * The lint warning is suppressed because edit() is kept in a field instead of being committed
	 * here; each setter commits its own change.
	 */
	@SuppressLint("CommitPrefEdits")
	public SessionPrefs(Context context) {
        preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
	
	/**
	 * commit writes synchronously and returns a boolean that is dropped here.
	 */
	private void commit() {
        editor.commit();
	}
	
    public void clearAll() {
    	// Removes every key in lesson_data, including keys this class does not name.
    	editor.clear();
    	commit();
    }
    
    /**
     * 设置空键对应的值
     * @param value 值
     */
    public void setEmptyValue( String value) {
    	editor.putString(emptyKey, value);
        commit();
    }
    
    /**
     * 获取空键对应的值
     */
    public String getEmptyValue() {
    	return preferences.getString(emptyKey  , "");
    }
    
    /**
     * 设置成功
     * @param success 成功
     */
    public void setSuccess( boolean success) {
    	editor.putBoolean(successKey, success);
        commit();
    }
    
    /**
     * 获取成功
     */
    public boolean isSuccess() {
    	// Defaults to false when never set.
    	return preferences.getBoolean(successKey  , false);
    }
    
    /**
     * 设置课程ID
     * @param lessonId 课程ID
     */
    public void setLessonId( String lessonId) {
    	// Ids are stored as strings; callers convert them if they need numbers.
    	editor.putString(lessonIdKey, lessonId);
        commit();
    }
    
    /**
     * 获取课程ID
     */
    public String getLessonId() {
    	// Every string getter falls back to an empty string, so callers cannot tell an unset key
    	// from one set to an empty value.
    	return preferences.getString(lessonIdKey  , "");
    }
    
    /**
     * 设置学生端ClientNumber
     */
    public void setStuUcClientNumber( String stuUcClientNumber) {
    	editor.putString(stuUcClientNumberKey, stuUcClientNumber);
        commit();
    }
    
    /**
     * 获取学生端ClientNumber
     */
    public String getStuUcClientNumber() {
    	return preferences.getString(stuUcClientNumberKey  , "");
    }
    
    /**
     * 设置学生端ClientPwd
     */
    public void setStuUcClientPwd( String stuUcClientPwd) {
    	editor.putString(stuUcClientPwdKey, stuUcClientPwd);
        commit();
    }
    
    /**
     * 获取学生端ClientPwd
     */
    public String getStuUcClientPwd() {
    	return preferences.getString(stuUcClientPwdKey  , "");
    }
    
    /**
     * 设置学生端HeadPicture
     */
    public void setStuHeadPicture( String stuHeadPicture) {
    	editor.putString(stuHeadPictureKey, stuHeadPicture);
        commit();
    }
    
    /**
     * 获取学生端HeadPicture
     */
    public String getStuHeadPicture() {
    	return preferences.getString(stuHeadPictureKey  , "");
    }
    
    /**
     * 设置StudentId
     */
    public void setStudentId( String studentId) {
    	editor.putString(studentIdKey, studentId);
        commit();
    }
    
    /**
     * 获取StudentId
     */
    public String getStudentId() {
    	return preferences.getString(studentIdKey  , "");
    }
    
    
    /**
     * 设置学生端昵称
     */
    public void setStuNickName( String stuNickName) {
    	editor.putString(stuNickNameKey, stuNickName);
        commit();
    }
    
    /**
     * 获取学生端昵称
     */
    public String getStuNickName() {
    	return preferences.getString(stuNickNameKey  , "");
    }
    
    /**
     * 设置老师端的ClientNumber
     */
    public void setTeaUcClientNumber( String teaUcClientNumber) {
    	// Teacher keys use the tea prefix and student keys the stu prefix, so both sets live side
    	// by side in the same file.
    	editor.putString(teaUcClientNumberKey, teaUcClientNumber);
        commit();
    }
    
    /**
     * 获取老师端的ClientNumber
     */
    public String getTeaUcClientNumber() {
    	return preferences.getString(teaUcClientNumberKey  , "");
    }
    
    /**
     * 设置老师端的HeadPicture
     */
    public void setTeaHeadPicture( String teaHeadPicture) {
    	editor.putString(teaHeadPictureKey, teaHeadPicture);
        commit();
    }
    
    /**
     * 获取老师端的HeadPicture
     */
    public String getTeaHeadPicture() {
    	return preferences.getString(teaHeadPictureKey  , "");
    }
    
    /**
     * 设置老师端的昵称
     */
    public void setTeaNickName( String teaNickName) {
    	editor.putString(teaNickNameKey, teaNickName);
        commit();
    }
    
    /**
     * 获取老师端的昵称
     */
    public String getTeaNickName() {
    	return preferences.getString(teaNickNameKey  , "");
    }
    
    /**
     * 设置TeacherId
     */
    public void setTeacherId( String teacherId) {
    	// Because each setter commits, setting several fields costs one disk write per field.
    	editor.putString(teacherIdKey, teacherId);
        commit();
    }
    
    /**
     * 获取TeacherId
     */
    public String getTeacherId() {
    	return preferences.getString(teacherIdKey  , "");
    }
    
}
