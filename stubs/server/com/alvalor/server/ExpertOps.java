package com.alvalor.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the online experts (the grid, an expert's intro
 * and articles, an article's body), the teacher's consultations and appointments, and the video
 * lists (the parents' classroom and the experts' videos).
 */
final class ExpertOps {

	private ExpertOps() {
	}

	static void register(SchoolServer server) {
		// youerbk.ashx: flag 0 the experts, 1 an expert's intro (teacherid), 2 an expert's articles
		// (midid), 3 an article's body (titleid)
		server.on("T_TEACHERLIN_INFOBK", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String flag = r.get("flag");
			if ("0".equals(flag)) {
				for (Store.Expert e : s.experts) {
					rows.add(Reply.row("id", e.id, "midid", e.midid, "name", e.name, "userimg", e.userimg));
				}
				return Reply.reOk(HomeOps.page(rows, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0)));
			}
			if ("1".equals(flag)) {
				for (Store.Expert e : s.experts) {
					if (e.id.equals(r.get("teacherid"))) {
						rows.add(Reply.row("id", e.id, "name", e.name, "infomation", e.infomation));
					}
				}
			} else if ("2".equals(flag)) {
				List<Store.Article> list = new ArrayList<Store.Article>();
				for (Store.Article a : s.articles) {
					if (r.get("midid").equals(a.midid)) {
						list.add(a);
					}
				}
				list.sort((a, b) -> b.subtime.compareTo(a.subtime));
				for (Store.Article a : HomeOps.page(list, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0))) {
					rows.add(Reply.row("id", a.id, "subtime", a.subtime, "title", a.title));
				}
				return Reply.reOk(rows);
			} else if ("3".equals(flag)) {
				for (Store.Article a : s.articles) {
					if (a.id.equals(r.get("titleid"))) {
						rows.add(Reply.row("id", a.id, "title", a.title, "subtime", a.subtime, "content", a.content));
					}
				}
			}
			return rows.isEmpty() ? Reply.reError(2, "没有找到") : Reply.reOk(rows);
		});

		// jxlltfamInterface.ashx: the consultations (type linmail) or appointments (type Yuy) of the
		// experts' mailbox, newest first, paged; success is retCode 1001
		server.on("famwx_linlist", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("username"));
			if (t == null || !s.servicePasswordOk(t, r.des("userpwd"))) {
				return Reply.retError(2, "用户名或密码错误");
			}
			List<Store.Consult> list = new ArrayList<Store.Consult>();
			for (Store.Consult c : s.consults) {
				if (c.type.equals(r.get("type"))) {
					list.add(c);
				}
			}
			list.sort((a, b) -> b.submittime.compareTo(a.submittime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Consult c : HomeOps.page(list, r.getInt("pageindex", 1), r.getInt("splitcount", 0))) {
				if ("Yuy".equals(c.type)) {
					rows.add(Reply.row("uname", c.sendname, "ydate", c.ydate, "intro", c.content, "reintro", c.reply,
							"isopen", c.open ? "1" : "0", "submittime", c.submittime));
				} else {
					rows.add(Reply.row("web_name", c.sendname, "web_cont", c.content, "web_replay", c.reply,
							"web_state", c.open ? "0" : "1", "sendid", c.sendid, "submittime", c.submittime));
				}
			}
			return Reply.ret(1001, "成功", rows);
		});

		// fmpd.ashx: the parents' classroom videos; the experts' videos (name and password in clear)
		server.on("famwx_videolist", (r, s) -> videos(r, s, "jzkt"));
		server.on("famwx_videolist_zj", (r, s) -> videos(r, s, "zj"));
	}

	private static JsonObject videos(Request r, Store s, String kind) {
		Store.Teacher t = s.teacher(r.get("username"));
		if (t == null || !s.servicePasswordOk(t, r.get("userpwd"))) {
			return Reply.retError(2, "用户名或密码错误");
		}
		List<Store.Video> list = new ArrayList<Store.Video>();
		for (Store.Video v : s.videos) {
			if (v.kind.equals(kind)) {
				list.add(v);
			}
		}
		list.sort((a, b) -> b.addtime.compareTo(a.addtime));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Video v : HomeOps.page(list, r.getInt("pageindex", 1), r.getInt("splitcount", 0))) {
			rows.add(Reply.row("id", v.id, "vname", v.vname, "vtitle", v.vtitle, "brief", v.brief, "vphoto", v.vphoto,
					"addtime", v.addtime, "vstatus", "1", "url", v.url, "qqvideo", v.qqvideo));
		}
		return Reply.retOk(rows);
	}
}
