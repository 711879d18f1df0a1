/*
 * Carries one message row for MessageDao: six nullable fields with a getter and a setter each, and
 * no key field.
 */
package com.pelvano.student.mobile.model;

public class Message {
    private  String imgUrl;
    private  String callerNumber;
    private  String belongcallerNumber;
    private  String msgDetail;
    /**
     * isCome and saveTime use Boolean and Long so that null can stand for a NULL column.
     * MessageDao skips binding a null and reads NULL back as null.
     */
    private  Boolean isCome;
    private  Long saveTime;

    public Message(){}
    
    /**
     * Parameter order matches MessageDao's column order 0 to 5, which readEntity relies on when it
     * builds a Message from a cursor.
     */
    public Message(String imgUrl, String callerNumber,
			String belongcallerNumber, String msgDetail, Boolean isCome,
			Long saveTime) {
		super();
		this.imgUrl = imgUrl;
		this.callerNumber = callerNumber;
		this.belongcallerNumber = belongcallerNumber;
		this.msgDetail = msgDetail;
		this.isCome = isCome;
		this.saveTime = saveTime;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getCallerNumber() {
		return callerNumber;
	}
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}
	public String getBelongcallerNumber() {
		return belongcallerNumber;
	}
	public void setBelongcallerNumber(String belongcallerNumber) {
		this.belongcallerNumber = belongcallerNumber;
	}
	public String getMsgDetail() {
		return msgDetail;
	}
	public void setMsgDetail(String msgDetail) {
		this.msgDetail = msgDetail;
	}
	public Boolean getIsCome() {
		return isCome;
	}
	public void setIsCome(Boolean isCome) {
		this.isCome = isCome;
	}
	public Long getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(Long saveTime) {
		this.saveTime = saveTime;
	}
    
    
}
