package com.alvalor.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the message centre (one row per message type,
 * class or sender, with its unread count), the expert articles and videos pushed to the area,
 * marking them read, and deleting a centre row.
 */
final class MessageCenterOps {

	private static final String[][] MENUS = { { "zjarticle", "专家文章" }, { "zjsp", "专家视频" } };

	private MessageCenterOps() {
	}

	/** The messages a teacher sees at a school: addressed to them or to one of their classes there. */
	static List<Store.Message> visible(Store s, Store.Teacher t, String schid) {
		List<String> classIds = new ArrayList<String>();
		for (Store.SchoolClass c : s.classesOf(t, schid)) {
			classIds.add(c.classid);
		}
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : s.messages) {
			if (!m.schid.equals(schid) || !m.delivered()) {
				continue;
			}
			boolean toMe = t.teacherid.equals(m.toid);
			boolean toClass = (m.toid == null || m.toid.isEmpty()) && classIds.contains(m.classid);
			if (toMe || toClass) {
				list.add(m);
			}
		}
		return list;
	}

	/** Private letters (9) and home-school messages (2) get a row per sender, the rest per class. */
	private static String groupKey(Store.Message m) {
		String who = m.typeid == 9 || m.typeid == 2 ? m.fromid : "";
		return m.typeid + "|" + who + "|" + (m.classid == null ? "" : m.classid);
	}

	static void register(SchoolServer server) {
		// A_messagecenter.ashx: the teacher's message centre at a school, newest row first
		server.on("A_PT_QZT_MessageCenter", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			String schid = r.get("schid");
			Store.School sch = s.school(schid);
			Map<String, List<Store.Message>> groups = new LinkedHashMap<String, List<Store.Message>>();
			for (Store.Message m : visible(s, t, schid)) {
				String key = groupKey(m);
				if (!groups.containsKey(key)) {
					groups.put(key, new ArrayList<Store.Message>());
				}
				groups.get(key).add(m);
			}
			List<Store.Message> latest = new ArrayList<Store.Message>();
			Map<Store.Message, Integer> unread = new LinkedHashMap<Store.Message, Integer>();
			for (List<Store.Message> g : groups.values()) {
				Store.Message last = g.get(0);
				int n = 0;
				for (Store.Message m : g) {
					if (m.addtime.compareTo(last.addtime) > 0) {
						last = m;
					}
					if (!m.read) {
						n++;
					}
				}
				latest.add(last);
				unread.put(last, n);
			}
			latest.sort((a, b) -> b.addtime.compareTo(a.addtime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Message m : latest) {
				Store.SchoolClass c = m.classid == null ? null : s.schoolClass(m.classid);
				rows.add(Reply.row("id", m.id, "messagetypeid", m.typeid, "adduserid", m.fromid,
						"messagetypename", m.typename, "schid", m.schid, "gradetype", "",
						"areaid", sch == null ? "" : sch.areaid, "classid", m.classid, "receiveuserid", t.teacherid,
						"messagenum", String.valueOf(unread.get(m)), "addtime", m.addtime, "newmessage", m.content,
						"status", "0", "username", m.fromname, "classname", c == null ? "" : c.classname));
			}
			return Reply.reOk(rows);
		});

		// A_messagecenter.ashx: deletes a centre row (its messages) for the teacher
		server.on("A_PT_DelMessageCenter", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			int type = r.getInt("messgaetype", -1);
			String sender = r.get("receiveuserid");
			String classid = r.get("classid");
			int removed = 0;
			for (Store.Membership mem : t.schools) {
				List<Store.Message> mine = visible(s, t, mem.schid);
				for (Iterator<Store.Message> it = s.messages.iterator(); it.hasNext();) {
					Store.Message m = it.next();
					if (!mine.contains(m) || m.typeid != type) {
						continue;
					}
					if (!sender.isEmpty() && !sender.equals(m.fromid)) {
						continue;
					}
					if (!classid.isEmpty() && !classid.equals(m.classid)) {
						continue;
					}
					it.remove();
					removed++;
				}
			}
			if (removed == 0) {
				return Reply.reError(1, "没有可删除的消息");
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// JxlltTeaservice.ashx: the expert article / video rows of the message centre
		server.on("fun_msgcenter_msgget", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("username"));
			if (t == null || !s.servicePasswordOk(t, r.des("userpwd"))) {
				return Reply.retError(2, "用户名或密码错误");
			}
			String areaid = r.get("areaid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String[] menu : MENUS) {
				Store.Article newest = null;
				int unread = 0;
				for (Store.Article a : s.articles) {
					if (!a.menu.equals(menu[0]) || !a.areaid.equals(areaid) || a.readBy.contains(t.teacherid)) {
						continue;
					}
					unread++;
					if (newest == null || a.subtime.compareTo(newest.subtime) > 0) {
						newest = a;
					}
				}
				if (newest == null) {
					rows.add(Reply.row("menuname", menu[0], "imgtitle", menu[1], "ishavemsg", 1, "msgcou", "0"));
				} else {
					rows.add(Reply.row("menuname", menu[0], "imgtitle", menu[1], "ishavemsg", 0,
							"msgcou", String.valueOf(unread), "menumsgid", newest.id, "msg", newest.title,
							"guid", newest.guid));
				}
			}
			return Reply.retOk(rows);
		});

		// JxlltTeaservice.ashx: marks a centre item (an article's guid) read
		server.on("fun_msgcenter_timeup", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("username"));
			if (t == null || !s.servicePasswordOk(t, r.des("userpwd"))) {
				return Reply.retError(2, "用户名或密码错误");
			}
			for (Store.Article a : s.articles) {
				if (a.guid.equals(r.get("cenguid"))) {
					if ("1".equals(r.get("operastatus")) && !a.readBy.contains(t.teacherid)) {
						a.readBy.add(t.teacherid);
					}
					return Reply.retOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.retError(1, "消息不存在");
		});

		// jxlltfamInterface.ashx: an expert article
		server.on("famwxart_detail", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("UserName"));
			if (t == null || !s.servicePasswordOk(t, r.des("Userpwd"))) {
				return Reply.retError(2, "用户名或密码错误");
			}
			for (Store.Article a : s.articles) {
				if (a.id.equals(r.get("artid"))) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					rows.add(Reply.row("id", a.id, "title", a.title, "subtime", a.subtime, "author", a.author,
							"imgurl", a.imgurl, "content", a.content, "guid", a.guid));
					return Reply.retOk(rows);
				}
			}
			return Reply.retError(1, "文章不存在");
		});
	}
}
