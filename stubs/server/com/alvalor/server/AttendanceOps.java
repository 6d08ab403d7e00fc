/*
 * Registers handlers by request name on a SchoolServer; each reads the request's fields, looks
 * through the shared Store lists (students, attendance, leave requests, meal questions, growth
 * logs, photos, messages) and answers with Reply rows, first rejecting an unknown teacher, school
 * or class with an error code. Some handlers also change the Store: they create or update a
 * child's attendance record for a half-day, approve a pending leave request, and record a
 * teacher's answer to a meal question. Date ranges are compared as text on the first ten
 * characters of a time, with both ends included.
 */
package com.alvalor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the children's daily attendance (by class and
 * date, the counts by state, one record changed), the parents' leave requests and their approval,
 * the parents' meal questions and the answers, the classes' growth log, and the statistics: the
 * messages between teachers and parents and the class photos counted over a date range.
 */
final class AttendanceOps {

	private AttendanceOps() {
	}

	/** The students of the classes a teacher teaches at a school. */
	private static List<Store.Student> studentsOf(Store s, Store.Teacher t, String schid) {
		List<Store.Student> list = new ArrayList<Store.Student>();
		for (Store.SchoolClass c : s.classesOf(t, schid)) {
			for (Store.Student st : s.students) {
				if (st.classid.equals(c.classid)) {
					list.add(st);
				}
			}
		}
		return list;
	}

	private static Store.Attendance record(Store s, String studentid, String date) {
		for (Store.Attendance a : s.attendance) {
			if (a.studentid.equals(studentid) && a.date.equals(date)) {
				return a;
			}
		}
		return null;
	}

	/** One row per child of the class with the day's morning and afternoon state. */
	private static List<JsonObject> attendanceRows(Store s, String classid, String date) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Student st : s.students) {
			if (!st.classid.equals(classid)) {
				continue;
			}
			Store.Attendance a = record(s, st.studentid, date);
			rows.add(Reply.row("userimg", "", "username", st.name, "jxtcode", st.studentid,
					"morningtime", a == null ? "" : a.morningtime, "nighttime", a == null ? "" : a.nighttime,
					"kqstatus", a == null ? "" : a.kqstatus, "nkqstatus", a == null ? "" : a.nkqstatus,
					"recordid", a == null ? "" : a.id));
		}
		return rows;
	}

	/** Whether a time ("yyyy-MM-dd ..." or "yyyy-MM-dd") falls on a day of the range, both ends included. */
	private static boolean inRange(String time, String begin, String end) {
		String day = time == null || time.length() < 10 ? "" : time.substring(0, 10);
		return day.compareTo(begin) >= 0 && day.compareTo(end) <= 0;
	}

	/** Messages of a school in a range sent by one of from (any teacher when null) to a child of to. */
	private static int toParents(Store s, String schid, String begin, String end, List<String> from, List<String> to) {
		int n = 0;
		for (Store.Message m : s.messages) {
			Store.Student st = s.student(m.toid);
			if (st != null && to.contains(st.classid) && m.schid.equals(schid) && inRange(m.addtime, begin, end)
					&& (from == null ? s.teacher(m.fromid) != null : from.contains(m.fromid))) {
				n++;
			}
		}
		return n;
	}

	private static List<String> classIds(Store s, String schid) {
		List<String> ids = new ArrayList<String>();
		for (Store.SchoolClass c : s.classes) {
			if (c.schid.equals(schid)) {
				ids.add(c.classid);
			}
		}
		return ids;
	}

	private static JsonArray urls(List<String> list) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String u : list) {
			rows.add(Reply.row("imgURL", u));
		}
		return Reply.array(rows);
	}

	/**
	 * Per teacher of the school, the messages sent to parents (tofamob) and received from them
	 * (getfa); or per class, the messages its parents got from the class teacher (clateasum) and
	 * from the other teachers (otherteasum).
	 */
	private static JsonObject messageCounts(Request r, Store s, boolean byClass) {
		String schid = r.get("schid");
		String begin = r.get("begintime");
		String end = r.get("endtime");
		if (s.teacher(r.des("teacherid")) == null || s.school(schid) == null) {
			return Reply.retError(1, "用户不存在");
		}
		List<String> classes = classIds(s, schid);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (!byClass) {
			for (Store.Teacher t : s.teachers) {
				if (s.membership(t, schid) == null) {
					continue;
				}
				int got = 0;
				for (Store.Message m : s.messages) {
					Store.Student st = s.student(m.fromid);
					if (st != null && classes.contains(st.classid) && t.teacherid.equals(m.toid)
							&& inRange(m.addtime, begin, end)) {
						got++;
					}
				}
				int sent = toParents(s, schid, begin, end, Collections.singletonList(t.teacherid), classes);
				rows.add(Reply.row("teacherid", t.teacherid, "teachername", t.teachername,
						"tofamob", String.valueOf(sent), "getfa", String.valueOf(got)));
			}
			return Reply.retOk(rows);
		}
		for (String classid : classes) {
			// the class teacher, else the first teacher of the class
			Store.Teacher head = null;
			for (Store.Teacher t : s.teachers) {
				Store.Membership m = s.membership(t, schid);
				if (m != null && m.classes.contains(classid)
						&& (head == null || ("1".equals(m.isbzr) && !"1".equals(s.membership(head, schid).isbzr)))) {
					head = t;
				}
			}
			List<String> cls = Collections.singletonList(classid);
			int own = head == null ? 0 : toParents(s, schid, begin, end, Collections.singletonList(head.teacherid), cls);
			int stunum = 0;
			for (Store.Student st : s.students) {
				stunum += st.classid.equals(classid) ? 1 : 0;
			}
			rows.add(Reply.row("classid", classid, "classname", s.schoolClass(classid).classname,
					"stunum", String.valueOf(stunum), "teacherid", head == null ? "" : head.teacherid,
					"teachername", head == null ? "" : head.teachername, "clateasum", own,
					"otherteasum", toParents(s, schid, begin, end, null, cls) - own));
		}
		return Reply.retOk(rows);
	}

	static void register(SchoolServer server) {
		// B_youer_Attendance.ashx: whether the school records four states (late/early, leave)
		server.on("B_T_Get_IsAttendanceschid", (r, s) -> {
			for (Store.AttendanceMode m : s.attendanceModes) {
				if (m.schid.equals(r.get("schid"))) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					rows.add(Reply.row("isattschid", m.isattschid));
					return Reply.reOk(rows);
				}
			}
			return Reply.reError(1, "学校不存在");
		});

		// B_youer_Attendance.ashx: a class's children on a day, paged, with the counts by the
		// morning state (a child with no morning record is absent)
		server.on("B_T_Get_Attendance_ByClassID", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (s.schoolClass(r.get("recvid")) == null || r.get("date").isEmpty()) {
				return Reply.reError(2, "参数错误");
			}
			List<JsonObject> rows = attendanceRows(s, r.get("recvid"), r.get("date"));
			int zc = 0, qj = 0, cd = 0, qq = 0;
			for (JsonObject row : rows) {
				String st = row.get("kqstatus").getAsString();
				if ("1".equals(st)) {
					zc++;
				} else if ("2".equals(st)) {
					qj++;
				} else if ("3".equals(st) || "4".equals(st)) {
					cd++;
				} else {
					qq++;
				}
			}
			JsonObject reply = Reply.reOk(HomeOps.page(rows, r.getInt("pageno", 1), r.getInt("pagesize", 0)));
			reply.addProperty("zc_ret", String.valueOf(zc));
			reply.addProperty("qj_ret", String.valueOf(qj));
			reply.addProperty("cd_ret", String.valueOf(cd));
			reply.addProperty("qq_ret", String.valueOf(qq));
			return reply;
		});

		// youerbkjs.ashx: the attendance query of a class on a day
		server.on("T_GET_NEWKQ", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (s.schoolClass(r.get("classid")) == null || r.get("date").isEmpty()) {
				return Reply.reError(2, "参数错误");
			}
			return Reply.reOk(attendanceRows(s, r.get("classid"), r.get("date")));
		});

		// B_youer_Attendance.ashx: one half-day of a record (apm 0 morning, 1 afternoon)
		server.on("B_T_Get_AttendanceRecord_detail", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Attendance a : s.attendance) {
				if (a.id.equals(r.get("id"))) {
					boolean am = "0".equals(r.get("apm"));
					Store.Student st = s.student(a.studentid);
					Store.SchoolClass c = st == null ? null : s.schoolClass(st.classid);
					rows.add(Reply.row("id", a.id, "classname", c == null ? "" : c.classname,
							"kqstatus", am ? a.kqstatus : a.nkqstatus, "kqtime", am ? a.morningtime : a.nighttime,
							"remark", am ? a.mremark : a.nremark));
				}
			}
			return Reply.reOk(rows);
		});

		// B_youer_Attendance.ashx: sets a child's state for a half-day (teacherid as written, not DES);
		// without a record id the day's record is made
		server.on("B_PT_QZT_UpdateKQRecord", (r, s) -> {
			if (s.teacher(r.get("teacherid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			Store.Student st = s.student(r.get("stuid"));
			String apm = r.get("apm");
			String state = r.get("kqstatus");
			if (st == null || !st.classid.equals(r.get("recvid")) || r.get("date").isEmpty()
					|| !("0".equals(apm) || "1".equals(apm)) || !state.matches("[1-5]")) {
				return Reply.reError(2, "参数错误");
			}
			Store.Attendance a = record(s, st.studentid, r.get("date"));
			if (!r.get("id").isEmpty() && (a == null || !a.id.equals(r.get("id")))) {
				return Reply.reError(3, "考勤记录不存在");
			}
			if (a == null) {
				a = new Store.Attendance();
				a.id = s.newId();
				a.studentid = st.studentid;
				a.date = r.get("date");
				a.kqstatus = a.nkqstatus = a.morningtime = a.nighttime = "";
				s.attendance.add(a);
			}
			if ("0".equals(apm)) {
				a.kqstatus = state;
				a.mremark = r.get("shiyou");
			} else {
				a.nkqstatus = state;
				a.nremark = r.get("shiyou");
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// B_youer_Attendance.ashx: the pending leave requests for the teacher's classes at the
		// school (or the class recvid), newest first
		server.on("B_PT_QZT_AKL_LIST", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Student> mine = studentsOf(s, t, r.get("schid"));
			List<Store.LeaveRequest> list = new ArrayList<Store.LeaveRequest>();
			for (Store.LeaveRequest l : s.leaveRequests) {
				Store.Student st = s.student(l.studentid);
				if ("0".equals(l.status) && mine.contains(st)
						&& (r.get("recvid").isEmpty() || st.classid.equals(r.get("recvid")))) {
					list.add(l);
				}
			}
			list.sort((a, b) -> b.addtime.compareTo(a.addtime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.LeaveRequest l : list) {
				Store.Student st = s.student(l.studentid);
				rows.add(Reply.row("status", l.status, "applyuserid", st.studentid, "id", l.id, "stuname", st.name,
						"classname", s.schoolClass(st.classid).classname, "mobile", st.parentmobile,
						"qjdate", l.qjdate, "shiyou", l.shiyou, "pizhunremark", l.pizhunremark,
						"gotypename", l.gotypename));
			}
			return Reply.reOk(rows);
		});

		// B_youer_Attendance.ashx: approves a pending request of the teacher's children with a remark
		server.on("B_PT_QZT_AKL_MODIFY", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Student> mine = studentsOf(s, t, r.get("schid"));
			for (Store.LeaveRequest l : s.leaveRequests) {
				if (l.id.equals(r.get("aklid")) && "0".equals(l.status) && mine.contains(s.student(l.studentid))) {
					if (r.get("remark").trim().isEmpty()) {
						return Reply.reError(3, "请填写批复内容");
					}
					l.status = "1";
					l.pizhunremark = r.get("remark");
					l.approvedby = t.teacherid;
					return Reply.reOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.reError(2, "请假记录不存在");
		});

		// A_youerJkzn.ashx: the meal questions of the parents of the teacher's classes at the
		// school, newest first, paged, with the answers given
		server.on("A_PT_QZT_Babydiet_Ask_list", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Student> mine = studentsOf(s, t, r.get("schid"));
			List<Store.MealQuestion> list = new ArrayList<Store.MealQuestion>();
			for (Store.MealQuestion q : s.mealQuestions) {
				if (mine.contains(s.student(q.studentid))) {
					list.add(q);
				}
			}
			list.sort((a, b) -> b.askdate.compareTo(a.askdate));
			int page = r.getInt("CurrentPage", 1);
			int size = r.getInt("PageSize", 0);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			int n = size > 0 ? (page - 1) * size : 0;
			for (Store.MealQuestion q : HomeOps.page(list, page, size)) {
				Store.Student st = s.student(q.studentid);
				rows.add(Reply.row("rownumber", String.valueOf(++n), "msgid", q.msgid, "schid", r.get("schid"),
						"recvid", t.teacherid, "pname", st.parentname, "pjxtcode", st.studentid,
						"askcontent", q.askcontent, "askdate", q.askdate, "tjxtcode", q.tjxtcode,
						"repcontent", q.repcontent, "status", q.repcontent.isEmpty() ? "0" : "1", "repdate", q.repdate));
			}
			return Reply.reOk(rows);
		});

		// A_youerJkzn.ashx: the teacher's answer to a meal question
		server.on("A_PT_QZT_Babydiet_Rep", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			for (Store.MealQuestion q : s.mealQuestions) {
				if (q.msgid.equals(r.get("msgid"))) {
					if (r.get("content").trim().isEmpty()) {
						return Reply.reError(3, "回复内容为空");
					}
					q.repcontent = r.get("content");
					q.tjxtcode = t.teacherid;
					q.repdate = Store.now();
					return Reply.reOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.reError(2, "询问不存在");
		});

		// A_youerGrowthlog.ashx: a class's growth-log entries, newest first, paged
		server.on("A_T_GET_GrowthLog_LIST", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			Store.SchoolClass c = s.schoolClass(r.get("recvid"));
			if (c == null) {
				return Reply.reError(2, "班级不存在");
			}
			List<Store.GrowthLog> list = new ArrayList<Store.GrowthLog>();
			for (Store.GrowthLog g : s.growthLogs) {
				if (g.classid.equals(c.classid)) {
					list.add(g);
				}
			}
			list.sort((a, b) -> b.addtime.compareTo(a.addtime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			int n = 0;
			for (Store.GrowthLog g : HomeOps.page(list, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0))) {
				Store.Teacher by = s.teacher(g.userid);
				rows.add(Reply.row("rownumber", String.valueOf(++n), "msgid", g.msgid, "themname", g.themname,
						"begintime", g.begintime, "endtime", g.endtime, "content", g.content, "recvid", c.classid,
						"recvname", c.classname, "addtime", g.addtime, "imagelist", urls(g.images),
						"lshowimg", urls(g.images), "username", by == null ? "" : by.teachername,
						"userimg", by == null ? "" : by.userimg, "video", g.video, "videoimg", g.videoimg));
			}
			return Reply.reOk(rows);
		});

		// A_youerCommon.ashx: per class the teacher teaches at the school, the class's photos and
		// the teacher's own in the range
		server.on("B_T_GET_ImageNumber_JL", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			String begin = r.get("begintime");
			String end = r.get("endtime");
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (begin.isEmpty() || end.isEmpty()) {
				return Reply.reError(2, "参数错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.SchoolClass c : s.classesOf(t, r.get("schid"))) {
				int all = 0, mine = 0;
				for (Store.Photo p : s.photos) {
					if (c.classid.equals(p.classid) && inRange(p.addtime, begin, end)) {
						all++;
						if (t.teacherid.equals(p.userid)) {
							mine++;
						}
					}
				}
				rows.add(Reply.row("classname", c.classname, "classdtnum", String.valueOf(all),
						"mydtnum", String.valueOf(mine)));
			}
			return Reply.reOk(rows);
		});

		// JxlltTeaservice.ashx: the messages between the school's teachers and parents in a range,
		// per teacher or per class
		server.on("jxt_count_schoolteamsg", (r, s) -> messageCounts(r, s, false));
		server.on("jxt_count_schoolclassmsg", (r, s) -> messageCounts(r, s, true));

		// JxlltTeaservice.ashx: the school's messages to parents in the range per child
		server.on("jxt_count_schoolavgmsg", (r, s) -> {
			String schid = r.get("schid");
			if (s.school(schid) == null || r.get("begintime").isEmpty() || r.get("endtime").isEmpty()) {
				return Reply.retError(1, "参数错误");
			}
			List<String> classes = classIds(s, schid);
			int children = 0;
			for (Store.Student st : s.students) {
				children += classes.contains(st.classid) ? 1 : 0;
			}
			int sent = toParents(s, schid, r.get("begintime"), r.get("endtime"), null, classes);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("stupjs", String.format(Locale.ROOT, "%.1f", children == 0 ? 0.0 : (double) sent / children)));
			return Reply.retOk(rows);
		});
	}
}
