/*
 * Builds a seven-day course timetable as an array of per-day lists, and offers sample data plus
 * small helpers for numeric ranges and day stepping on yyyy-MM-dd strings. buildSchedule creates
 * one CourseItem per day and slot and copies fields from any input item whose day and slot match.
 * It marks runs of adjacent slots sharing a positive course id by storing the run length in the
 * first item's semester, then sets highlight flags from a list of cells. Any exception inside it
 * is logged and turns the whole result into null.
 */
package com.pelvano.rab.view.course;

import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.Size;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: CourseScheduleBuilder
 * @Description: Schedule builder
 */
public class CourseScheduleBuilder {

	/**
	 * 生成课表
	 */
	@SuppressWarnings("unchecked")

	public static List<CourseItem>[] buildSchedule(List<CourseItem> cls, int slotCount, List<Size> cells) {
		// Indexes 0 to 6 each hold one day's list; every list ends with exactly slotCount items,
		// since each replacement removes one item before adding one.
		List<CourseItem>[] result = new ArrayList[7];
		List<CourseItem> tmpCls = new ArrayList<CourseItem>();

		for (int i = 0; i < result.length; i++) {
			result[i] = new ArrayList<CourseItem>();
		}

		try {
			for (int day = 0; day < 7; day++) {
				CourseItem pre = null;
				// pre is the first item of the current run of equal ids and count is its length;
				// both reset for each day, so runs never cross days.
				int count = 1;

				for (int slot = 0; slot < slotCount; slot++) {

					// Each cell starts with courseId equal to the slot index, so unmatched
					// neighbours never share an id. It also gets dayOfWeek day+1, order slot+1,
					// semester 1 and a random capacity from 0 to 9.
					CourseItem tmp = new CourseItem(slot, "C语言" + slot, (slot + 1), 1, (day + 1), "A401", (int) (Math.random() * 10));
					result[day].add(tmp);

					// Every input item whose slot equals this slot and whose dayOfWeek equals the
					// 0-based day is copied in; if several match, the last one in the list wins.
					for (int c = 0; c < cls.size(); c++) {
						int d = cls.get(c).getDayOfWeek();
						if (slot == cls.get(c).getSlot() && d == day) {
							tmp.setSlot(cls.get(c).getSlot());
							tmp.setTeacher(cls.get(c).getTeacher());
							tmp.setLocation(cls.get(c).getLocation());
							tmp.setStartTime(cls.get(c).getStartTime());
							tmp.setEndTime(cls.get(c).getEndTime());
							tmp.setSubject(cls.get(c).getSubject());
							tmp.setNote(cls.get(c).getNote());
							tmp.setImageUrl(cls.get(c).getImageUrl());
							tmp.setCourseId(cls.get(c).getCourseId());
							tmp.setCourseName(cls.get(c).getCourseName());
							tmp.setDescription(cls.get(c).getDescription());

							tmp.setLabel(cls.get(c).getLabel());
							tmp.setSubtitle(cls.get(c).getSubtitle());
							tmp.setCategory(cls.get(c).getCategory());
							tmp.setLevel(cls.get(c).getLevel());
							tmp.setTag(cls.get(c).getTag());
							tmp.setCover(cls.get(c).getCover());
							tmp.setRating(cls.get(c).getRating());
							tmp.setRemark(cls.get(c).getRemark());
							tmp.setTeacher(cls.get(c).getTeacher());
							tmp.setLocation(cls.get(c).getLocation());
						}
					}

					// Zero ids never extend a run, so an unmatched slot 0 cannot start one.
					if (pre != null && tmp != null && pre.getCourseId() > 0 && tmp.getCourseId() > 0 && pre.getCourseId() == tmp.getCourseId()) {
						count++;
					} else {

						// When a run ends, its first item gets the run length. Trace ids 5,5,7: at
						// slot 2 the item from slot 0 gets semester 2 and briefly replaces slot 2,
						// then the next check puts slot 2's own item back.
						if (count > 1 && pre.getCourseId() != tmp.getCourseId()) {
							pre.setSemester(count);
							result[day].remove(slot);
							result[day].add(slot, pre);
							count = 1;
						}

						if (pre != null && count == 1 && pre.getCourseId() != tmp.getCourseId()) {
							result[day].remove(slot);
							result[day].add(slot, tmp);
						}

						pre = tmp;
					}

					// A run reaching the last slot is closed here, and its first item also
					// replaces the last slot. For example, ids 5,5 with slotCount 2 leave the
					// slot-0 item at both positions, with semester 2.
					if (count > 1 && (slot + 1) == slotCount) {
						pre.setSemester(count);
						result[day].remove(slot);
						result[day].add(slot, pre);
						count = 1;
					}
				}
			}

			for (int i = 0; i < result.length; i++) {
				for (int j = 0; j < result[i].size(); j++) {
					if (cells != null) {
						for (int k = 0; k < cells.size(); k++) {
							int dd = cells.get(k).getHeight();
							int aa = cells.get(k).getWidth();
							// A cell's height is matched with the day index minus 1 and its width
							// with the slot index minus 1, so height 0 and width 2 highlight day
							// index 1, slot index 3.
							if (i == (dd + 1) && j == (aa + 1)) {
								result[i].get(j).setHighlighted(true);
							}
						}
					}

				}
			}

		} catch (Exception e) {
			LogWriter.enable();
			LogWriter.error("Crash", "课表：" + e.getMessage());
			// Callers must handle a null return, which replaces the partly built array.
			result = null;
		}

		return result;
	}

	/**
	 * 测试数据
	 */
	@SuppressWarnings("unchecked")
	public static List<CourseItem>[] createSampleSchedule() {
		// Fixed data for day indexes 0 to 5, with index 6 left empty; capacities are random on
		// each call.
		List<CourseItem>[] result = new ArrayList[7];

		for (int i = 0; i < result.length; i++) {
			result[i] = new ArrayList<CourseItem>();
		}

		List<CourseItem> list0 = new ArrayList<CourseItem>();
		list0.add(new CourseItem(0, "C语言", 1, 1, 1, "A401", (int) (Math.random() * 10)));
		list0.add(new CourseItem(1, "", 2, 1, 1, "", (int) (Math.random() * 10)));
		list0.add(new CourseItem(1, "Ruby", 3, 1, 1, "A453", (int) (Math.random() * 10)));
		list0.add(new CourseItem(1, "", 4, 1, 1, "", (int) (Math.random() * 10)));
		list0.add(new CourseItem(1, "PHP", 5, 1, 1, "A483", (int) (Math.random() * 10)));
		result[0].addAll(list0);

		List<CourseItem> list1 = new ArrayList<CourseItem>();
		list1.add(new CourseItem(2, "Swift", 2, 2, 2, "A222", (int) (Math.random() * 10)));
		list1.add(new CourseItem(3, "JavaScript", 6, 2, 2, "A777", (int) (Math.random() * 10)));
		result[1].addAll(list1);

		List<CourseItem> list2 = new ArrayList<CourseItem>();
		list2.add(new CourseItem(2, "Python", 1, 2, 3, "A342", (int) (Math.random() * 10)));
		list2.add(new CourseItem(3, "Visual Basic .NET", 5, 2, 3, "A737", (int) (Math.random() * 10)));
		result[2].addAll(list2);

		List<CourseItem> list3 = new ArrayList<CourseItem>();
		list3.add(new CourseItem(4, "C#", 1, 3, 4, "A666", (int) (Math.random() * 10)));
		list3.add(new CourseItem(5, "R语言", 5, 2, 4, "A888", (int) (Math.random() * 10)));
		list3.add(new CourseItem(5, "Java", 9, 2, 4, "A828", (int) (Math.random() * 10)));
		result[3].addAll(list3);

		List<CourseItem> list4 = new ArrayList<CourseItem>();
		list4.add(new CourseItem(6, "Android", 1, 2, 5, "A466", (int) (Math.random() * 10)));
		list4.add(new CourseItem(7, "Groovy", 3, 2, 5, "A434", (int) (Math.random() * 10)));
		list4.add(new CourseItem(8, "Objective-C", 6, 2, 5, "A411", (int) (Math.random() * 10)));
		result[4].addAll(list4);

		List<CourseItem> list5 = new ArrayList<CourseItem>();
		list5.add(new CourseItem(9, "C++", 1, 2, 6, "A422", (int) (Math.random() * 10)));
		list5.add(new CourseItem(10, "SQL", 5, 3, 6, "A402", (int) (Math.random() * 10)));
		result[5].addAll(list5);

		return result;
	}

	/**
	 * 是否在时间范围段内
	 */
	public static boolean isWithinRange(String start, String until, long time) {
		long nowTime = time;
		try {
			// Both bounds are inclusive. A bound that does not parse as a long, or is null, gives
			// false after the stack trace is printed.
			if (nowTime >= Long.parseLong(start) && nowTime <= Long.parseLong(until)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getNextDate(String date) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 将字符串转换为日期
		Date curDate;
		Date nextDate;
		String nextDateString = null;
		try {
			curDate = simpleDateFormat.parse(date);
			// Adds 86,400,000 ms, one day of fixed length, to the parsed midnight; returns null
			// when the input does not parse.
			nextDate = new Date(curDate.getTime() + 1000 * 60 * 60 * 24);// 通过时间差计算前后一天的时间
			nextDateString = simpleDateFormat.format(nextDate);
			Logger.debug("SSSS", "nextDate==" + nextDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nextDateString;

	}

	public static String getPreviousDate(String date) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 将字符串转换为日期
		Date curDate;
		Date lastDate;
		String lastDateString = null;
		try {
			curDate = simpleDateFormat.parse(date);
			// Works like getNextDate but subtracts one day; null comes back when parsing fails.
			lastDate = new Date(curDate.getTime() - 1000 * 60 * 60 * 24);// 通过时间差计算前后一天的时间
			lastDateString = simpleDateFormat.format(lastDate);
			Logger.debug("SSSS", "LastDate==" + lastDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lastDateString;
	}

	/**
	 * Builds new items from items in the same order, copying only id, slot, teacher, location,
	 * times, subject, note, name, description and order.
	 */
	private List<CourseItem> copyCourses(List<CourseItem> items, List<CourseItem> templates) {
		List<CourseItem> result = new ArrayList<CourseItem>();
		for (int i = 0; i < items.size(); i++) {
			CourseItem tmp = new CourseItem();
			tmp.setCourseId(items.get(i).getCourseId());
			tmp.setSlot(items.get(i).getSlot());
			tmp.setTeacher(items.get(i).getTeacher());
			tmp.setLocation(items.get(i).getLocation());
			tmp.setStartTime(items.get(i).getStartTime());
			tmp.setEndTime(items.get(i).getEndTime());
			tmp.setSubject(items.get(i).getSubject());
			tmp.setNote(items.get(i).getNote());

			tmp.setCourseId(items.get(i).getCourseId());
			tmp.setCourseName(items.get(i).getCourseName());
			tmp.setDescription(items.get(i).getDescription());

			tmp.setOrder(items.get(i).getOrder());
			result.add(tmp);
		}
		return result;
	}
}
