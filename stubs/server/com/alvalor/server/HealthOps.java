package com.alvalor.server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: health. The students of a class, their health
 * records (list, add or edit, delete), the area's health bulletins and nutrition items, and the
 * weekly recipes of a class (list, publish to classes with pictures, delete). Lists come newest
 * first and are paged with PageSize / CurrentPage.
 */
final class HealthOps {

	private HealthOps() {
	}

	/** One page (1-based) of the rows. */
	static <T> List<T> page(List<T> rows, Request r) {
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = (Math.max(1, r.getInt("CurrentPage", 1)) - 1) * size;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Pictures as the app reads them: [{imgURL}], one empty entry when there are none. */
	private static JsonArray pictures(List<String> urls) {
		JsonArray a = new JsonArray();
		for (String u : urls.isEmpty() ? java.util.Collections.singletonList("") : urls) {
			a.add(Reply.row("imgURL", u));
		}
		return a;
	}

	private static String urlEncoded(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static JsonObject record(Store.HealthRecord h, int n) {
		return Reply.row("rownumber", String.valueOf(n), "hid", h.guid, "guid", h.guid, "stuid", h.stuid,
				"jltime", h.jltime, "height", h.height, "weight", h.weight, "temperature", h.temperature,
				"isasitia", h.isasitia, "iscold", h.iscold, "isallergy", h.isallergy, "lefteyes", h.lefteyes,
				"righteyes", h.righteyes, "note", h.note, "recorderid", h.recorderid, "retype", "0",
				"addtime", h.addtime, "status", "0", "classid", h.classid,
				"sjltime", h.jltime.length() >= 10 ? h.jltime.substring(0, 10) : h.jltime);
	}

	/** A page of the posts a filter keeps, newest first, for a known teacher. */
	private static JsonObject posts(Request r, Store s, List<Store.HealthPost> all, Predicate<Store.HealthPost> keep,
			boolean encoded) throws Exception {
		if (s.teacher(r.des("userid")) == null) {
			return Reply.reError(1, "用户不存在");
		}
		List<Store.HealthPost> kept = new ArrayList<Store.HealthPost>();
		for (Store.HealthPost p : all) {
			if (keep.test(p)) {
				kept.add(p);
			}
		}
		kept.sort((a, b) -> b.addtime.compareTo(a.addtime));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.HealthPost p : page(kept, r)) {
			rows.add(post(s, p, rows.size() + 1, encoded));
		}
		return Reply.reOk(rows);
	}

	private static JsonObject post(Store s, Store.HealthPost p, int n, boolean encoded) throws Exception {
		Store.SchoolClass c = p.classid == null ? null : s.schoolClass(p.classid);
		Store.Teacher t = p.userid == null ? null : s.teacher(p.userid);
		return Reply.row("rownumber", String.valueOf(n), "themname", p.themname, "msgid", p.msgid,
				"content", encoded ? urlEncoded(p.content) : p.content, "recvid", p.classid,
				"recvname", c == null ? "" : c.classname, "addtime", p.addtime, "imagelist", pictures(p.images),
				"lshowimg", pictures(p.images), "username", t == null ? "" : t.teachername,
				"userimg", t == null ? "" : t.userimg, "jxtcode", p.userid);
	}

	static void register(SchoolServer server) {
		// info20140620.ashx: the students of a class
		server.on("info20140620.ashx", "T_GETCS_BYCLASSID", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (s.schoolClass(r.get("classid")) == null) {
				return Reply.reError(2, "班级不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Student st : s.students) {
				if (st.classid.equals(r.get("classid"))) {
					rows.add(Reply.row("userid", st.studentid, "username", st.name, "userimg", "", "jxtcode", st.studentid));
				}
			}
			return Reply.reOk(rows);
		});

		// youerbk.ashx: a student's health records, newest first
		server.on("youerbk.ashx", "T_GET_JKDA_BYSTUD", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (s.student(r.get("stuid")) == null) {
				return Reply.reError(2, "学生不存在");
			}
			List<Store.HealthRecord> mine = new ArrayList<Store.HealthRecord>();
			for (Store.HealthRecord h : s.healthRecords) {
				if (h.stuid.equals(r.get("stuid"))) {
					mine.add(h);
				}
			}
			mine.sort((a, b) -> b.jltime.compareTo(a.jltime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.HealthRecord h : page(mine, r)) {
				rows.add(record(h, rows.size() + 1));
			}
			return Reply.reOk(rows);
		});

		// youerbk.ashx: adds (flag 0) or edits (flag 1, guid) a record
		server.on("youerbk.ashx", "PT_JKDA_INFOBK", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			Store.Student st = s.student(r.get("stuid"));
			if (st == null) {
				return Reply.reError(2, "学生不存在");
			}
			for (String name : new String[] { "height", "weight", "temperature", "lefteye", "righteye", "jltime" }) {
				if (r.get(name).trim().isEmpty()) {
					return Reply.reError(3, "缺少" + name);
				}
			}
			Store.HealthRecord h = null;
			if ("1".equals(r.get("flag"))) {
				for (Store.HealthRecord x : s.healthRecords) {
					if (x.guid.equals(r.get("guid"))) {
						h = x;
					}
				}
				if (h == null) {
					return Reply.reError(4, "档案不存在");
				}
			} else {
				h = new Store.HealthRecord();
				h.guid = "jkda-" + s.newId();
				h.stuid = st.studentid;
				h.classid = st.classid;
				h.addtime = Store.now();
				s.healthRecords.add(h);
			}
			h.recorderid = t.teacherid;
			h.jltime = r.get("jltime").replace('/', '-');
			h.height = r.get("height");
			h.weight = r.get("weight");
			h.temperature = r.get("temperature");
			h.isasitia = r.get("isasitia");
			h.iscold = r.get("iscold");
			h.isallergy = r.get("isallergy");
			h.lefteyes = r.get("lefteye");
			h.righteyes = r.get("righteye");
			h.note = r.get("note");
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// youerbk.ashx: deletes a record
		server.on("youerbk.ashx", "PT_DELETE_JKDA", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			for (Iterator<Store.HealthRecord> it = s.healthRecords.iterator(); it.hasNext();) {
				if (it.next().guid.equals(r.get("guid"))) {
					it.remove();
					return Reply.reOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.reError(2, "档案不存在");
		});

		// A_youerJkzn.ashx: the area's health bulletins, newest first
		server.on("A_youerJkzn.ashx", "A_T_GET_Jkyz_Jkbd_List", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Bulletin> area = new ArrayList<Store.Bulletin>();
			for (Store.Bulletin b : s.bulletins) {
				if (b.areaid.equals(r.get("areaid"))) {
					area.add(b);
				}
			}
			area.sort((a, b) -> b.addtime.compareTo(a.addtime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Bulletin b : page(area, r)) {
				rows.add(Reply.row("rownumber", String.valueOf(rows.size() + 1), "themname", b.themname,
						"addtime", b.addtime, "msgid", b.msgid));
			}
			return Reply.reOk(rows);
		});

		// A_youerJkzn.ashx: one bulletin; its HTML URL-encoded
		server.on("A_youerJkzn.ashx", "B_T_Get_Jkyz_jkbd_Detail", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			for (Store.Bulletin b : s.bulletins) {
				if (b.msgid.equals(r.get("msgid"))) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					rows.add(Reply.row("themname", b.themname, "author", b.author, "source", b.source,
							"content", urlEncoded(b.content)));
					return Reply.reOk(rows);
				}
			}
			return Reply.reError(2, "播报不存在");
		});

		// A_youerJkzn.ashx: the area's nutrition items, newest first; text URL-encoded
		server.on("A_youerJkzn.ashx", "B_T_GET_JKYZ_SPTJ_LIST",
				(r, s) -> posts(r, s, s.nutritionItems, p -> p.areaid.equals(r.get("areaid")), true));

		// A_youerJkzn.ashx: a class's weekly recipes, newest first
		server.on("A_youerJkzn.ashx", "A_T_GET_WeeklyRecipes_LIST",
				(r, s) -> posts(r, s, s.recipes, p -> p.classid.equals(r.get("recvid")), false));

		// A_youerJkzn.ashx (multipart): one recipe for each class of Recvid, with its pictures
		server.on("A_youerJkzn.ashx", "A_PT_QZT_WeeklyRecipes_FB", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("Userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (r.get("Themname").trim().isEmpty() || r.get("Recvid").trim().isEmpty()) {
				return Reply.reError(2, "标题和班级不能为空");
			}
			String[] classes = r.get("Recvid").split(",");
			for (String id : classes) {
				if (s.schoolClass(id.trim()) == null) {
					return Reply.reError(3, "班级不存在");
				}
			}
			List<String> images = new ArrayList<String>();
			for (Request.Upload u : r.files.values()) {
				images.add(s.keep("recipe", u));
			}
			for (String id : classes) {
				Store.HealthPost p = new Store.HealthPost();
				p.msgid = s.newId();
				p.areaid = r.get("areaid");
				p.schid = r.get("Schid");
				p.classid = id.trim();
				p.userid = t.teacherid;
				p.themname = r.get("Themname");
				p.content = r.get("Content");
				p.addtime = Store.now();
				p.images = images;
				s.recipes.add(p);
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// A_youerJkzn.ashx: deletes a recipe
		server.on("A_youerJkzn.ashx", "A_PT_DELETE_WeeklyRecipes", (r, s) -> {
			if (s.teacher(r.des("Userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			for (Iterator<Store.HealthPost> it = s.recipes.iterator(); it.hasNext();) {
				if (it.next().msgid.equals(r.get("Msgid"))) {
					it.remove();
					return Reply.reOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.reError(2, "食谱不存在");
		});
	}
}
