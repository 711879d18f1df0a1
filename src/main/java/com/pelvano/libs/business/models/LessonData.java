/*
 * Keeps lesson session data in the private SharedPreferences file lesson_data: simple values as
 * strings or booleans, and the teacher record, student list and student map as Java-serialized,
 * Base64-encoded strings. One editor is made in the constructor, and every setter commits through
 * it synchronously, so a value is on disk when the setter returns. Object getters deserialize a
 * fresh copy on each call, so edits to a returned object are kept only after it is passed back to
 * the matching setter. ClassUserInfo is the per-user record stored as the teacher and inside the
 * student collections.
 */
package com.pelvano.libs.business.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.utils.Base64;
import com.pelvano.library.core.LessonUserCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LessonData
{

	/**
	 * Stored through Java serialization with the default class UID, so changing its fields can
	 * make earlier saved data fail to load, which loadObject turns into an empty result.
	 */
	public static class ClassUserInfo implements Serializable
	{
		private static final String REGEX = "[a-zA-Z]";
		public int id;
		public int teacherId;
		public String headPicture;
		public String color;
		public String realName;
		public String type;
		public boolean currentStu;
		public int shareStuId;
		public String mobileNo;
		public String password;
		public String callBackMessage;
		public boolean isExit;
		public boolean isAut;
		public UserEnterState enterState;

		/**
		 * Reached through isTOClass and setTOClass; the reflective setter finds it with the
		 * property name TOClass or tOClass, both giving setTOClass.
		 */
		private boolean isTOClass = false;

		public int getTeacherId()
		{
			return teacherId;
		}

		public void setTeacherId(int teacherId)
		{
			this.teacherId = teacherId;
		}

		public boolean isTOClass()
		{
			return isTOClass;
		}

		public void setTOClass(boolean tOClass)
		{
			isTOClass = tOClass;
		}

		/**
		 * Each constant carries its numeric code, and toString returns that code as text:
		 * EnterState_3 prints 3.
		 */
		public enum UserEnterState
		{
			EnterState_0(0), EnterState_1(1), EnterState_2(2), EnterState_3(3), EnterState_4(4), EnterState_5(5);

			private int nCode;

			public int getnCode()
			{
				return nCode;
			}

			/**
			 * A constant is a single shared instance, so this changes the code, and toString,
			 * wherever that constant is used.
			 */
			public void setnCode(int nCode)
			{
				this.nCode = nCode;
			}

			UserEnterState(int nCode)
			{
				this.nCode = nCode;
			}

			public String toString()
			{
				return String.valueOf(this.nCode);
			}
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public void setHeadPicture(String headPicture)
		{
			this.headPicture = headPicture;
		}

		public void setColor(String color)
		{
			this.color = color;
		}

		public void setRealName(String realName)
		{
			this.realName = realName;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public void setCurrentStu(boolean currentStu)
		{
			this.currentStu = currentStu;
		}

		public void setShareStuId(int shareStuId)
		{
			this.shareStuId = shareStuId;
		}

		public void setMobileNo(String mobileNo)
		{
			this.mobileNo = mobileNo;
		}

		public void setPassword(String password)
		{
			this.password = password;
		}

		/**
		 * Falls back to mobileNo when realName is null, blank after trimming, or the literal text
		 * null; mobileNo itself may be null.
		 */
		public String getRealName()
		{
			if (null == realName || "".equals(realName.trim()) || "null".equals(realName))
			{
				return mobileNo;
			}
			return realName;
		}

		/**
		 * 反射设置属性值
		 * 
		 * @param obj
		 *            对象
		 * @param property
		 *            字段名称
		 * @param value
		 *            属性值
		 */
		public void setAttrributeValue(Object obj, String property, Object value)
		{
			// Same name-matching loop as in BaseModel, but float and double setters need a Float
			// or Double; an Integer is not widened here and throws ClassCastException to the
			// caller.
			String methodName = convertToMethodName(property, obj.getClass(), true);
			Method[] methods = obj.getClass().getMethods();
			for (Method method : methods)
			{
				if ((method.getName()).equals(methodName))
				{
					Class<?>[] ptrs = method.getParameterTypes();
					try
					{
						if (ptrs[0] == int.class)
						{
							method.invoke(obj, ((Integer) value).intValue());
						} else if (ptrs[0] == float.class)
						{
							method.invoke(obj, ((Float) value).floatValue());
						} else if (ptrs[0] == double.class)
						{
							method.invoke(obj, ((Double) value).doubleValue());
						} else if (ptrs[0] == byte.class)
						{
							method.invoke(obj, ((Byte) value).byteValue());
						} else if (ptrs[0] == char.class)
						{
							method.invoke(obj, ((Character) value).charValue());
						} else if (ptrs[0] == boolean.class)
						{
							method.invoke(obj, ((Boolean) value).booleanValue());
						} else if (ptrs[0] == String.class)
						{
							method.invoke(obj, value == null ? null : value.toString());
						} else
						{
							method.invoke(obj, value);
						}
						break;
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					} catch (InvocationTargetException e)
					{
						e.printStackTrace();
					} catch (SecurityException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// 将属性的首字符大写，方便构造get，set方法
		private String convertToMethodName(String property, Class<?> cls, boolean isSet)
		{
			Pattern p = Pattern.compile(REGEX);
			Matcher m = p.matcher(property);
			StringBuilder sb = new StringBuilder();
			if (isSet)
			{
				sb.append("set");
			} else
			{
				try
				{
					// The getter prefix depends only on a field declared on cls itself; an
					// inherited or missing field leaves the name with no prefix.
					Field field = cls.getDeclaredField(property);
					if (field.getType() == boolean.class || field.getType() == Boolean.class)
					{
						sb.append("is");
					} else
					{
						sb.append("get");
					}
				} catch (SecurityException e)
				{
					e.printStackTrace();
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				}
			}
			// 如果是_开头的属性，则不用转换方法名
			if (property.charAt(0) != '_' && m.find())
			{
				sb.append(m.replaceFirst(m.group().toUpperCase()));
			} else
			{
				sb.append(property);
			}
			return sb.toString();
		}

		@Override
		public String toString()
		{
			// teacherId, password, callBackMessage, isExit, isAut, enterState and isTOClass are
			// left out of this text.
			return "RoomUserInfo [id=" + id + ", headPicture=" + headPicture + ", color=" + color + ", realName=" + realName + ", type=" + type + ", currentStu="
					+ currentStu + ", shareStuId=" + shareStuId + ", mobileNo=" + mobileNo + "]";
		}

	}

	/**
	 * The editor is made once and reused by every setter, so pending edits from this instance
	 * share one batch until the next commit.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private final String prefsName = "lesson_data";

	private final String emptyString = "";

	private final String successKey = "success";// 保存成功
	private final String lessonIdKey = "lessonId";// 课堂ID
	private final String teaUcClientNumberKey = "teaUcClientNumber";
	private final String teaHeadPictureKey = "teaHeadPicture";// 头像
	private final String teaNickNameKey = "teaNickName";// 昵称
	private final String teacherInfoKey = "teacherInfo";// 教师信息
	private final String teacherIdKey = "teacherId";// 教师ID
	private final String studentInfoListKey = "studentInfoList";// 学生列表
	private final String studentInfoMapKey = "studentInfoMap";// 学生映射
	private final String imageUrlKey = "image_url";// 上传图片保存路径
	private String currentBoardIndexKey = "currentBoardIndex";
	private String totalBoardSizeKey = "TotalBoardSize";
	private String autMobileNoKey = "aut_mobileNo";
	private final String isExitKey = "is_exit";

	/**
	 * Held only in memory and never written to preferences, so they are lost with this instance.
	 */
	private String lastLessonId;
	private String lastClassId;

	public String getLastLessonId()
	{
		return lastLessonId;
	}

	public void setLastLessonId(String lastLessonId)
	{
		this.lastLessonId = lastLessonId;
	}

	public String getLastClassId()
	{
		return lastClassId;
	}

	public void setLastClassId(String lastClassId)
	{
		this.lastClassId = lastClassId;
	}

	public void setAutMobileNo(String autMobileNo)
	{
		prefsEditor.putString(autMobileNoKey, autMobileNo);
		commitChanges();
	}

	public String getAutMobileNo()
	{
		return prefs.getString(autMobileNoKey, emptyString);
	}

	/**
	 * commit writes synchronously on the calling thread; its boolean result is ignored.
	 */
	private void commitChanges()
	{
		prefsEditor.commit();
	}

	/**
	 * Resets LessonUserCache before opening preferences, so every new instance resets that cache.
	 * The lint suppression covers the editor being made here and committed later by the setters.
	 */
	@SuppressLint("CommitPrefEdits")
	public LessonData(Context context)
	{
		LessonUserCache.reset();
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * Removes every key in lesson_data, including the serialized teacher and students; the
	 * in-memory last ids and cached fields are left as they are.
	 */
	public void clearAll()
	{
		prefsEditor.clear().commit();
	}

	public void setExit(boolean exit)
	{
		prefsEditor.putBoolean(isExitKey, exit);
		commitChanges();
	}

	/**
	 * Boxed result, false when never set or after clearAll.
	 */
	public Boolean isExit()
	{
		return prefs.getBoolean(isExitKey, false);
	}

	public void setSuccess(boolean success)
	{
		prefsEditor.putBoolean(successKey, success);
		commitChanges();
	}

	public void setLessonId(String lessonId)
	{
		prefsEditor.putString(lessonIdKey, lessonId);
		commitChanges();
	}

	public void setTeaUcClientNumber(String teaUcClientNumber)
	{
		prefsEditor.putString(teaUcClientNumberKey, teaUcClientNumber);
		commitChanges();
	}

	public void setTeaHeadPicture(String teaHeadPicture)
	{
		prefsEditor.putString(teaHeadPictureKey, teaHeadPicture);
		commitChanges();
	}

	public String getTeaHeadPicture()
	{
		return prefs.getString(teaHeadPictureKey, emptyString);
	}

	public void setTeaNickName(String teaNickName)
	{
		prefsEditor.putString(teaNickNameKey, teaNickName);
		commitChanges();
	}

	public String getTeaNickName()
	{

		return prefs.getString(teaNickNameKey, emptyString);
	}

	/**
	 * Kept as a string under the teacherId key; reads give an empty string when unset.
	 */
	public void setTeacherId2(String teacherId)
	{
		prefsEditor.putString(teacherIdKey, teacherId);
		commitChanges();
	}

	public String getTeacherId2()
	{
		return prefs.getString(teacherIdKey, emptyString);
	}

	public void setImageUrl(String imageUrl)
	{
		prefsEditor.putString(imageUrlKey, imageUrl);
		commitChanges();
	}

	public String getImageUrl()
	{
		return prefs.getString(imageUrlKey, emptyString);
	}

	public String getCurrentBoardIndex()
	{
		return prefs.getString(currentBoardIndexKey, emptyString);
	}

	public void setCurrentBoardIndex(String currentBoardIndex)
	{
		prefsEditor.putString(currentBoardIndexKey, currentBoardIndex);
		commitChanges();
	}

	public String getTotalBoardSize()
	{
		return prefs.getString(totalBoardSizeKey, emptyString);
	}

	public void setTotalBoardSize(String totalBoardSize)
	{
		prefsEditor.putString(totalBoardSizeKey, totalBoardSize);
		commitChanges();
	}

	/**
	 * Each holds only what its getter last loaded; the setters write to preferences without
	 * updating these fields.
	 */
	private HashMap<String, ClassUserInfo> studentMap;
	private List<ClassUserInfo> studentList;
	private ClassUserInfo teacher;

	public void setStudentMap(HashMap<String, ClassUserInfo> studentMap)
	{
		saveObject(studentInfoMapKey, studentMap);
	}

	public void setTeacherInfo(ClassUserInfo teacher)
	{
		saveObject(teacherInfoKey, teacher);
	}

	/**
	 * Never returns null: missing or unreadable data yields a new ClassUserInfo with default
	 * fields.
	 */
	public ClassUserInfo getTeacherInfo()
	{
		teacher = (ClassUserInfo) loadObject(teacherInfoKey);
		if (null == teacher)
		{
			teacher = new ClassUserInfo();
		}
		return teacher;
	}

	public void setStudentList(List<ClassUserInfo> studentList)
	{
		saveObject(studentInfoListKey, studentList);
	}

	/**
	 * Unchecked cast of whatever is stored under the list key; a missing or unreadable entry
	 * yields a new empty ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public List<ClassUserInfo> getStudentList()
	{
		studentList = (List<ClassUserInfo>) loadObject(studentInfoListKey);
		if (null == studentList)
		{
			studentList = new ArrayList<ClassUserInfo>();
		}
		return studentList;
	}

	/**
	 * Same pattern for the map: a missing or unreadable entry yields a new empty HashMap.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, ClassUserInfo> getStudentMap()
	{
		studentMap = (HashMap<String, ClassUserInfo>) loadObject(studentInfoMapKey);
		if (null == studentMap)
		{
			studentMap = new HashMap<String, ClassUserInfo>();
		}
		return studentMap;
	}

	// 保存对象
	private void saveObject(String key, Object object)
	{
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// object and everything it references must be Serializable; a write failure is printed,
		// and whatever bytes were produced are still encoded and stored.
		try
		{
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// 将字节流编码成base64的字符串
		String base64 = new String(Base64.encodebyte(baos.toByteArray()));
		prefsEditor.putString(key, base64);
		prefsEditor.commit();
	}

	// 读取对象
	private Object loadObject(String key)
	{
		Object persobject = null;
		// A missing key reads as the empty string. An IOException or ClassNotFoundException while
		// deserializing is printed and null is returned, which the public getters replace with an
		// empty object.
		String persistentObject = prefs.getString(key, emptyString);
		byte[] base64 = persistentObject.getBytes();
		// 对Base64格式的字符串进行解码
		byte[] bytes = Base64.decode(base64);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		try
		{
			// 创建对象输入流，并封装字节流
			ObjectInputStream ois = new ObjectInputStream(bais);
			persobject = ois.readObject();
		} catch (OptionalDataException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return persobject;
	}
}
