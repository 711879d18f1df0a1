/*
 * Checks that CourseScheduleBuilder.buildSchedule puts a course set to slot 1 at index 1 of the
 * first row of the schedule it builds, and that the course keeps its own name there.
 */
package com.pelvano.rab.view.course;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CourseScheduleBuilderTest {

	@Test
	public void aCourseInItsSlotKeepsItsOwnName() {
		CourseItem course = new CourseItem(7, "Maths", 1, 1, 0, "B12", 3);
		course.setSlot(1);
		course.setStartTime("08:00");
		List<CourseItem> courses = new ArrayList<CourseItem>();
		courses.add(course);

		List<CourseItem>[] schedule = CourseScheduleBuilder.buildSchedule(courses, 3, null);

		assertEquals("Maths", schedule[0].get(1).getCourseName());
	}
}
