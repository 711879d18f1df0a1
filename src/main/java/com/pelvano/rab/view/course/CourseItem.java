/*
 * Holds the data for one timetable cell: identity and name, position in the week and slot grid,
 * room and capacity, many optional text fields, and a highlight flag. CourseScheduleBuilder
 * creates and copies these objects field by field. It reuses semester to hold how many adjacent
 * slots a course spans and sets the highlight flag from a list of cells. Setters store values as
 * given, with no checks.
 */
package com.pelvano.rab.view.course;

/**
 * @ClassName: CourseItem
 * @Description: Class item
 */
public class CourseItem {
	/**
	 * CourseScheduleBuilder treats two adjacent slots with the same positive id as one continued
	 * course; zero or negative ids never merge.
	 */
	private int courseId;
	private String courseName;
	private String description;
	private int order;
	/**
	 * Defaults to 1 even with the no-arg constructor; CourseScheduleBuilder overwrites it on the
	 * first item of a run with the run's length, so 3 for a course filling three adjacent slots.
	 */
	private int semester = 1;
	private int capacity;
	/**
	 * Items that CourseScheduleBuilder creates store the day as its 0-based index plus 1, while
	 * input items are matched by comparing this value with the 0-based index itself.
	 */
	private int dayOfWeek;
	private String roomCode;
	/**
	 * Set to true by CourseScheduleBuilder for cells listed in its cells argument; otherwise it
	 * stays false.
	 */
	private boolean highlighted = false;
	/**
	 * Compared with the 0-based slot index when CourseScheduleBuilder matches input items to grid
	 * cells.
	 */
	private int slot;
	private String teacher;
	private String location;
	private String startTime;
	private String endTime;
	private String subject;
	private String note;
	private String imageUrl;
	private int position;
	private String label;
	private String subtitle;
	private String category;
	private String level;
	private String tag;
	private String cover;
	private String rating;
	private String remark;

	public CourseItem() {
	}

	/**
	 * Leaves every other field at its default, with semester at 1.
	 */
	public CourseItem(int order) {
		this.order = order;
	}

	/**
	 * Parameter order differs from field order, with capacity last; slot is not set here and stays
	 * 0.
	 */
	public CourseItem(int courseId, String courseName, int order, int semester, int dayOfWeek, String roomCode, int capacity) {
		super();
		this.courseId = courseId;
		this.courseName = courseName;
		this.order = order;
		this.semester = semester;
		this.dayOfWeek = dayOfWeek;
		this.roomCode = roomCode;
		this.capacity = capacity;
		highlighted = false;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSemester() {
		return semester;
	}

	public void setSemester(int semester) {
		this.semester = semester;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String name) {
		this.label = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
