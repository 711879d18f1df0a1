/*
 * Public static strings naming the keys used in message and report payloads: user and lesson ids,
 * login fields, device and version details, page and document fields, media supplier and type,
 * network quality figures, and log and error fields. Several entries share the same text under
 * different names, so they address the same payload entry.
 */
package com.pelvano.libs.im.model.enums;

/*
 *  重新定义的交互实体关键字；
 *  目前发现以下关键词定义在不同的地方；
 *  
 */
public class ParamKeys
{
	// 课程播放绝对索引
	public static String CURRENT_INDEX = "currentIndex";
	
	// 撤销操作应用消息
	public static String INCLUDE_SELF_MSG = "includeSelfMsg";
	
	// 用户当前消息的指令
	public static String STATE = "state";
	
	public static String COMPLETE = "complete";
	
	public static String UNCOMPLETE = "uncomplete";
	
	// 单指令
	public static String COMMANDS = "commands";
	
	/**
	 * The text is the same as REPORT_USER_ID below, so either constant reads the same key.
	 */
	public static String USER_ID = "userId";
	
	// 授权信息
	public static String AUTH = "auth";
	
	public static String PHONE = "phone";
	
	public static String MD5_PWD = "MD5Pwd";
	
	public static String LESSON_ID = "lessonId";
	
	public static String RECORD_VERSION = "recordVersion";
	
	/**
	 * These device and version keys match the field names of DeviceInfo (deviceInfo, sysInfo,
	 * appVersion, agoraVersion, qqvoiceVersion).
	 */
	public static String AGORA_VERSION = "agoraVersion";
	
	public static String QQVOICE_VERSION = "qqvoiceVersion";
	
	public static String APP_VERSION = "appVersion";
	
	public static String SYS_INFO = "sysInfo";
	
	public static String DEVICE_INFO = "deviceInfo";
	
	public static String USER_TYPE = "userType";
	
	// 系统消息发送消息
	public static String SYSTEM = "SYSTEM";
	
	public static String PAGE_INDEX = "pageIndex";
	
	public static String PAGE = "page";
	
	public static String URLS = "urls";
	
	public static String DOC_ID = "docId";
	
	public static String URL = "url";
	
	public static String WIDTH = "width";
	
	public static String HEIGHT = "height";
	
	// 音视频供应商
	public static String SUPPLIER = "supplier";
	
	public static String AUDIO_NAME = "audioName";
	
	// video type
	public static String VIDEO_TYPE = "videoType";
	
	//音质
	public static String QUALITY = "quality";
	
	//丢包率
	public static String LOST = "lost";
	
	//网络延时
	public static String DELAY = "delay";
	
	/**
	 * LOST and DELAY above have the same text as REPORT_LOST and REPORT_DELAY below, so each pair
	 * names one key.
	 */
	public static String BITRATE = "bitrate";

	//用户Id
	public static String REPORT_USER_ID = "userId";
	
	//网络延时
	public static String REPORT_DELAY = "delay";
	
	//丢包率
	public static String REPORT_LOST = "lost";
	
	//服务器IP
	public static String SERVER_IP = "serverIp";
	
	//结果
	public static String RESULT = "result";
	
	//lat
	public static String LAT = "lat";
	
	//lng
	public static String LNG = "lng";
	
	//netType
	public static String NET_TYPE = "netType";
	
	//appSource
	public static String APP_SOURCE = "appSource";
	
	public static String FLAG = "flag";
	
	public static String LOG_TIME = "logTime";
	
	public static String USERNAME = "username";
	
	public static String PLAT = "plat";
	
	public static String TYPE = "type";
	
	/**
	 * ERROR, DETAIL and TYPE have the same names as the three fields that reportCommandException
	 * sets on CommandException.
	 */
	public static String ERROR = "error";
	
	public static String DETAIL = "detail";
}
