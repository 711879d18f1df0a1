/*
 * Stores lesson and participant details (lesson id, student and teacher accounts, names, avatars
 * and ids, an exit flag, a success flag and an image address) in the private SharedPreferences
 * file "lesson_datas". One Editor is created in the constructor and reused, and every setter puts
 * its value and commits at once. The getters read straight from SharedPreferences and return ""
 * for a missing string and false for a missing flag.
 */
package com.pelvano.libs.roomUitl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号密码等本地存储类
 * 
 *
 */
public class LessonPrefs {
	// 本地存活的SharedPreferences的name 
	private final String prefsName = "lesson_datas";
	// 占位符的key 
	private final String placeholderKey = "";
	// 是否获取数据成功的key
	private final String successKey = "success";
	// 上课ID的key 
	private final String lessonIdKey = "lesson_id";
	// 学生的客户端账号key 
	private final String stuClientNumberKey = "stu_client_number";
	// 学生客户端密码的key 
	private final String stuClientPwdKey = "stu_client_pwd";
	// 学生头像地址的key 
	private final String stuHeadPictureKey = "stu_head_picture";
	// 学生ID的key 
	private final String studentIdKey = "student_id";
	// 学生昵称的key 
	private final String stuNicknameKey = "stu_nickname";
	// 老师的客户端账号key 
	private final String teaClientNumberKey = "tea_client_number";
	// 老师头像地址的key 
	private final String teaHeadPictureKey = "tea_head_picture";
	// 老师昵称的key 
	private final String teaNicknameKey = "tea_nickname";
	// 老师的ID key 
	private final String teacherIdKey = "teacher_id";
	// 标示是否退出的key 
	private final String isExitKey = "is_exit";
	// 图片地址
	private final String imageUrlKey = "image_url";
	/**
	 * The single editor lives as long as the object, and each commit writes whatever has been put
	 * on it so far.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**
	 * Suppresses the lint warning about an edit() that is not committed in the same method; the
	 * commits happen in commitChanges instead.
	 */
	@SuppressLint("CommitPrefEdits")
	public LessonPrefs(Context context) {
		// MODE_PRIVATE limits the file to this app, and every instance opened with the same name
		// reads and writes the same stored data.
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * Called after every put, so each setter saves immediately instead of batching changes.
	 */
	private void commitChanges() {
		// commit() writes synchronously on the calling thread, so each setter blocks until the
		// write is finished.
		editor.commit();
	}
	
	public void clear() {
		// Removes every key in this file, including both flags, so afterwards the getters return
		// "" and false.
		editor.clear();
		commitChanges();
	}
	
	/**
	 * 设置占位符
	 * @param placeholder
	 */
	public void setPlaceholder(String placeholder) {
		editor.putString(placeholderKey, placeholder);
		commitChanges();
	}
	
	/**
	 * 获取占位符
	 * @return
	 */
	public String getPlaceholder() {
		return prefs.getString(placeholderKey, "");
	}
	
	/**
	 * 设置是否获取数据成功
	 * @param success
	 */
	public void setSuccess(boolean success) {
		editor.putBoolean(successKey, success);
		commitChanges();
	}
	
	/**
	 * 判断是否获取数据成功
	 * @return
	 */
	public boolean isSuccess() {
		// Defaults to false when the flag was never set.
		return prefs.getBoolean(successKey, false);
	}
	
	/**
	 * 设置上课ID
	 * @param stu
	 */
	public void setLessonId(String stu) {
		editor.putString(lessonIdKey, stu);
		commitChanges();
	}
	
	/**
	 * 获取上课ID
	 * @return
	 */
	public String getLessonId() {
		// A missing key comes back as an empty string rather than null, so callers cannot tell an
		// unset value from one saved as empty.
		return prefs.getString(lessonIdKey, "");
	}
	
	/**
	 * 设置学生的客户端账号
	 * @param stuClientNumber
	 */
	public void setStuClientNumber(String stuClientNumber) {
		// Each student field (account, password, avatar, id and nickname) has its own key, and
		// setting one never clears the others.
		editor.putString(stuClientNumberKey, stuClientNumber);
		commitChanges();
	}
	
	/**
	 * 获取学生的客户端账号
	 * @return
	 */
	public String getStuClientNumber() {
		return prefs.getString(stuClientNumberKey, "");
	}
	
	/**
	 * 设置学生客户端密码
	 * @param stuClientPwd
	 */
	public void setStuClientPwd(String stuClientPwd) {
		editor.putString(stuClientPwdKey, stuClientPwd);
		commitChanges();
	}
	
	/**
	 * 获取学生客户端密码
	 * @return
	 */
	public String getStuClientPwd() {
		return prefs.getString(stuClientPwdKey, "");
	}
	
	/**
	 * 设置学生头像地址
	 * @param stuHeadPicture
	 */
	public void setStuHeadPicture(String stuHeadPicture) {
		editor.putString(stuHeadPictureKey, stuHeadPicture);
		commitChanges();
	}
	
	/**
	 * 获取学生头像地址
	 * @return
	 */
	public String getStuHeadPicture() {
		return prefs.getString(stuHeadPictureKey, "");
	}
	
	/**
	 * 设置学生ID
	 * @param studentId
	 */
	public void setStudentId(String studentId) {
		editor.putString(studentIdKey, studentId);
		commitChanges();
	}
	
	/**
	 * 获取学生ID
	 * @return
	 */
	public String getStudentId() {
		return prefs.getString(studentIdKey, "");
	}
	
	/**
	 * 设置学生昵称
	 * @param stuNickname
	 */
	public void setStuNickname(String stuNickname) {
		editor.putString(stuNicknameKey, stuNickname);
		commitChanges();
	}
	
	/**
	 * 获取学生昵称
	 * @return
	 */
	public String getStuNickname() {
		return prefs.getString(stuNicknameKey, "");
	}
	
	/**
	 * 设置老师的客户端账号
	 * @param teaClientNumber
	 */
	public void setTeaClientNumber(String teaClientNumber) {
		// The teacher fields work like the student fields, each under its own key.
		editor.putString(teaClientNumberKey, teaClientNumber);
		commitChanges();
	}
	
	/**
	 * 获取老师的客户端账号
	 * @return
	 */
	public String getTeaClientNumber() {
		return prefs.getString(teaClientNumberKey, "");
	}
	
	/**
	 * 设置老师头像地址
	 * @param teaHeadPicture
	 */
	public void setTeaHeadPicture(String teaHeadPicture) {
		editor.putString(teaHeadPictureKey, teaHeadPicture);
		commitChanges();
	}
	
	/**
	 * 获取老师头像地址
	 * @return
	 */
	public String getTeaHeadPicture() {
		return prefs.getString(teaHeadPictureKey, "");
	}
	
	/**
	 * 设置老师昵称
	 * @param teaNickname
	 */
	public void setTeaNickname(String teaNickname) {
		editor.putString(teaNicknameKey, teaNickname);
		commitChanges();
	}
	
	/**
	 * 获取老师昵称
	 * @return
	 */
	public String getTeaNickname() {
		return prefs.getString(teaNicknameKey, "");
	}
	
	/**
	 * 设置老师ID
	 * @param teacherId
	 */
	public void setTeacherId(String teacherId) {
		editor.putString(teacherIdKey, teacherId);
		commitChanges();
	}
	
	/**
	 * 获取老师ID
	 * @return
	 */
	public String getTeacherId() {
		return prefs.getString(teacherIdKey, "");
	}
	
	/**
	 * 设置是否退出
	 * @param isExit
	 */
	public void setExit(boolean isExit) {
		editor.putBoolean(isExitKey, isExit);
		commitChanges();
	}
	
	/**
	 * 判断是否退出
	 * @return
	 */
	public Boolean isExit() {
		// Unboxed from getBoolean, so the result is never null; it is false when the key is
		// absent.
		return prefs.getBoolean(isExitKey, false);
	}
	
	/**
	 * 设置图片地址
	 * @param imageUrl
	 */
	public void setImageUrl(String imageUrl) {
		editor.putString(imageUrlKey, imageUrl);
		commitChanges();
	}
	
	/**
	 * 获取图片地址
	 * @return
	 */
	public String getImageUrl() {
		return prefs.getString(imageUrlKey, "");
	}
}
