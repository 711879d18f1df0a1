/*
 * Holds one lesson's data as plain fields, with a getter and a setter for each. Nothing here reads
 * or writes the database, and Course is not among the entities DaoSession registers. Values enter
 * either through the full constructor or through setters after the empty constructor.
 */
package com.pelvano.student.mobile.model;

public class Course {
	/**
	 * afterScores and beforeScores are plain ints, so an unset score reads as 0 and cannot be told
	 * apart from a real score of 0.
	 */
	private int afterScores;
	private int beforeScores;
	private String beginTime;
	private String courseDate;
	/**
	 * courseId and id are two separate int fields. The constructor and setters never link them, so
	 * callers must pick the one they mean.
	 */
	private int courseId;
	private String courseTopic;
	private String createTime;
	private String endTime;
	/**
	 * gradeId and subjectId are Strings, while CitiesDBHelper.getGradebyID and getSubjectbyID take
	 * an int, so a lookup through those methods needs a parse first.
	 */
	private String gradeId;
	private String gradeName;
	private String html;
	private int id;
	private String keyword;
	private int lessonNum;
	/**
	 * status accepts any int; no values are checked or named in this class.
	 */
	private int status;
	private int studentAppraise;
	private String studentComment;
	private int studentId;
	private String subjectId;
	private String subjectName;
	private String vedio;
	private String ucClientNumber;
	private String ucClientPwd;
	

	
	
	/**
	 * Leaves every int field at 0 and every String field null until the setters run.
	 */
	public Course(){};
	
	

	/**
	 * Arguments are positional across 23 parameters, many of them adjacent Strings. Swapping two
	 * of them still compiles and silently stores values in the wrong fields.
	 */
	public Course(int afterScores, int beforeScores, String beginTime,
			String courseDate, int courseId, String courseTopic,
			String createTime, String endTime, String gradeId,
			String gradeName, String html, int id, String keyword,
			int lessonNum, int status, int studentAppraise,
			String studentComment, int studentId, String subjectId,
			String subjectName, String vedio, String ucClientNumber,
			String ucClientPwd) {
		super();
		this.afterScores = afterScores;
		this.beforeScores = beforeScores;
		this.beginTime = beginTime;
		this.courseDate = courseDate;
		this.courseId = courseId;
		this.courseTopic = courseTopic;
		this.createTime = createTime;
		this.endTime = endTime;
		this.gradeId = gradeId;
		this.gradeName = gradeName;
		this.html = html;
		this.id = id;
		this.keyword = keyword;
		this.lessonNum = lessonNum;
		this.status = status;
		this.studentAppraise = studentAppraise;
		this.studentComment = studentComment;
		this.studentId = studentId;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.vedio = vedio;
		this.ucClientNumber = ucClientNumber;
		this.ucClientPwd = ucClientPwd;
	}



	/**
	 * Returns the stored value unchanged. ucClientNumber and ucClientPwd are set only through the
	 * full constructor or their setters.
	 */
	public String getUcClientNumber() {
		return ucClientNumber;
	}



	public void setUcClientNumber(String ucClientNumber) {
		this.ucClientNumber = ucClientNumber;
	}



	public String getUcClientPwd() {
		return ucClientPwd;
	}



	public void setUcClientPwd(String ucClientPwd) {
		this.ucClientPwd = ucClientPwd;
	}



	public int getAfterScores() {
		return afterScores;
	}

	public void setAfterScores(int afterScores) {
		this.afterScores = afterScores;
	}

	public int getBeforeScores() {
		return beforeScores;
	}

	public void setBeforeScores(int beforeScores) {
		this.beforeScores = beforeScores;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getCourseDate() {
		return courseDate;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseTopic() {
		return courseTopic;
	}

	public void setCourseTopic(String courseTopic) {
		this.courseTopic = courseTopic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changes only id; courseId keeps its own value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLessonNum() {
		return lessonNum;
	}

	public void setLessonNum(int lessonNum) {
		this.lessonNum = lessonNum;
	}

	/**
	 * Returns 0 when status was never set, the same as the default for the other int fields.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStudentAppraise() {
		return studentAppraise;
	}

	public void setStudentAppraise(int studentAppraise) {
		this.studentAppraise = studentAppraise;
	}

	public String getStudentComment() {
		return studentComment;
	}

	public void setStudentComment(String studentComment) {
		this.studentComment = studentComment;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getVedio() {
		return vedio;
	}

	public void setVedio(String vedio) {
		this.vedio = vedio;
	}

}
