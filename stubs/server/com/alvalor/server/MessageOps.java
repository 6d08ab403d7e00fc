package com.alvalor.server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the messages (家园互动) on the one table of
 * messages. A send keeps a row per recipient (a teacher, a student whose parent reads it, or a
 * phone number), all under one serial with the files it carried; the inbox (by sender), the
 * thread, the outbox (by send), the favourites and the scheduled list read those rows. Also the
 * recipients a composer offers (classes and students, teacher groups), the templates and the
 * phone look-up. (The points a send earns are ClassSpaceOps' B_Intergral_Interf, rule 30.)
 */
final class MessageOps {

	/** The link a message's text carries when it has files; the detail screen asks for them by the code after it. */
	static final String FILE_LINK = "http://userfile.example/jxtfile/?";

	private MessageOps() {
	}

	static void register(SchoolServer server) {
		// MessageBox.ashx: the inbox, one row per sender (the newest message), paged
		on(server, "fun_tea_messagebox_senduser", "username", "userpwd", (r, s, t) -> {
			Map<String, List<Store.Message>> bySender = new LinkedHashMap<String, List<Store.Message>>();
			for (Store.Message m : newestFirst(s, t.teacherid, null)) {
				if (!bySender.containsKey(m.fromid)) {
					bySender.put(m.fromid, new ArrayList<Store.Message>());
				}
				bySender.get(m.fromid).add(m);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (List<Store.Message> from : bySender.values()) {
				boolean unread = false;
				for (Store.Message m : from) {
					unread |= !m.read;
				}
				Store.Message m = from.get(0);
				JsonObject row = row(t, m);
				row.addProperty("isread", unread ? "0" : "1");
				row.addProperty("receid", t.teacherid);
				row.addProperty("recetype", "1");
				row.addProperty("recedetail", "");
				row.addProperty("serialnumber", m.serial);
				rows.add(row);
			}
			return Reply.reOk(page(rows, r.getInt("pageno", 1), r.getInt("pagesize", 10)));
		});

		// MessageBox.ashx: the messages of one sender to the teacher, newest first, paged
		on(server, "fun_teamessageBySendID", "username", "userpwd", (r, s, t) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Message m : newestFirst(s, t.teacherid, r.get("sendid"))) {
				rows.add(row(t, m));
			}
			return Reply.reOk(page(rows, r.getInt("Pageindex", 1), r.getInt("Pagesize", 10)));
		});

		// MessageBox.ashx: marks what a sender sent the teacher read
		on(server, "fun_UpdateallTeaNew", "username", "userpwd", (r, s, t) -> {
			for (Store.Message m : newestFirst(s, t.teacherid, r.get("sendid"))) {
				m.read = true;
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// MessageBox.ashx: deletes from the inbox everything the given senders sent the teacher
		on(server, "fun_DeleteallTea", "username", "userpwd", (r, s, t) -> {
			int n = 0;
			for (String sender : ids(r.get("sendid"))) {
				for (Store.Message m : newestFirst(s, t.teacherid, sender)) {
					m.recvDeleted = true;
					n++;
				}
			}
			return n == 0 ? Reply.reError(1, "没有可删除的信息") : Reply.reOk(new ArrayList<JsonObject>());
		});

		// MessageBox.ashx: deletes messages by id, from the inbox (RECV) or, with their whole send, the outbox
		server.on("fun_DeleteMessage", (r, s) -> {
			boolean sent = "SEND".equals(r.get("boxtype"));
			int n = 0;
			for (String id : ids(r.get("msgid"))) {
				Store.Message one = byId(s, id);
				if (one == null) {
					continue;
				}
				n++;
				for (Store.Message m : s.messages) {
					if (!sent && m == one) {
						m.recvDeleted = true;
					} else if (sent && same(m, one)) {
						m.sendDeleted = true;
					}
				}
			}
			return n == 0 ? Reply.reError(1, "信息不存在") : Reply.reOk(new ArrayList<JsonObject>());
		});

		// MessageBox.ashx: the outbox, one row per send, newest first, paged
		on(server, "MessageBox.ashx", "fun_teamessage", "username", "userpwd", (r, s, t) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (List<Store.Message> send : sends(s, t, false)) {
				Store.Message m = send.get(0);
				JsonObject row = row(t, m);
				row.addProperty("recename", names(send, false));
				row.addProperty("isread", "1");
				for (Store.Message each : send) {
					if (each.collectedBy.contains(t.teacherid)) {
						row.addProperty("colstatus", "1");
					}
				}
				rows.add(row);
			}
			return Reply.reOk(page(rows, r.getInt("pageno", 1), r.getInt("pagesize", 10)));
		});

		// MessageBoxCol.ashx: adds a message to the teacher's favourites, or removes them (opera del)
		on(server, "Fampwd_msgcol_opera_1", "Username", "Userpwd", (r, s, t) -> {
			if ("del".equals(r.get("opera"))) {
				int n = 0;
				for (String id : ids(r.get("Msgid"))) {
					Store.Message m = byId(s, id);
					if (m != null && m.collectedBy.remove(t.teacherid)) {
						n++;
					}
				}
				return n == 0 ? Reply.reError(1, "收藏不存在") : Reply.re(0, "删除成功", new ArrayList<JsonObject>());
			}
			Store.Message m = byId(s, r.get("Msgid"));
			if (m == null) {
				return Reply.reError(1, "信息不存在");
			}
			if (m.collectedBy.contains(t.teacherid)) {
				return Reply.reError(3, "已收藏");
			}
			m.collectedBy.add(t.teacherid);
			return Reply.re(0, "收藏成功", new ArrayList<JsonObject>());
		});

		// JxlltTeaservice.ashx: adds to the favourites what a sender sent the teacher with the text given (an inbox row's)
		on(server, "fun_tea_col", "Username", "Userpwd", (r, s, t) -> {
			for (Store.Message m : newestFirst(s, t.teacherid, r.get("Sendid"))) {
				if (body(m).equals(r.get("Msgcontent"))) {
					if (m.collectedBy.contains(t.teacherid)) {
						return Reply.retError(3, "已收藏");
					}
					m.collectedBy.add(t.teacherid);
					return Reply.ret(0, "收藏成功", new ArrayList<JsonObject>());
				}
			}
			return Reply.retError(1, "信息不存在");
		});

		// MessageBoxCol.ashx: the teacher's favourites, newest first
		on(server, "Fam_stumsgcol_list_1", "Username", "Userpwd", (r, s, t) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Message m : sorted(s.messages)) {
				if (m.collectedBy.contains(t.teacherid)) {
					rows.add(Reply.row("msgid", m.id, "msgcontent", body(m), "addtime", m.addtime, "sendid", m.fromid,
							"sendname", m.fromname, "SerialNumber", m.serial, "source", "2"));
				}
			}
			return Reply.reOk(page(rows, r.getInt("Pageindex", 1), r.getInt("Splitcount", 10)));
		});

		// JxlltTeaservice.ashx (multipart): a message to each of the recipients, with the files it carries
		on(server, "fun_msgsend", "Username", "Userpwd", (r, s, t) -> {
			String content = r.get("Content").trim();
			List<String> to = ids(r.get("Receid"));
			if (content.isEmpty() || to.isEmpty()) {
				return Reply.retError(3, content.isEmpty() ? "信息内容不能为空" : "请选择收件人");
			}
			String sendtype = r.get("Sendtype");
			List<Store.Message> rows = new ArrayList<Store.Message>();
			for (String id : to) {
				Store.Message m = new Store.Message();
				Store.Teacher teacher = s.teacher(id);
				Store.Student student = s.student(id);
				m.schid = t.schools.get(0).schid;
				m.classid = "";
				if ("5".equals(sendtype)) {
					m.toname = id;
				} else if (teacher != null) {
					m.toname = teacher.teachername;
					for (Store.Membership mem : teacher.schools) {
						if (s.membership(t, mem.schid) != null) {
							m.schid = mem.schid;
						}
					}
				} else if (student != null) {
					m.toname = student.name;
					m.classid = student.classid;
					m.schid = s.schoolClass(student.classid).schid;
				} else {
					return Reply.retError(4, "收件人不存在：" + id);
				}
				m.toid = id;
				rows.add(m);
			}
			List<String> files = new ArrayList<String>();
			for (String part : new String[] { "file1", "file2" }) {
				if (r.files.containsKey(part)) {
					files.add(s.keep("jxtfile", r.files.get(part)).substring(Store.FILE_HOST.length()));
				}
			}
			String serial = "M" + s.newId();
			for (Store.Message m : rows) {
				m.id = s.newId();
				m.typeid = 2;
				m.typename = "家园互动";
				m.fromid = t.teacherid;
				m.fromname = t.teachername;
				m.content = content;
				m.addtime = Store.now();
				m.serial = serial;
				m.sendtype = sendtype;
				m.settime = r.get("Settime");
				m.files.addAll(files);
				s.messages.add(m);
			}
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// JxlltTeaservice.ashx: the files of a send, by the code its link carries
		server.on("fun_tea_msgurl_getcode", (r, s) -> {
			for (Store.Message m : s.messages) {
				if (r.get("strcode").equals(m.serial) && !m.files.isEmpty()) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					rows.add(Reply.row("fileurl", Store.FILE_HOST, "filesrc", String.join(",", m.files)));
					return Reply.retOk(rows);
				}
			}
			return Reply.retError(1, "文件不存在");
		});

		// JxlltTeaservice.ashx: the number to call: a teacher's, or a student's parent's
		server.on("fun_tea_studentmoblist", (r, s) -> {
			String id = r.des("username");
			Store.Teacher t = s.teacher(id);
			Store.Student st = s.student(id);
			if (t == null && st == null) {
				return Reply.retError(1, "未找到号码");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("mobile", t != null ? t.mobile : st.parentmobile));
			return Reply.retOk(rows);
		});

		// JxlltTeaservice.ashx: the classes a teacher can send to in the area
		on(server, "fun_msgsend_memlist", "Username", "Userpwd", (r, s, t) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Membership mem : t.schools) {
				Store.School sch = s.school(mem.schid);
				if (sch != null && sch.areaid.equals(r.get("Areaid"))) {
					for (Store.SchoolClass c : s.classesOf(t, mem.schid)) {
						rows.add(Reply.row("recvid", c.classid, "recvname", c.classname, "recvtype", "1"));
					}
				}
			}
			return Reply.retOk(rows);
		});

		// JxlltTeaservice.ashx: the students of a class
		server.on("fun_tea_stulist_get", (r, s) -> {
			if (s.schoolClass(r.get("Classid")) == null) {
				return Reply.retError(1, "班级不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Student st : s.students) {
				if (st.classid.equals(r.get("Classid"))) {
					rows.add(Reply.row("studentid", st.studentid, "stuname", st.name, "isopen", "1"));
				}
			}
			return Reply.retOk(rows);
		});

		// JxlltTeaservice.ashx: the templates of a kind, paged
		server.on("fun_tea_msg_resource_list", (r, s) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.MessageTemplate m : s.templates) {
				if (m.msgtype.equals(r.get("Msgtype"))) {
					rows.add(Reply.row("msgcontent", m.msgcontent, "note", m.note, "SerialNumber", m.id));
				}
			}
			return Reply.retOk(page(rows, r.getInt("Pageindex", 1), r.getInt("Pagesize", 10)));
		});

		// JxlltTeaservice.ashx: the teacher's sends still waiting for their time, soonest first
		on(server, "fun_tea_msgsettime_list", "username", "userpwd", (r, s, t) -> {
			List<List<Store.Message>> sends = sends(s, t, true);
			sends.sort((a, b) -> a.get(0).settime.compareTo(b.get(0).settime));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (List<Store.Message> send : sends) {
				Store.Message m = send.get(0);
				rows.add(Reply.row("msgid", m.serial, "sendid", t.teacherid, "receid", names(send, true),
						"content", body(m), "settime", m.settime, "teachername", t.teachername,
						"recename", names(send, false), "SerialNumber", m.serial));
			}
			return Reply.retOk(page(rows, r.getInt("Pageindex", 1), r.getInt("Pagesize", 10)));
		});

		// JxlltTeaservice.ashx: cancels a send still waiting for its time
		on(server, "fun_tea_msgsettime_del", "username", "userpwd", (r, s, t) -> {
			boolean removed = s.messages.removeIf(m -> r.get("Msgid").equals(m.serial)
					&& t.teacherid.equals(m.fromid) && m.pending());
			return removed ? Reply.retOk(new ArrayList<JsonObject>()) : Reply.retError(1, "定时消息不存在");
		});

		// JxlltTeaInterface.ashx: the teacher groups of the teacher's schools
		on(server, "teagroup", "username", "userpwd", (r, s, t) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.TeacherGroup g : s.teachergroups) {
				if (s.membership(t, g.schid) != null) {
					rows.add(Reply.row("groupid", g.groupid, "groupname", g.groupname));
				}
			}
			return Reply.retOk(rows);
		});

		// JxlltTeaInterface.ashx: the members of a teacher group
		server.on("groupmem", (r, s) -> {
			for (Store.TeacherGroup g : s.teachergroups) {
				if (g.groupid.equals(r.get("groupid"))) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					for (String id : g.members) {
						rows.add(Reply.row("TEAID", id, "TEANAME", s.teacher(id).teachername));
					}
					return Reply.retOk(page(rows, r.getInt("pageindex", 1), r.getInt("splitcount", 10)));
				}
			}
			return Reply.retError(1, "分组不存在");
		});

		// MobileLogin.ashx: whether the teacher may see where a message was sent from (reCode 0)
		server.on("fun_address_userrant", (r, s) -> s.teacher(r.des("Username")) == null
				? Reply.reError(1, "用户不存在") : Reply.reOk(new ArrayList<JsonObject>()));
	}

	/** An operation of a signed-in teacher (the teacher's id and password in the named DES parameters). */
	private interface UserOp {
		JsonObject run(Request r, Store s, Store.Teacher t) throws Exception;
	}

	private static void on(SchoolServer server, String op, String id, String pwd, UserOp body) {
		on(server, null, op, id, pwd, body);
	}

	/** Registers an operation (on one handler file, if given) that first checks the teacher's id and password. */
	private static void on(SchoolServer server, String file, String op, String id, String pwd, UserOp body) {
		SchoolServer.Op checked = (r, s) -> {
			Store.Teacher t = s.teacher(r.des(id));
			if (!s.servicePasswordOk(t, r.des(pwd))) {
				return Reply.retStyle(r.path) ? Reply.retError(2, "用户名或密码错误") : Reply.reError(2, "用户名或密码错误");
			}
			return body.run(r, s, t);
		};
		if (file == null) {
			server.on(op, checked);
		} else {
			server.on(file, op, checked);
		}
	}

	private static Store.Message byId(Store s, String id) {
		for (Store.Message m : s.messages) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** Two rows of one send. */
	private static boolean same(Store.Message a, Store.Message b) {
		return a == b || a.serial != null && a.serial.equals(b.serial);
	}

	/** The comma list's ids (the app may leave a trailing comma). */
	private static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : list.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static List<Store.Message> sorted(List<Store.Message> list) {
		List<Store.Message> copy = new ArrayList<Store.Message>(list);
		copy.sort((a, b) -> b.addtime.compareTo(a.addtime));
		return copy;
	}

	/** The messages delivered to a teacher (from one sender, or any), newest first. */
	private static List<Store.Message> newestFirst(Store s, String to, String from) {
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : sorted(s.messages)) {
			if (m.typeid == 2 && to.equals(m.toid) && m.delivered() && (from == null || from.equals(m.fromid))) {
				list.add(m);
			}
		}
		return list;
	}

	/** The teacher's sends, newest first: gone out and kept in the outbox, or still waiting. */
	private static List<List<Store.Message>> sends(Store s, Store.Teacher t, boolean waiting) {
		Map<String, List<Store.Message>> sends = new LinkedHashMap<String, List<Store.Message>>();
		for (Store.Message m : sorted(s.messages)) {
			if (m.typeid == 2 && t.teacherid.equals(m.fromid) && m.pending() == waiting && (waiting || !m.sendDeleted)) {
				String key = m.serial == null ? m.id : m.serial;
				if (!sends.containsKey(key)) {
					sends.put(key, new ArrayList<Store.Message>());
				}
				sends.get(key).add(m);
			}
		}
		return new ArrayList<List<Store.Message>>(sends.values());
	}

	private static String names(List<Store.Message> send, boolean ids) {
		List<String> names = new ArrayList<String>();
		for (Store.Message m : send) {
			names.add(ids ? m.toid : m.toname);
		}
		return String.join(",", names);
	}

	/** The text as the screens get it: with the link to its files, if it has any. */
	private static String body(Store.Message m) {
		return m.files.isEmpty() ? m.content : m.content + FILE_LINK + m.serial;
	}

	/** A message row of the inbox, thread and outbox (the content URL-encoded, as they decode it). */
	private static JsonObject row(Store.Teacher t, Store.Message m) throws Exception {
		return Reply.row("messageid", m.id, "content", URLEncoder.encode(body(m), "UTF-8"), "sendid", m.fromid,
				"sendname", m.fromname, "submittime", m.addtime, "isread", m.read ? "1" : "0", "msgtype", "0",
				"recename", m.toname == null ? t.teachername : m.toname, "SerialNumber", m.serial,
				"colstatus", m.collectedBy.contains(t.teacherid) ? "1" : "0");
	}

	private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + Math.max(size, 0), rows.size()));
	}
}
