package com.alvalor.server;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the school news (list, item, delete, publish, and
 * whether the school takes attendance) and the parents' forums (the grade forums, the daily
 * sign-in, posts with likes and collections, replies, publishing a topic).
 */
final class NewsForumOps {

	private NewsForumOps() {
	}

	static void register(SchoolServer server) {
		// A_messagecenter.ashx: the news of the teacher's schools in the area, newest first (flag
		// 2, title and content URL-encoded), one item (flag 1), or deleting one (flag 3: its
		// author or an administrator)
		server.on("T_SCHOOL_NEWS_LIST", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			String flag = r.get("flag");
			if ("2".equals(flag)) {
				List<Store.News> list = new ArrayList<Store.News>();
				for (Store.News n : s.news) {
					if (n.areaid.equals(r.get("areaid")) && s.membership(t, n.schid) != null) {
						list.add(0, n);
					}
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (Store.News n : HomeOps.page(list, r.getInt("CurrentPage", 1), r.getInt("PageSize", 20))) {
					rows.add(news(s, n, URLEncoder.encode(n.title, "UTF-8"), URLEncoder.encode(n.content, "UTF-8")));
				}
				return Reply.reOk(rows);
			}
			Store.News n = null;
			for (Store.News x : s.news) {
				if (x.guid.equals(r.get("guid"))) {
					n = x;
				}
			}
			if (n == null) {
				return Reply.reError(2, "资讯不存在");
			}
			if ("1".equals(flag)) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				rows.add(news(s, n, n.title, n.content));
				return Reply.reOk(rows);
			}
			if ("3".equals(flag) && ("0".equals(t.isadmin) || t.teacherid.equals(n.jxtcode))) {
				s.news.remove(n);
				return Reply.reOk(new ArrayList<JsonObject>());
			}
			return Reply.reError(3, "无权操作");
		});

		// A_messagecenter.ashx (multipart): publishes a news item with its pictures file0..file4
		server.on("PT_SCHOOLE_NEWS", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null || s.membership(t, r.get("schid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (r.get("title").trim().isEmpty()) {
				return Reply.reError(2, "标题不能为空");
			}
			Store.News n = new Store.News();
			n.guid = s.newId();
			n.schid = r.get("schid");
			n.areaid = r.get("areaid");
			n.jxtcode = t.teacherid;
			n.title = r.get("title");
			n.content = r.get("content");
			n.istbattend = r.get("istbattend");
			n.addtime = Store.now();
			for (Request.Upload u : r.files.values()) {
				n.images.add(s.keep("news", u));
			}
			s.news.add(n);
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// fmpd.ashx: the forum of the grade of the teacher's first class at the school (also for
		// the home screen's "famedu"), or with Paramkey "othergrade" the area's other forums
		server.on("fmpd_getgrade", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("Studentid"));
			Store.School sch = s.school(r.get("Schid"));
			if (t == null || sch == null) {
				return Reply.retError(1, "用户不存在");
			}
			List<Store.SchoolClass> cls = s.classesOf(t, sch.schid);
			if (cls.isEmpty()) {
				return Reply.retError(1, "无班级");
			}
			boolean others = "othergrade".equals(r.get("Paramkey"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Forum f : s.forums) {
				if (f.areaid.equals(sch.areaid) && f.q_gradeid.equals(cls.get(0).gradeid) != others) {
					int posts = 0;
					int mine = 0;
					for (Store.ForumPost p : s.posts) {
						if (p.areaid.equals(f.areaid) && p.q_gradeid.equals(f.q_gradeid)) {
							posts++;
							mine += p.sendid.equals(t.teacherid) ? 1 : 0;
						}
					}
					Store.Area area = s.area(f.areaid);
					rows.add(Reply.row("q_gradeid", f.q_gradeid, "q_gradename", f.q_gradename, "q_keyid", f.q_gradeid,
							"q_areaid", f.areaid, "q_areaname", area == null ? "" : area.areaname, "q_submittime", "",
							"clicknum", String.valueOf(f.clicknum), "memcou", String.valueOf(f.memcou),
							"postcou", String.valueOf(posts), "postupcou", String.valueOf(mine), "title", f.title,
							"q_image", f.q_image, "paramkey", r.get("Paramkey")));
				}
			}
			return rows.isEmpty() && !others ? Reply.retError(1, "无论坛") : Reply.retOk(rows);
		});

		// fmpd.ashx: the month's sign-in days (type 0: retCode 1 once signed in today), or
		// signing in (type 1: once a day)
		server.on("fmpd_qiandao2", (r, s) -> {
			String user = r.get("userid");
			if (s.teacher(user) == null) {
				return Reply.retError(2, "用户不存在");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			boolean signed = false;
			for (Store.SignIn si : s.signins) {
				signed |= si.userid.equals(user) && si.date.equals(today);
			}
			if ("1".equals(r.get("type"))) {
				if (signed) {
					return Reply.retError(3, "今日已签到");
				}
				Store.SignIn si = new Store.SignIn();
				si.userid = user;
				si.date = today;
				s.signins.add(si);
			} else if (!signed) {
				return Reply.ret(0, "今日未签到", new ArrayList<JsonObject>());
			}
			int days = 0;
			for (Store.SignIn si : s.signins) {
				days += si.userid.equals(user) && si.date.startsWith(today.substring(0, 8)) ? 1 : 0;
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("days", String.valueOf(days)));
			return Reply.ret(1, "已签到", rows);
		});

		// fmpd.ashx: a forum's header (Parammethod gradeinfo, Paramkey its grade)
		server.on("fmpd_getpost", (r, s) -> {
			Store.Forum f = forum(s, r.get("Areaid"), r.get("Paramkey"));
			if (f == null) {
				return Reply.retError(1, "论坛不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("q_gradeid", f.q_gradeid, "q_gradename", f.q_gradename, "q_image", f.q_image, "title", f.title));
			return Reply.retOk(rows);
		});

		// fmpd.ashx: for the user jxtcode, a forum's counts (gradeinfo), its posts newest first
		// with the total in retMsg (postlist, Paramkey the grade), or a post's replies oldest
		// first (replaylist, Paramkey the postid)
		server.on("fmpd_getpostinfo_new", (r, s) -> {
			String user = r.get("jxtcode");
			String method = r.get("Parammethod");
			int page = r.getInt("Pageno", 1);
			int size = r.getInt("Pagesize", 20);
			if ("replaylist".equals(method)) {
				Store.ForumPost p = s.post(r.get("Paramkey"));
				if (p == null) {
					return Reply.retError(1, "帖子不存在");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				int n = (page - 1) * size;
				for (Store.ForumReply x : HomeOps.page(replies(s, p), page, size)) {
					rows.add(Reply.row("replayid", x.replayid, "postid", p.postid, "firstpostid", p.postid,
							"sendid", x.sendid, "replayname", name(s, x.sendid), "userimg", image(s, x.sendid),
							"recontent", x.recontent, "replaytime", x.replaytime, "SerialNumber", String.valueOf(++n)));
				}
				return Reply.retOk(rows);
			}
			Store.Forum f = forum(s, r.get("Areaid"), r.get("Paramkey"));
			if (f == null) {
				return Reply.retError(1, "论坛不存在");
			}
			List<Store.ForumPost> list = new ArrayList<Store.ForumPost>();
			int mine = 0;
			int collected = 0;
			for (Store.ForumPost p : s.posts) {
				if (p.areaid.equals(f.areaid) && p.q_gradeid.equals(f.q_gradeid)) {
					list.add(0, p);
				}
				mine += p.sendid.equals(user) ? 1 : 0;
				collected += p.collectedBy.contains(user) ? 1 : 0;
			}
			if ("gradeinfo".equals(method)) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				rows.add(Reply.row("postcou", String.valueOf(list.size()), "postupcou", mine, "colnum", collected));
				return Reply.retOk(rows);
			}
			return Reply.ret(0, String.valueOf(list.size()), posts(s, list, user, page, size));
		});

		// fmpd.ashx: the user's collected posts (Requestparam col) or own posts (post), newest first
		server.on("fmpd_colpostlist", (r, s) -> {
			String user = r.get("Userid");
			if (s.teacher(user) == null) {
				return Reply.retError(1, "用户不存在");
			}
			boolean col = "col".equals(r.get("Requestparam"));
			List<Store.ForumPost> list = new ArrayList<Store.ForumPost>();
			for (Store.ForumPost p : s.posts) {
				if (col ? p.collectedBy.contains(user) : p.sendid.equals(user)) {
					list.add(0, p);
				}
			}
			return Reply.retOk(posts(s, list, user, r.getInt("Pageindex", 1), r.getInt("Pagesize", 20)));
		});

		// fmpd.ashx: like (coltype 4) or collect (2) a post, or undo it (opera qxcol); the app
		// sends the postid as q_gradeid
		server.on("fun_fmpdopera", (r, s) -> {
			Store.ForumPost p = s.post(r.get("q_gradeid"));
			String user = r.get("userid");
			if (p == null || s.teacher(user) == null) {
				return Reply.retError(1, "帖子不存在");
			}
			List<String> who = "4".equals(r.get("coltype")) ? p.likedBy : p.collectedBy;
			who.remove(user);
			if ("coladd".equals(r.get("opera"))) {
				who.add(user);
			}
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// fmpd.ashx: deletes a post of a forum (opera postdel) with its replies
		server.on("fmpd_postopera", (r, s) -> {
			Store.ForumPost p = s.post(r.get("postid"));
			if (p == null || !p.q_gradeid.equals(r.get("q_gradeid")) || !"postdel".equals(r.get("opera"))) {
				return Reply.retError(1, "帖子不存在");
			}
			s.posts.remove(p);
			s.replies.removeAll(replies(s, p));
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// fmpd.ashx (multipart): a new topic in a forum, with its pictures file0..file4
		server.on("fmpd_postadd", (r, s) -> {
			Store.Forum f = forum(s, r.get("Areaid"), r.get("q_gradeid"));
			if (s.teacher(r.get("sendid")) == null || f == null || r.get("title").trim().isEmpty()) {
				return Reply.retError(1, "发布失败");
			}
			Store.ForumPost p = new Store.ForumPost();
			p.postid = s.newId();
			p.q_gradeid = f.q_gradeid;
			p.areaid = f.areaid;
			p.sendid = r.get("sendid");
			p.title = r.get("title");
			p.postcontent = r.get("postcontent");
			p.submittime = Store.now();
			for (Request.Upload u : r.files.values()) {
				p.images.add(s.keep("forum", u));
			}
			s.posts.add(p);
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// fmpd.ashx: a reply to a post by the user Replayid
		server.on("fmpd_postreplayadd", (r, s) -> {
			Store.ForumPost p = s.post(r.get("Postid"));
			if (p == null || s.teacher(r.get("Replayid")) == null || r.get("Recontent").trim().isEmpty()) {
				return Reply.retError(1, "回复失败");
			}
			Store.ForumReply x = new Store.ForumReply();
			x.replayid = s.newId();
			x.postid = p.postid;
			x.sendid = r.get("Replayid");
			x.recontent = r.get("Recontent");
			x.replaytime = Store.now();
			s.replies.add(x);
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// fmpd.ashx: deletes a reply
		server.on("fmpd_delreply", (r, s) -> {
			for (Iterator<Store.ForumReply> it = s.replies.iterator(); it.hasNext();) {
				if (it.next().replayid.equals(r.get("replyid"))) {
					it.remove();
					return Reply.retOk(new ArrayList<JsonObject>());
				}
			}
			return Reply.retError(1, "回复不存在");
		});
	}

	private static JsonObject news(Store s, Store.News n, String title, String content) {
		Store.Teacher author = s.teacher(n.jxtcode);
		JsonObject row = Reply.row("guid", n.guid, "title", title, "content", content, "jxtcode", n.jxtcode,
				"username", author == null ? "" : author.teachername, "addtime", n.addtime, "istbattend", n.istbattend);
		for (int i = 1; i <= 5; i++) {
			String url = i <= n.images.size() ? n.images.get(i - 1) : "";
			row.addProperty("thumbnail" + i, url);
			row.addProperty("imgurl" + i, url);
		}
		return row;
	}

	private static Store.Forum forum(Store s, String areaid, String gradeid) {
		for (Store.Forum f : s.forums) {
			if (f.areaid.equals(areaid) && f.q_gradeid.equals(gradeid)) {
				return f;
			}
		}
		return null;
	}

	private static List<Store.ForumReply> replies(Store s, Store.ForumPost p) {
		List<Store.ForumReply> list = new ArrayList<Store.ForumReply>();
		for (Store.ForumReply x : s.replies) {
			if (x.postid.equals(p.postid)) {
				list.add(x);
			}
		}
		return list;
	}

	/** One page of post rows as the forum lists read them, for the user's likes and collections. */
	private static List<JsonObject> posts(Store s, List<Store.ForumPost> list, String user, int page, int size) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int n = (page - 1) * size;
		for (Store.ForumPost p : HomeOps.page(list, page, size)) {
			Store.Forum f = forum(s, p.areaid, p.q_gradeid);
			rows.add(Reply.row("postid", p.postid, "pid_gradeid", p.q_gradeid, "pid_gradename", f == null ? "" : f.q_gradename,
					"sendid", p.sendid, "sendname", name(s, p.sendid), "userimg", image(s, p.sendid), "title", p.title,
					"postcontent", p.postcontent, "submittime", p.submittime, "imagestr", String.join(",", p.images),
					"replaycou", String.valueOf(replies(s, p).size()), "ydnum", String.valueOf(p.ydnum),
					"zannum", String.valueOf(p.likedBy.size()), "iszan", p.likedBy.contains(user) ? "1" : "0",
					"iscol", p.collectedBy.contains(user) ? "1" : "0", "q_gradetype", "", "SerialNumber", String.valueOf(++n)));
		}
		return rows;
	}

	/** A teacher's name, or a student's parent's. */
	static String name(Store s, String id) {
		Store.Teacher t = s.teacher(id);
		if (t != null) {
			return t.teachername;
		}
		for (Store.Student st : s.students) {
			if (st.studentid.equals(id)) {
				return st.parentname;
			}
		}
		return id;
	}

	static String image(Store s, String id) {
		Store.Teacher t = s.teacher(id);
		return t == null || t.userimg == null ? "" : t.userimg;
	}
}
