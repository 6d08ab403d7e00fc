package com.alvalor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: what the home screen loads for the selected
 * school (classes, avatar, points, new-module mark, activity pages and banner, banner themes,
 * server-driven modules and quick tiles).
 */
final class HomeOps {

	private HomeOps() {
	}

	static void register(SchoolServer server) {
		// A_youerbjdt.ashx: the classes the teacher teaches at the school
		server.on("A_T_GET_ClassList_ByJXTcode", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("Userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			int n = 0;
			for (Store.SchoolClass c : s.classesOf(t, r.get("Schid"))) {
				rows.add(Reply.row("rownumber", String.valueOf(++n), "schid", c.schid, "classid", c.classid,
						"classname", c.classname, "gradeid", c.gradeid, "jxtcode", t.teacherid));
			}
			return Reply.reOk(rows);
		});

		// A_youerCommon.ashx: the teacher's card (avatar, name, school, intro)
		server.on("A_T_GET_PersonalInfo_ByJXTcode", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("Userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			Store.School sch = s.school(r.get("Schid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("jxtcode", t.teacherid, "username", t.teachername, "userimg", t.userimg,
					"mobile", t.mobile, "schid", r.get("Schid"), "schname", sch == null ? "" : sch.schname,
					"remark", t.remark));
			return Reply.reOk(rows);
		});

		// IntergralSys.ashx: whether the area shows points, and the teacher's total
		server.on("B_Intergral_Whethertodisplay", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("userid"));
			Store.Area area = s.area(r.get("areaid"));
			if (t == null || area == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("whethertodisplay", String.valueOf(area.intergraldisplay),
					"intergralsum", String.valueOf(t.intergralsum), "utype", r.get("utype")));
			return Reply.reOk(rows);
		});

		// B_youer_Albums.ashx: how often the teacher has opened the new module (0 = never)
		server.on("B_T_GET_NewModules_LoginRecord", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("login_record", t.login_record));
			return Reply.reOk(rows);
		});

		// A_messagecenter.ashx: the pages of the area's current activities (start-up dialog)
		server.on("B_PT_ActivityCenter", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Activity a : s.activities) {
				if (a.areaid.equals(r.get("areaid")) && a.apptype.equals(r.get("apptype")) && !a.imagelist.isEmpty()) {
					rows.add(Reply.row("imagelist", String.join(",", a.imagelist)));
				}
			}
			return Reply.reOk(rows);
		});

		// familymobile.ashx: signs the teacher in to the family platform; retCode 0 with the
		// banner of the area's current activity, 1 when there is none
		server.on("teafamilymob_login", (r, s) -> {
			Store.Teacher t = s.teacher(Des.decode(Des.API_KEY, r.get("Userid")));
			if (t == null || !s.servicePasswordOk(t, Des.decode(Des.API_KEY, r.get("userpwd")))) {
				return Reply.retError(2, "用户名或密码错误");
			}
			String areaid = Des.decode(Des.API_KEY, r.get("Areaid"));
			for (Store.Activity a : s.activities) {
				if (a.areaid.equals(areaid) && a.imgurl != null && !a.imgurl.isEmpty()) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					rows.add(Reply.row("imgurl", a.imgurl, "userid", t.teacherid, "areaid", areaid));
					return Reply.retOk(rows);
				}
			}
			return Reply.retError(1, "暂无活动");
		});

		// B_youerTheme.ashx: the school's themes of a type (1 = home banner), newest first,
		// paged when pageno/pagesize are given
		server.on("B_youerTheme.ashx", "B_Get_Theme_list", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Theme> list = new ArrayList<Store.Theme>();
			for (Store.Theme th : s.themes) {
				if (th.schid.equals(r.get("schid")) && th.type.equals(r.get("type"))) {
					list.add(th);
				}
			}
			Collections.sort(list, new Comparator<Store.Theme>() {
				@Override
				public int compare(Store.Theme a, Store.Theme b) {
					return b.addtime.compareTo(a.addtime);
				}
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Theme th : page(list, r.getInt("pageno", 1), r.getInt("pagesize", 0))) {
				rows.add(Reply.row("id", th.id, "begintime", th.begintime, "endtime", th.endtime,
						"addtime", th.addtime, "showimg", th.showimg, "themetitle", th.themetitle,
						"themecontent2", th.themecontent2, "themecontent", th.themecontent, "type", th.type,
						"banner", th.banner, "h5url", th.h5url, "flag", th.flag));
			}
			return Reply.reOk(rows);
		});

		// B_Maininterface.ashx: the school's home modules and quick tiles
		server.on("B_T_Get_MainModule", (r, s) -> modules(r, s, "main"));
		server.on("B_T_Get_FastModule", (r, s) -> modules(r, s, "fast"));
	}

	private static JsonObject modules(Request r, Store s, String kind) {
		if (s.teacher(r.des("userid")) == null) {
			return Reply.reError(1, "用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Module m : s.modules) {
			if (m.schid.equals(r.get("schid")) && m.kind.equals(kind)) {
				rows.add(Reply.row("moduleid", m.moduleid, "modulename", m.modulename, "moduledes", m.moduledes,
						"imaglist", m.imaglist, "url", m.url));
			}
		}
		return Reply.reOk(rows);
	}

	/** One page of a list (page from 1); size 0 = all. */
	static <T> List<T> page(List<T> list, int page, int size) {
		if (size <= 0) {
			return list;
		}
		int from = Math.max(0, (page - 1) * size);
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}
}
