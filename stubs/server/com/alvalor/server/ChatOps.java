package com.alvalor.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the school chat. A school's group chat
 * (Q_Chat_Teacher.ashx) and the private chat of two teachers (Q_Chat_persional.ashx): a page of
 * the conversation newest first, messages after or before a row, text, picture and voice messages
 * (files kept under FILES, the address the app puts before a row's path); the school's members
 * and inviting one who has not joined (A_messagecenter.ashx). A message gives each receiver a
 * message-centre row (type 10 group chat, 9 private letter), read when the receiver opens the chat.
 */
final class ChatOps {

	/** Rows of a conversation's page. */
	static final int PAGE = 10;
	/** The path of the app's chat file address (Client.BASE_ASP_URL_TBFMQ_IP); rows give the rest. */
	static final String FILES = "/jxtfile/jxtfamwebhtm5/";

	private ChatOps() {
	}

	static void register(SchoolServer server) {
		server.on("chat_sel_teacher", list(true));
		server.on("chat_sel_persional", list(false));
		server.on("chat_add_teacher", add(true, false));
		server.on("chat_add_persional", add(false, false));
		server.on("chat_add_file_teacher", add(true, true));
		server.on("chat_add_file_persional", add(false, true));

		// Q_Chat_Teacher.ashx: the school's teachers; isbeinvited "0" for one not joined nor invited yet
		server.on("Chatinfo_teacher_new", (r, s) -> {
			Store.School sch = s.school(r.get("schid"));
			if (sch == null) {
				return Reply.retError(1, "学校不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Teacher t : s.teachers) {
				if (s.membership(t, sch.schid) == null) {
					continue;
				}
				String ids = "", names = "", grade = "";
				for (Store.SchoolClass c : s.classesOf(t, sch.schid)) {
					ids += (ids.isEmpty() ? "" : ",") + c.classid;
					names += (names.isEmpty() ? "" : "、") + c.classname;
					grade = c.gradeid;
				}
				boolean invited = s.chatJoined.contains(t.teacherid);
				for (Store.ChatInvite i : s.chatInvites) {
					invited |= i.toid.equals(t.teacherid);
				}
				rows.add(Reply.row("id", t.teacherid, "q_classid", ids, "q_classname", names, "q_schid", sch.schid,
						"q_studentid", t.teacherid, "q_stuname", t.teachername, "submittime", "", "status", "0",
						"areaid", sch.areaid, "q_gradeid", grade, "userimg", t.userimg, "mobile", t.mobile, "Sex", "",
						"isbeinvited", invited ? "1" : "0"));
			}
			return Reply.retOk(rows);
		});

		// A_messagecenter.ashx: invites a teacher who has not joined the chat
		server.on("B_T_App_Invite", (r, s) -> {
			Store.Teacher from = s.teacher(r.des("userid"));
			Store.Teacher to = s.teacher(r.des("beinviteuserid"));
			if (from == null || to == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (s.chatJoined.contains(to.teacherid)) {
				return Reply.reError(2, "该老师已加入");
			}
			Store.ChatInvite i = new Store.ChatInvite();
			i.fromid = from.teacherid;
			i.toid = to.teacherid;
			i.areaid = r.get("areaid");
			i.addtime = Store.now();
			s.chatInvites.add(i);
			return Reply.reOk(new ArrayList<JsonObject>());
		});
	}

	/** The sender (studentid) if known, at the school for the group chat; else null. */
	private static Store.Teacher sender(Request r, Store s, boolean group) {
		Store.Teacher me = s.teacher(r.get("studentid"));
		return me == null || (group && s.membership(me, r.get("schid")) == null) ? null : me;
	}

	/** Type 1: the newest page; 2: the page before row c_id; 3: the rows after c_id. Newest first. */
	private static SchoolServer.Op list(final boolean group) {
		return (r, s) -> {
			Store.Teacher me = sender(r, s, group);
			Store.Teacher with = s.teacher(r.get("sendtoid"));
			if (me == null || (!group && with == null)) {
				return Reply.retError(1, "用户不存在");
			}
			List<Store.Chat> talk = new ArrayList<Store.Chat>();
			int at = -1;
			for (Store.Chat c : s.chats) {
				boolean mine = group ? c.toid.isEmpty() && c.schid.equals(r.get("schid"))
						: (c.fromid + ">" + c.toid).equals(me.teacherid + ">" + with.teacherid)
								|| (c.fromid + ">" + c.toid).equals(with.teacherid + ">" + me.teacherid);
				if (mine) {
					at = c.id.equals(r.get("c_id")) ? talk.size() : at;
					talk.add(c);
				}
			}
			String type = r.get("Type");
			if (!"1".equals(type) && (at < 0 || !("2".equals(type) || "3".equals(type)))) {
				return Reply.retError(2, "记录不存在");
			}
			int to = "2".equals(type) ? at : talk.size();
			int from = "3".equals(type) ? at + 1 : Math.max(0, to - PAGE);
			for (Store.Message m : s.messages) {
				if (m.typeid == (group ? 10 : 9) && me.teacherid.equals(m.toid) && m.schid.equals(r.get("schid"))
						&& (group || with.teacherid.equals(m.fromid))) {
					m.read = true;
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (int i = to - 1; i >= from; i--) {
				Store.Chat c = talk.get(i);
				Store.Teacher t = s.teacher(c.fromid);
				rows.add(Reply.row("id", c.id, "q_classid", "", "q_schid", c.schid, "q_sendid", c.fromid,
						"q_content", c.content, "submittime", c.addtime, "status", "0", "delid", "",
						"q_content_type", c.contenttype, "q_stuname", t == null ? "" : t.teachername,
						"userimg", t == null ? "" : t.userimg, "soundlength", c.soundlength));
			}
			return Reply.retOk(rows);
		};
	}

	/** A text (content) or a file (file, content_type 1 picture / 2 voice, soundlength) sent to the group or to sendtoid. */
	private static SchoolServer.Op add(final boolean group, final boolean file) {
		return (r, s) -> {
			Store.Teacher me = sender(r, s, group);
			Store.Teacher to = s.teacher(r.get("sendtoid"));
			if (me == null || (!group && to == null)) {
				return Reply.retError(1, "用户不存在");
			}
			Store.Chat c = new Store.Chat();
			c.contenttype = file ? r.get("content_type") : "0";
			Request.Upload u = r.files.get("file");
			if (file ? u == null || !("1".equals(c.contenttype) || "2".equals(c.contenttype)) : r.get("content").trim().isEmpty()) {
				return Reply.retError(2, "发送内容为空");
			}
			c.id = s.newId();
			c.schid = r.get("schid");
			c.fromid = me.teacherid;
			c.toid = group ? "" : to.teacherid;
			c.content = file ? s.keepAt(FILES + "chat/", u).substring(FILES.length()) : r.get("content");
			c.soundlength = file ? r.get("soundlength") : "";
			c.addtime = Store.now();
			s.chats.add(c);
			for (Store.Teacher t : s.teachers) {
				if (t != me && (group ? s.membership(t, c.schid) != null : t == to)) {
					Store.Message m = new Store.Message();
					m.id = s.newId();
					m.typeid = group ? 10 : 9;
					m.typename = group ? "通校群" : "私信";
					m.fromid = me.teacherid;
					m.fromname = me.teachername;
					m.toid = t.teacherid;
					m.schid = c.schid;
					m.classid = "";
					m.content = "1".equals(c.contenttype) ? "[图片]" : "2".equals(c.contenttype) ? "[语音]" : c.content;
					m.addtime = c.addtime;
					s.messages.add(m);
				}
			}
			return Reply.retOk(new ArrayList<JsonObject>());
		};
	}
}
