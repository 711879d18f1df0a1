/*
 * Holds the string names shared by the room's senders and receivers, plus one mutable static
 * field, lessonDocs. Code matches on the values, so changing a value breaks any code still using
 * the old string, while renaming a constant is harmless. Most values repeat the constant's name in
 * lower case. Their a_ or s_ prefix matches the A_ or S_ prefix of the name, which keeps the two
 * groups apart.
 */
package com.pelvano.libs.roomUitl;

import com.pelvano.libs.business.models.LessonDoc;

public class RoomEventNames {

	public static final String CLASSROOM_PERMISSION = "com.pelvano.student.mobile.permission.CLASSROOM";// 只收本应用(同签名)发来的上课广播

	/**
	 * Every value in the class differs from every other, so a single equals comparison is enough
	 * to tell any two entries apart.
	 */
	public static final String A_CANVAS_LESSON = "a_canvas_lesson";
	public static final String A_AUTHORIZE_YES = "a_authorize_yes";
	public static final String A_AUTHORIZE_NO = "a_authorize_no";
	/**
	 * This is the only non-final field. It starts as null and holds whatever LessonDoc array was
	 * last assigned, and all readers share that same reference.
	 */
	public static LessonDoc[] lessonDocs;
	public static final String A_LESSON_DOC_ITEM = "a_lesson_doc_item";
	
	/**
	 * The S_ entries from here on all use values that begin with s_, so they can never collide
	 * with an a_ value.
	 */
	public static final String S_LOGIN_LOADING = "s_login_loading";
	public static final String S_LOGIN_CLASS_SUCCESS = "s_login_class_success";// 登录教室成功
	public static final String S_LOGIN_CLASS_FAILURE = "s_login_class_failure";// 登录教室失败
	public static final String S_RECONNECT_FAILURE = "s_reconnect_failure";// 重连失败
	public static final String S_YZX_CALL_SUCCESS = "s_yzx_call_success";// 音频初始化成功
	public static final String S_YZX_CALL_FAILURE = "s_yzx_call_failure";// 音频初始化失败
	public static final String S_YZX_CALL_ERROR = "s_yzx_call_error";// 音频初始化错误
	public static final String S_PEER_YZX_RECEIVER = "s_peer_yzx_receiver";// 同伴音频接收
	public static final String S_PEER_EXIT_CLASS = "s_peer_exit_class";// 同伴退出教室
	/**
	 * The value is spelled differently from the constant name. Compare against the constant
	 * instead of retyping the string.
	 */
	public static final String S_UPLOAD_IMAGE_SUCCESS = "s_upload_iamge_success";
	public static final String S_RECONNECTION = "s_reconnection";
	public static final String S_CHANGE_PAGE_EVENT = "s_change_page_event";
	public static final String S_AUTHORIZE_YES = "s_authorize_yes";
	public static final String S_AUTHORIZE_NO = "s_authorize_no";
	public static final String S_TYPE_CAPTURE_SCREEN_YES = "s_type_capture_screen_yes";
	public static final String S_TYPE_CAPTURE_SCREEN_NO = "s_type_capture_screen_no";
	public static final String S_EXIT_CLASS = "s_exit_class";
	public static final String S_MUTE_YES = "s_mute_yes";
	public static final String S_MUTE_NO = "s_mute_no";
	public static final String S_LESSON_DOC = "s_lesson_doc";
	public static final String S_LESSON_DOC_ITEM = "s_lesson_doc_item";
	
	/**
	 * This is the same string BoardMatrixUtil.parseIntentContent uses as the bundle extra key, so
	 * the two must change together.
	 */
	public static final String MESSAGE = "message";
	public static final String S_GO_HOW_PAGE = "s_go_how_page";
	public static final String S_TOAST_EVENT_APP_PRINT = "s_toast_event_app_print";
	public static final String S_CANVAS_INIT = "s_canvas_init";
	/**
	 * The value is spelled differently from the constant name, so a retyped string would not
	 * match.
	 */
	public static final String S_REMEMBER_LAST_DATA = "s_remeber_last_data";
	public static final String S_TYPE_RUBBER = "s_type_rubber";
	/**
	 * The pencel spelling is part of these values and of the matching A_ values, so any
	 * hand-written string must use it exactly.
	 */
	public static final String S_TYPE_PENCEL_RED = "s_type_pencel_red";
	public static final String S_TYPE_PENCEL_YELLOW = "s_type_pencel_yellow";
	public static final String S_TYPE_PENCEL_BLACK = "s_type_pencel_black";
	public static final String S_TYPE_PENCEL_BLUE = "s_type_pencel_blue";
	public static final String S_MUTE_ANSWER = "s_mute_answer";
	public static final String S_IS_AUTHORIZE = "s_is_authorize";
	public static final String S_PHONE_ANSWER = "s_phone_answer";
	
	/**
	 * The a_ and s_ entries below are interleaved, so the prefix, not the position in the file,
	 * shows which group an entry belongs to.
	 */
	public static final String A_PHONE_ANSWER = "a_phone_answer";
	public static final String A_MAGIC_EXPRESSION = "a_magic_expression";
	public static final String S_MAGIC_EXPRESSION = "s_magic_expression";
	public static final String S_ZOOM_IN_OUT = "s_zoom_in_out";
	public static final String A_PAGE_AUTH = "a_page_auth";
	public static final String S_PAGE_AUTH = "s_page_auth";
	public static final String A_PAGE_AUTH_REQUEST = "a_page_auth_request";
	public static final String S_HIDE_POINTER = "s_hide_pointer";
	public static final String A_INIT_ROOM = "a_init_room";
	public static final String A_YZX_CALL_SUCCESS_PEER = "a_yzx_call_success_peer";
	public static final String A_PHOTOGRAPH = "a_photograph";
	public static final String A_START_LESSON = "a_start_lesson";
	public static final String A_START_MUTE_LESSON = "a_start_mute_lesson";
	public static final String A_HANGUP = "a_hangup";
	public static final String A_TYPE_RUBBER = "a_type_rubber";
	public static final String A_TYPE_PENCEL_RED = "a_type_pencel_red";
	public static final String A_TYPE_PENCEL_YELLOW = "a_type_pencel_yellow";
	public static final String A_TYPE_PENCEL_BLACK = "a_type_pencel_black";
	public static final String A_TYPE_PENCEL_BLUE = "a_type_pencel_blue";
	/**
	 * These two values use camel case rather than the underscore form of the others, so they
	 * cannot be derived from the constant name.
	 */
	public static final String A_CANCEL_LOCAL_LAST_DRAW = "a_cancelLocalLastDraw";
	public static final String A_CLEAR_LOCAL_BOARDS = "a_clearLocalBoards";
	public static final String A_AUTHORIZE = "a_authorize";
	public static final String A_TYPE_PENCIL = "a_type_pencil";
	public static final String A_TYPE_CAPTURE_SCREEN = "a_type_capture_screen";
	public static final String A_ADD_PAGE = "a_add_page";
	public static final String A_DELETE_PAGE = "a_delete_page";
	public static final String A_UP_PAGE = "a_up_page";
	public static final String A_NEXT_PAGE = "a_next_page";
	public static final String A_GO_HOW_PAGE = "a_go_how_page";
	public static final String A_EXIT_CLASS = "a_exit_class";
	public static final String A_CALL_PHONE = "a_call_phone";
	public static final String A_MUTE = "a_mute";
	public static final String A_LESSON_DOC = "a_lesson_doc";
	
}
