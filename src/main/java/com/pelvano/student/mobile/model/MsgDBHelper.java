/*
 * Gives one shared entry point to the message and user tables, built lazily on the first
 * getInstance call from MainApplication's DaoSession. Messages are appended with plain inserts.
 * Users are written with insertOrReplace or update and looked up by caller numbers.
 */
package com.pelvano.student.mobile.model;

import android.content.Context;

import com.pelvano.student.mobile.MainApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MsgDBHelper {

	private static MsgDBHelper instance;
	private static DaoSession daoSession;

	private UserDao userDao;
	private MessageDao messageDao;
	private static Context mContext;

	private MsgDBHelper() {
	}

	/**
	 * Only the first call reads the context; later calls return the cached instance and ignore the
	 * argument.
	 */
	public static MsgDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MsgDBHelper();
			if (MsgDBHelper.mContext == null) {
				MsgDBHelper.mContext = context;
			}
			MsgDBHelper.daoSession = MainApplication.getDaoSession(MsgDBHelper.mContext);
			instance.messageDao = MsgDBHelper.daoSession.getMessageDao();
			instance.userDao = MsgDBHelper.daoSession.getUserDao();
		}
		return instance;
	}

	public void addToMessageTable(Message message) {
		messageDao.insert(message);
	}

	public void addToUserTable(User user) {
		// insertOrReplace issues INSERT OR REPLACE, so a row that conflicts on a unique key is
		// replaced rather than causing an error.
		userDao.insertOrReplace(user);
	}

	public List<Message> getMessagebyCallerNumber(String CallerNumber,
			String belong_CallerNumber) {
		QueryBuilder<Message> qb = messageDao.queryBuilder();
		// Both columns must match, and rows come back ordered by SaveTime ascending, oldest first.
		qb.where(
				qb.and(
						MessageDao.Properties.CallerNumber.eq(CallerNumber),
						MessageDao.Properties.BelongcallerNumber
								.eq(belong_CallerNumber)))
				.orderAsc(MessageDao.Properties.SaveTime);
		return qb.list();
	}

	public List<User> getUserbybelong_CallerNumber(String belong_CallerNumber) {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.BelongcallerNumber
				.eq(belong_CallerNumber));
		return qb.list();
	}

	public List<User> getUserbybelong_CallerNumberAndCallerNumber(
			String CallerNumber, String belong_CallerNumber) {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(qb.and(
				UserDao.Properties.BelongcallerNumber.eq(belong_CallerNumber),
				UserDao.Properties.CallerNumber.eq(CallerNumber)));
		return qb.list();
	}

	public void updataUser(User user) {
		userDao.update(user);
	}

}
