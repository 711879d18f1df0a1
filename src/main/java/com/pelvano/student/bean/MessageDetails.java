/*
 * Holds one notice message: its id, notice type, title, body, URL, creation time, read flag and an
 * unread count. All of these stay strings exactly as set, including isRead, createTime and
 * unReadNum, so a caller must parse them to test the flag, sort by time or add up counts.
 */
package com.pelvano.student.bean;

public class MessageDetails {
	private String messageId;
	private String noticeType;
	private String title;
	private String message;
	private String url;
	private String createTime;
	/**
	 * The read state is kept as text, and no accepted values are checked here.
	 */
	private String isRead;
	private String unReadNum;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}
}
