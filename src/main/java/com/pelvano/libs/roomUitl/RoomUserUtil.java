/*
 * Static helpers that look up the current room's participants, the teacher and the student list,
 * through UserInfo.getRoomUserInfo(). They find users by id or type, turn ids into display names,
 * tell who sent a message, and keep a separate static list of student ids. They also refresh an
 * authorization button from RoomManager's per-user grant state, and send the exitRoom and
 * exception system commands through ImMessageSender.
 */
package com.pelvano.libs.roomUitl;

import android.widget.TextView;

import com.android.mc.config.ListUtils;
import com.android.mc.config.ResourceUtils;
import com.android.mc.util.StringUtils;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.RoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.messaging.ImMessageSender;
import com.pelvano.libs.im.model.domain.CommandException;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.libs.rooms.RoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RoomUserUtil
{
	//获取当前授权学生
	static public <T> T getCurrentStudent(){
		
		// Returns the first student whose current flag is set; if none is set, the string "0" is
		// returned, cast to T.
		for(RoomUserInfo info: UserInfo.getRoomUserInfo().getStudent()){
			
			if(info.getCurrentStu())
				return (T) info;
		}
		
		return (T) "0";
	}

	//查询指定消息
	static public RoomUserInfo findRoomUserById(String targetid)
	{
		
		RoomUserInfo linkUser = null;
		
		RoomUserInfo teacherInfo = UserInfo.getRoomUserInfo().getTeacher();

		List<RoomUserInfo> list = UserInfo.getRoomUserInfo().getStudent();

		if (teacherInfo != null)
		{
			list.add(teacherInfo);
		}

		// The loop continues after a match, so if several users share an id the last one wins;
		// with no match, the result is null.
		for (RoomUserInfo info : list)
		{
			if (("" + info.getId()).equals("" + targetid))
			{
				linkUser = info;
			}
		}

		return linkUser;
	}
	
	

	// 判断指定的有id 是否在房间内
	public static boolean isNonRoomUser(String userId)
	{
		// A non-numeric id, or a number too large for an int such as 12345678901, gives false.
		if (isNumeric(userId))
		{
			try
			{
				return isNonRoomUserId(Integer.valueOf(userId));
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	// 判断一个字符串是否是数字
	public static boolean isNumeric(String str)
	{
		// An optional sign followed by any number of digits; because the digits are optional, a
		// lone "-" or "+" also matches and is then rejected by Integer.valueOf.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	// 既不是老师也不是学生时返回true
	public static boolean isNonRoomUserId(int in)
	{
		boolean userInRoom = false;

		// Returns false for the teacher's id or any student's id, and true otherwise; for example,
		// with teacher 7 and students 8 and 9, id 10 gives true and id 8 gives false.
		if (in != UserInfo.getRoomUserInfo().getTeacher().getId())
		{
			for (int i = 0; i < UserInfo.getRoomUserInfo().getStudent().size(); i++)
			{
				if (in == UserInfo.getRoomUserInfo().getStudent().get(i).getId())
				{
					return userInRoom;
				}
			}
			userInRoom = true;
		}

		return userInRoom;
	}

	// 将id 转化为 name
	public static String[] getNamesByIds(List<String> allUsersId)
	{

		// The result has one slot per requested id, in the same order, and ids that match no user
		// stay null; the real name is used when it is not empty, otherwise the mobile number.
		String nickNames[] = new String[allUsersId.size()];

		RoomUserInfo teacherInfo = UserInfo.getRoomUserInfo().getTeacher();

		List<RoomUserInfo> list = UserInfo.getRoomUserInfo().getStudent();

		if (teacherInfo != null)
		{
			list.add(teacherInfo);
		}

		for (RoomUserInfo info : list)
		{

			for (int i = 0; i < allUsersId.size(); i++)
			{
				if (("" + info.getId()).equals(allUsersId.get(i)))
				{

					if (StringUtils.isNotEmpty(info.getRealName()))
					{
						nickNames[i] = info.getRealName();
					}
					else
					{
						nickNames[i] = info.getMobileNo();
					}
				}

			}

		}

		return nickNames;
	}

	public static List<RoomUserInfo> getAllRoomUsers()
	{

		RoomUserInfo teacherInfo = UserInfo.getRoomUserInfo().getTeacher();

		List<RoomUserInfo> list = UserInfo.getRoomUserInfo().getStudent();

		if (teacherInfo != null)
		{
			list.add(teacherInfo);
		}

		return list;
	}

	public static List<RoomUserInfo> getStudents()
	{
		List<RoomUserInfo> list = UserInfo.getRoomUserInfo().getStudent();

		return list;
	}

	// true 消息是自己发出去
	public static boolean isMessageFromSelf(UserMessageInfo linkUser)
	{
		// The current user's id is turned into a string and compared with the message's user id.
		return ("" + UserInfo.getUser().getId()).equals(linkUser.getUserId());
	}

	// true消息来自老师
	public static boolean isMessageFromTeacher(UserMessageInfo linkUser)
	{

		return ("" + UserInfo.getRoomUserInfo().getTeacher().getId()).equals(linkUser.getUserId());
	}

	// 用户退出房间
	public static void notifyExitRoom()
	{
		// Sends only the exitRoom command name; no payload is attached here.
		ImMessageSender.sendSystemCommand(SystemCommand.exitRoom.name());
	}
	
	/**
	 * Kept separately from the room's student list; addStudentToList skips ids that are already
	 * present, so adding an id twice keeps a single copy.
	 */
	static public List<String> studentUserIds = new ArrayList<String>();
	
	static public List<String> getStudentUserIds()
	{
		return studentUserIds;
	}

	static public boolean isStudentInList(String studentUserId)
	{
		Logger.d("dyc", "studentList="+studentUserIds);
		// An empty list gives false before contains is checked.
		return ListUtils.isNotEmpty(studentUserIds) && studentUserIds.contains(studentUserId);
	}

	static public void addStudentToList(String studentUserId)
	{
		if(!studentUserIds.contains(studentUserId)){
			
			studentUserIds.add(studentUserId);
			
		}
		
		Logger.d("dyc", "studentList setStudentUserIdToList="+studentUserIds);
	}

	static public void removeStudentFromList(String studentUserId)
	{   
		if(studentUserIds.contains(studentUserId)){
			
			studentUserIds.remove(studentUserId);
		}
		
		Logger.d("dyc", "studentList removeStudnetFromList="+studentUserIds);
	}
	//根据type获取info
	public static String getUserIdByType(String type){

		String userId = null;

		List<RoomUserInfo> userList = RoomUserUtil.getAllRoomUsers();

		for(RoomUserInfo info: userList){

			// Scans every user and keeps the last one whose type equals the given type; if none
			// match, the result is null.
			userId = info.getType().equals(type)?(info.getId()+""):userId;				
		}
		return userId;
	}

	public static RoomUserInfo getUserInfoByType(String type){

		RoomUserInfo userInfo = null;

		List<RoomUserInfo> userList = RoomUserUtil.getAllRoomUsers();

		for(RoomUserInfo info: userList){

			userInfo = info.getType().equals(type)?(info):userInfo;				
		}
		return userInfo;
	}
	
	
	public static void  updateAuthorizeView(TextView viewAuthorize)
	{
		// Once any student is found to be granted, the remaining students are skipped and the
		// selected icon and colour are shown; with no students, the view is left unchanged.
		Boolean isAuth=false;
		//给学生授权 显示内容
		List<RoomUserInfo> students = RoomUserUtil.getStudents();
		if(ListUtils.isNotEmpty(students)){
			for(int i=0;i<students.size();i++){
				
				if(isAuth){
					continue;
				}
				isAuth=RoomManager.instance.getUserState(students.get(i).getId()).getGranted();
				
			}
			if(isAuth){
				viewAuthorize.setCompoundDrawablesWithIntrinsicBounds(null,ResourceUtils.getDrawable( R.drawable.authorselected), null,null);
				viewAuthorize.setTextColor(ResourceUtils.getColor( R.color.test_room_selected));
			}else{
				viewAuthorize.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable( R.drawable.auth), null,null);
				viewAuthorize.setTextColor(ResourceUtils.getColor( R.color.teacher_name_color));
			}
		}
	}
	
	
	// 上报指令异常
		public static void  reportCommandException(String error, String detail ,String type )
		{
		    // The details are stored in UserInfo first, and then the exception command is sent;
		    // only the command name goes through ImMessageSender here.
		    CommandException d = new CommandException();
		    
		    d.setDetail(detail);
			d.setType(type);
			d.setError(error);
			UserInfo.setCommandException(d);
			
			ImMessageSender.sendSystemCommand(SystemCommand.exception.name());
		}
	
}
