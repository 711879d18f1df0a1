package com.pelvano.libs.im.model.domain;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.library.model.domain.MessageInfo;
import com.pelvano.libs.im.message.MessageCache;

import java.util.List;

public class UserMessageInfo extends MessageInfo
{
	/**
	 * RoomUserUtil compares this with "" + id, so it must be the plain decimal text of the user
	 * id.
	 */
	String userId;
	
	// 发送消息的时间
	String timestamp;

	// 视频在历史记录中的开始时间
	private int videoStartTimeInHistory = 0;

	boolean isRab;
	
	// 是否是提交给本地的消息；老师，学生都会接受到该消息
	boolean isLocalMessage;
	
	// 是否是上课之前，讲queue消息缓存在本地的消息接受之后的标示
	boolean isAlreadyStartClass = false;
	
	// 是否是同步消息，判断同步消息结束的索引位置；
	boolean isSynchronizeMessage;
	
	// 用户列表；
	List<String> userList;

	// 页码索引；
	int pageIndex;

	/**
	 * Defaults to 0 until set.
	 */
	public int getVideoStartTimeInHistory()
	{
		return videoStartTimeInHistory;
	}

	public void setVideoStartTimeInHistory(int videoStartTimeInHistory)
	{
		this.videoStartTimeInHistory = videoStartTimeInHistory;
	}

	/**
	 * @return the pageIndex
	 */
	public int getPageIndex()
	{
		return pageIndex;
	}

	/**
	 * @param pageIndex
	 *            the pageIndex to set
	 */
	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp()
	{
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * @return the isRab
	 */
	public boolean isRab()
	{
		return isRab;
	}

	/**
	 * @param isRab
	 *            the isRab to set
	 */
	public void setRab(boolean isRab)
	{
		this.isRab = isRab;
	}

	/**
	 * @return the isLocalMessage
	 */
	public boolean isLocalMessage()
	{
		return isLocalMessage;
	}

	/**
	 * @param isLocalMessage
	 *            the isLocalMessage to set
	 */
	public void setLocalMessage(boolean isLocalMessage)
	{
		this.isLocalMessage = isLocalMessage;
	}

	/**
	 * @return the isAlreadyStartClass
	 */
	public boolean isAlreadyStartClass()
	{
		return isAlreadyStartClass;
	}

	/**
	 * @param isAlreadyStartClass
	 *            the isAlreadyStartClass to set
	 */
	public void setAlreadyStartClass(boolean isAlreadyStartClass)
	{
		// Only true reaches MessageCache, keyed by the current lesson id as text, and this needs
		// UserInfo.getRoomUserInfo() to be set. false only updates the field. The cache call is
		// made before the field is assigned.
		if(isAlreadyStartClass)
			MessageCache.setNotStarted(isAlreadyStartClass, "" + UserInfo.getRoomUserInfo().getLessonId());
		
		this.isAlreadyStartClass = isAlreadyStartClass;
	}

	/**
	 * @return the userList
	 */
	public List<String> getUserList()
	{
		return userList;
	}

	/**
	 * @param userList
	 *            the userList to set
	 */
	public void setUserList(List<String> userList)
	{
		// Stored as given, with no copy made; a null list stays null.
		this.userList = userList;
	}

	/**
	 * @return the isSynchronizeMessage
	 */
	public boolean isSynchronizeMessage()
	{
		return isSynchronizeMessage;
	}

	/**
	 * @param isSynchronizeMessage
	 *            the isSynchronizeMessage to set
	 */
	public void setSynchronizeMessage(boolean isSynchronizeMessage)
	{
		this.isSynchronizeMessage = isSynchronizeMessage;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	
}
