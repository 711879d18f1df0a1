/*
 * Holds one row for the user table queried by MsgDBHelper: two caller numbers, an image URL,
 * nameCn, a message count, the last message and its save time, each with a getter and a setter.
 */
package com.pelvano.student.mobile.model;

public class User {
    private String callerNumber;
    private String imgUrl;
    private String nameCn;
    private String belongcallerNumber;
    /**
     * msgNumber and lastSaveTime are wrapper types, so they can be null, unlike a primitive int or
     * long; unboxing a null one throws NullPointerException.
     */
    private Integer msgNumber;
    private String lastMsg;
    private Long lastSaveTime;

    public User(){}

    /**
     * Sets only callerNumber, leaving every other field null.
     */
    public User(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    /**
     * Parameter order differs from Message: callerNumber comes first here and imgUrl second.
     */
    public User(String callerNumber, String imgUrl, String nameCn,
			String belongcallerNumber, Integer msgNumber, String lastMsg,
			Long lastSaveTime) {
		super();
		this.callerNumber = callerNumber;
		this.imgUrl = imgUrl;
		this.nameCn = nameCn;
		this.belongcallerNumber = belongcallerNumber;
		this.msgNumber = msgNumber;
		this.lastMsg = lastMsg;
		this.lastSaveTime = lastSaveTime;
	}
	public String getCallerNumber() {
		return callerNumber;
	}
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getNameCn() {
		return nameCn;
	}
	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}
	public String getBelongcallerNumber() {
		return belongcallerNumber;
	}
	public void setBelongcallerNumber(String belongcallerNumber) {
		this.belongcallerNumber = belongcallerNumber;
	}
	public Integer getMsgNumber() {
		return msgNumber;
	}
	public void setMsgNumber(Integer msgNumber) {
		this.msgNumber = msgNumber;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public Long getLastSaveTime() {
		return lastSaveTime;
	}
	public void setLastSaveTime(Long lastSaveTime) {
		this.lastSaveTime = lastSaveTime;
	}

    
}
