/*
 * Asynchronous queries for a student's lessons and the list of subjects, plus a fixed local list
 * of lesson states. Each query builds a parameter map, posts it with the shared HttpHelper, and
 * parses the JSON reply in a response handler. Results go to the ok consumer and failures to the
 * err consumer, each called exactly once per reply.
 */
package com.pelvano.libs.business;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.models.LessonSubject;
import com.pelvano.libs.business.models.StudentTodayCourse;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A student's lessons and the subjects, from the old lesson servlets (the same hosts the tablet
 * screens call; HttpHelper points them at api.base.url when it is set).
 */
public class StudentWebQuery {

	private static final String LESSONS_URL = "http://www.tutoring.example:8080/mis/data/business/lessons/BusinessLessonsServlet";
	private static final String SUBJECTS_URL = "http://www.tutoring.example:8080/mis/data/conf/ConfCourseSubjectServlet?";

	/** 今天的课 */
	public static void getTodayCourse(Consumer<ArrayList<StudentTodayCourse>> ok, Consumer<WebQueryError> err, int studentId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The student id goes in as an Integer. Both lesson queries share the lessons handler
		// below, so they parse and report in the same way.
		params.put("studentId", studentId);
		// The second argument names the servlet operation. The subjects query below passes null
		// there instead.
		HttpHelper.getInstance().asyHttp_POST(LESSONS_URL, "get_today_lessons_by_student", params, lessons(ok, err));
	}

	/** 按时间段、科目和状态查课 */
	public static void searchLessonsByStudent(Consumer<ArrayList<StudentTodayCourse>> ok, Consumer<WebQueryError> err, int studentId,
			String start, String end, String subjectId, String statusId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", studentId);
		params.put("startTime", start);
		params.put("endTime", end);
		params.put("subjectId", subjectId);
		// The date, subject and status strings are passed exactly as given. statusId is expected
		// to be one of the ids from getLessonStatus, where -1 is labelled 全部.
		params.put("lessonStatus", statusId);
		HttpHelper.getInstance().asyHttp_POST(LESSONS_URL, "search_lessons_by_student", params, lessons(ok, err));
	}

	/** 课的状态, 供按状态查课时挑选 */
	public static List<LessonSubject> getLessonStatus(Context context) {
		List<LessonSubject> list = new ArrayList<LessonSubject>();
		// Each pair is an id and its display label. The id goes into subjectId so the same
		// LessonSubject type serves both pickers. No network call is made.
		String[][] status = { { "-1", "全部" }, { "0", "未上课" }, { "1", "已上课" }, { "2", "请假" }, { "4", "缺课" } };
		for (String[] s : status) {
			LessonSubject item = new LessonSubject();
			item.subjectId = s[0];
			item.subjectName = s[1];
			list.add(item);
		}
		return list;
	}

	/** 科目列表 */
	public static void getSubject(final Consumer<ArrayList<LessonSubject>> ok, final Consumer<WebQueryError> err) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("v", "j");
		params.put("a", "r");
		// These three parameters are sent exactly as written.
		params.put("filters", "isPublic,eq,1");
		HttpHelper.getInstance().asyHttp_POST(SUBJECTS_URL, null, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// new String(response) decodes with the platform's default charset. There is no
				// success flag here; a reply without rows is reported as an error, while an empty
				// rows list yields an empty result through ok.
				List<JsonMap<String, Object>> rows = JsonParser.parse(new String(response)).getList_JsonMap("rows");
				if (rows == null) {
					err.accept(new WebQueryError("no subjects"));
					return;
				}
				ArrayList<LessonSubject> list = new ArrayList<LessonSubject>();
				for (JsonMap<String, Object> row : rows) {
					LessonSubject item = new LessonSubject();
					item.subjectId = row.getStringNoNull("subjectId");
					item.subjectName = row.getStringNoNull("subjectName");
					list.add(item);
				}
				ok.accept(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// String.valueOf turns a null Throwable into the text null, so the error message
				// is never null.
				err.accept(new WebQueryError(String.valueOf(error)));
			}
		});
	}

	private static AsyncHttpResponseHandler lessons(final Consumer<ArrayList<StudentTodayCourse>> ok, final Consumer<WebQueryError> err) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				JsonMap<String, Object> reply = JsonParser.parse(new String(response));
				// A false success flag is reported through err with the server's msg text, and ok
				// is not called.
				if (!reply.getBoolean("success")) {
					err.accept(new WebQueryError(reply.getStringNoNull("msg")));
					return;
				}
				ArrayList<StudentTodayCourse> list = new ArrayList<StudentTodayCourse>();
				List<JsonMap<String, Object>> rows = reply.getList_JsonMap("rows");
				// Unlike the subjects query, a missing rows list is not an error: ok then receives
				// an empty list.
				if (rows != null) {
					for (JsonMap<String, Object> row : rows) {
						StudentTodayCourse course = new StudentTodayCourse();
						// Each row is copied field by field into a new StudentTodayCourse. The ids
						// are read as ints, and enable as a boolean.
						course.lessonId = row.getInt("lessonId");
						course.title = row.getStringNoNull("title");
						course.status = row.getStringNoNull("status");
						course.teacherNickName = row.getStringNoNull("teacherNickName");
						course.teacherId = row.getInt("teacherId");
						course.teacherUcUserName = row.getStringNoNull("teacherUcUserName");
						course.subjectName = row.getStringNoNull("subjectName");
						course.timespan = row.getStringNoNull("timespan");
						course.enable = row.getBoolean("enable");
						list.add(course);
					}
				}
				ok.accept(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport and HTTP failures reach the same err consumer as server-reported
				// failures. The caller sees only a message and no status code.
				err.accept(new WebQueryError(String.valueOf(error)));
			}
		};
	}
}
