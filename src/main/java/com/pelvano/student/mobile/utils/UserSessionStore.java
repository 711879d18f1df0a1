package com.pelvano.student.mobile.utils;

import com.pelvano.libs.business.models.teacherModel.UserInfo;

/**
 * 保存登录用户
 */
public class UserSessionStore {

	/**
	 * Builds the signed-in user and makes it the current one, which UserInfo.setUser also
	 * persists.
	 */
	public static void saveUserInfo(int userId, String userName, String password, String openId, String loginType,
			String token, String headPicture, String nickName, String mobileNo, String realName) {
		UserInfo user = new UserInfo();
		user.setPassword(password);
		user.setUserName(userName);
		user.setHeadPicture(headPicture);
		user.setId(userId);
		user.setOpenid(openId);
		user.setLoginType(loginType);
		user.setToken(token);
		user.setNickName(nickName);
		user.setMobileNo(mobileNo);
		user.setRealName(realName);
		UserInfo.setUser(user);
	}
}
