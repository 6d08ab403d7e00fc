package com.alvalor.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the class space (posts of a class, a teacher's own
 * posts, posts under a theme; likes, two-level replies, viewers; posting with uploaded pictures,
 * voice and video), the themes' pages (detail, like, collect, a class's themes, new theme) and the
 * points an action earns.
 */
final class ClassSpaceOps {

	private ClassSpaceOps() {
	}

	static void register(SchoolServer server) {
		// C_youerztdt.ashx: the posts of a class, newest first
		server.on("C_T_GET_THEMEDYN_BYClassId_Tea", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Post> list = new ArrayList<Store.Post>();
			for (Store.Post p : s.spacePosts) {
				if (p.classid.equals(r.get("classid"))) {
					list.add(p);
				}
			}
			return postPage(r, s, list, t.teacherid);
		});

		// the teacher's own posts in a class (my posts; the older personal centre)
		SchoolServer.Op own = (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Post> list = new ArrayList<Store.Post>();
			for (Store.Post p : s.spacePosts) {
				if (p.sendid.equals(t.teacherid) && p.classid.equals(r.get("recvid"))) {
					list.add(p);
				}
			}
			return postPage(r, s, list, t.teacherid);
		};
		server.on("C_T_GET_QZT_PersonalCenter_BYJxtcode_Tea", own);
		server.on("B_T_GET_QZT_PersonalCenter_BYJxtcode_Tea", own);

		// A_youerztdt.ashx: flag 0 the posts under a theme; flag 1 the replies of one post (Guid)
		server.on("A_T_GET_THEMEDYN_BYTHEMEID", (r, s) -> {
			if ("1".equals(r.get("flag"))) {
				Store.Post p = s.spacePost(r.get("Guid"));
				if (s.teacher(r.des("Userid")) == null || p == null) {
					return Reply.reError(1, "动态不存在");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (Store.PostReply rp : repliesOf(s, p.msgid)) {
					rows.add(Reply.row("rownumber", String.valueOf(rows.size() + 1), "dtjxtcode", p.sendid,
							"dtmsgid", p.msgid, "fcontent", rp.content, "fsendid", rp.sendid, "faddtime",
							rp.addtime, "fmsgid", rp.id, "fusername", NewsForumOps.name(s, rp.sendid), "pljxtcode", rp.sendid));
				}
				return Reply.reOk(HomeOps.page(rows, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0)));
			}
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Post> list = new ArrayList<Store.Post>();
			for (Store.Post p : s.spacePosts) {
				if (r.get("themeid").equals(p.themeid)) {
					list.add(p);
				}
			}
			return postPage(r, s, list, t.teacherid);
		});

		// A_youerztdt.ashx: the poster (or an admin) deletes a post with its replies
		server.on("A_PT_DELETE_THEME_DYN", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.Post p = s.spacePost(r.get("msgid"));
			if (t == null || p == null) {
				return Reply.reError(1, "动态不存在");
			}
			if (!p.sendid.equals(t.teacherid) && !"0".equals(t.isadmin)) {
				return Reply.reError(2, "无权删除");
			}
			s.spacePosts.remove(p);
			s.spaceReplies.removeAll(repliesOf(s, p.msgid));
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// A_youerbjdt.ashx: like and unlike a post
		server.on("A_PT_ZanOrShare_Click", (r, s) -> like(r, s, true));
		server.on("A_PT_ZanOrShare_Cancel", (r, s) -> like(r, s, false));

		// B_youerztdt.ashx: a reply to a post (no reptorepmsgid) or to a reply of its group
		server.on("C_PT_QZT_THEME_Dt_REP", (r, s) -> reply(s, r.des("userid"), r.get("msgid"), r.get("content"),
				r.get("reptouserid"), r.get("reptorepmsgid")));
		// A_youerztdt.ashx: the older screens' reply to a post
		server.on("A_PT_QZT_THEME_Dt_REP", (r, s) -> reply(s, r.des("Userid"), r.get("Msgid"), r.get("Content"), "", ""));

		// A_youerztdt.ashx: delete a reply (a first-level one with the replies to it)
		server.on("A_PT_DELETE_THEME_DYN_Rep", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("Userid"));
			Store.PostReply rp = null;
			for (Store.PostReply x : s.spaceReplies) {
				if (x.id.equals(r.get("Plmsgid")) && x.msgid.equals(r.get("Dtmsgid"))) {
					rp = x;
				}
			}
			if (t == null || rp == null) {
				return Reply.reError(1, "评论不存在");
			}
			for (Iterator<Store.PostReply> it = s.spaceReplies.iterator(); it.hasNext();) {
				Store.PostReply x = it.next();
				if (x == rp || (rp.id.equals(rp.groupid) && rp.id.equals(x.groupid))) {
					it.remove();
				}
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// B_youerztdt.ashx: a post's first-level replies, each with the replies to it; the reader
		// counts as a viewer of the post
		server.on("C_T_GET_THEMEDYN_REPLIST", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.Post p = s.spacePost(r.get("msgid"));
			if (t == null || p == null) {
				return Reply.reError(1, "动态不存在");
			}
			if (!p.viewers.contains(t.teacherid)) {
				p.viewers.add(t.teacherid);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.PostReply top : repliesOf(s, p.msgid)) {
				if (!top.id.equals(top.groupid)) {
					continue;
				}
				JsonArray nested = new JsonArray();
				for (Store.PostReply x : repliesOf(s, p.msgid)) {
					if (x != top && top.id.equals(x.groupid)) {
						nested.add(replist(s, x));
					}
				}
				rows.add(Reply.row("rownumber1", String.valueOf(rows.size() + 1), "username", NewsForumOps.name(s, top.sendid),
						"userimg", NewsForumOps.image(s, top.sendid), "content", top.content, "addtime", top.addtime, "msgid",
						top.id, "repgroupid", top.groupid, "reptime", top.addtime, "sendid", top.sendid, "replist",
						nested));
			}
			return Reply.reOk(rows);
		});

		// B_youerztdt.ashx: who has seen a post
		server.on("C_T_Get_LiulanList", (r, s) -> {
			Store.Post p = s.spacePost(r.get("msgid"));
			if (p == null) {
				return Reply.reError(1, "动态不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String id : p.viewers) {
				rows.add(Reply.row("username", NewsForumOps.name(s, id), "userimg", NewsForumOps.image(s, id)));
			}
			return Reply.reOk(rows);
		});

		// B_youerztdt.ashx (multipart): the composer's post, with the URLs of the photos uploaded
		// before it; a row for each class in recvid
		server.on("C_PT_QZT_ThemDt_bjdt_Tea_FB", (r, s) -> {
			List<String> imgs = csv(r.get("imglist"));
			List<String> large = csv(r.get("lshowimg"));
			return newPosts(r, s, r.des("userid"), "", imgs, large.isEmpty() ? imgs : large, r.get("ispublic"),
					r.get("Sendto"));
		});
		// B_youerztdt.ashx (multipart): a post with its pictures to all or chosen students
		server.on("B_PT_QZT_ThemDt_bjdt_Tea_FB", (r, s) -> {
			List<String> imgs = keepFiles(r, s);
			return newPosts(r, s, r.des("userid"), "", imgs, imgs, "1", r.get("Sendto"));
		});
		// A_youerztdt.ashx (multipart): a post under a theme (or, without one, of the class)
		SchoolServer.Op themePost = (r, s) -> {
			List<String> imgs = keepFiles(r, s);
			return newPosts(r, s, r.des("Userid"), r.get("themeid"), imgs, imgs, "1", "");
		};
		server.on("A_PT_QZT_ThemDt_FB", themePost);
		server.on("A_PT_QZT_ThemDt_bjdt_FB", themePost);

		// B_youerTheme.ashx: a theme's page; each opening counts a read
		server.on("B_Get_Theme_Detail", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.Theme th = theme(s, r.get("themeid"));
			if (t == null || th == null) {
				return Reply.reError(1, "主题不存在");
			}
			th.ydnum++;
			int dyn = 0;
			for (Store.Post p : s.spacePosts) {
				if (th.id.equals(p.themeid)) {
					dyn++;
				}
			}
			List<String> imgs = new ArrayList<String>(th.imagelist);
			if (imgs.isEmpty() && th.banner != null && !th.banner.isEmpty()) {
				imgs.add(th.banner);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("dynnum", String.valueOf(dyn), "zannum", String.valueOf(th.likes.size()), "ydnum",
					String.valueOf(th.ydnum), "id", th.id, "showimg", th.showimg, "themetitle", th.themetitle,
					"begintime", th.begintime, "endtime", th.endtime, "createid", th.createid, "classid",
					th.classid, "schid", th.schid, "addtime", th.addtime, "themecontent", th.themecontent, "banner",
					th.banner, "lshowimg", urls(imgs), "imagelist", urls(imgs), "iscollect",
					th.collects.contains(t.teacherid) ? "1" : "0", "iszan", th.likes.contains(t.teacherid) ? "1" : "0"));
			return Reply.reOk(rows);
		});
		// B_youerTheme.ashx: collect (type 0) or uncollect (1), like (0) or unlike (1) a theme
		server.on("B_Shoucang_Theme", (r, s) -> mark(r, s, true));
		server.on("B_Parise_Theme", (r, s) -> mark(r, s, false));

		// A_youerztdt.ashx: a class's themes, newest first
		server.on("A_T_GET_THEME_List", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<Store.Theme> list = new ArrayList<Store.Theme>();
			for (Store.Theme th : s.themes) {
				if (r.get("classid").equals(th.classid) && r.get("type").equals(th.type)) {
					list.add(0, th);
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Theme th : HomeOps.page(list, r.getInt("pageno", 1), r.getInt("pagesize", 0))) {
				int dyn = 0;
				for (Store.Post p : s.spacePosts) {
					if (th.id.equals(p.themeid)) {
						dyn++;
					}
				}
				rows.add(Reply.row("rownumber", String.valueOf(rows.size() + 1), "createid", th.createid, "id",
						th.id, "begintime", th.begintime, "endtime", th.endtime, "addtime", th.addtime, "imagelist",
						urls(th.imagelist), "lshowimg", urls(th.imagelist), "themetitle", th.themetitle,
						"themecontent2", th.themecontent2, "themecontent", th.themecontent, "type", th.type,
						"dyncount", String.valueOf(dyn)));
			}
			return Reply.reOk(rows);
		});

		// A_youerztdt.ashx: the creator (or an admin) deletes a class's theme
		server.on("A_PT_DELETE_THEME", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.Theme th = theme(s, r.get("themeid"));
			if (t == null || th == null) {
				return Reply.reError(1, "主题不存在");
			}
			if (!t.teacherid.equals(th.createid) && !"0".equals(t.isadmin)) {
				return Reply.reError(2, "无权删除");
			}
			s.themes.remove(th);
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// A_youerztdt.ashx (multipart): a new theme of a class, with its pictures
		server.on("A_PT_THEME_INFO", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.SchoolClass c = s.schoolClass(r.get("classid"));
			if (t == null || c == null) {
				return Reply.reError(1, "班级不存在");
			}
			if (r.get("title").isEmpty() || r.get("date").isEmpty() || r.get("enddate").compareTo(r.get("date")) < 0) {
				return Reply.reError(2, "主题信息不完整");
			}
			Store.Theme th = new Store.Theme();
			th.id = s.newId();
			th.schid = r.get("schid");
			th.areaid = r.get("areaid");
			th.type = "3";
			th.classid = c.classid;
			th.createid = t.teacherid;
			th.themetitle = r.get("title");
			th.themecontent = r.get("content");
			th.themecontent2 = "";
			th.banner = "";
			th.showimg = "";
			th.h5url = "";
			th.flag = "1";
			th.begintime = r.get("date");
			th.endtime = r.get("enddate");
			th.addtime = Store.now();
			th.imagelist = keepFiles(r, s);
			s.themes.add(th);
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// IntergralSys.ashx: the points an action earns (userid plain), kept as a point change;
		// reCount "1" with the award and the new total
		server.on("B_Intergral_Interf", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			int points = 0;
			for (Store.PointRule rule : s.pointrules) {
				if (rule.id.equals(r.get("intergralid"))) {
					points = rule.points;
					Store.PointChange c = new Store.PointChange();
					c.id = s.newId();
					c.teacherid = t.teacherid;
					c.type = "1";
					c.intergral = points;
					c.reason = rule.reason;
					c.addtime = Store.now();
					s.pointchanges.add(c);
				}
			}
			t.intergralsum += points;
			return Reply.reOk(Arrays.asList(Reply.row("intergralsingle", points, "intergralsum",
					String.valueOf(t.intergralsum))));
		});
	}

	/** One page of posts, newest first, as the lists parse them for the reader. */
	private static JsonObject postPage(Request r, Store s, List<Store.Post> list, String reader) {
		List<Store.Post> sorted = new ArrayList<Store.Post>(list);
		Collections.sort(sorted, new Comparator<Store.Post>() {
			@Override
			public int compare(Store.Post a, Store.Post b) {
				int c = b.addtime.compareTo(a.addtime);
				return c != 0 ? c : b.msgid.compareTo(a.msgid);
			}
		});
		int page = r.getInt("CurrentPage", 1);
		int size = r.getInt("PageSize", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int n = Math.max(0, (page - 1) * size);
		for (Store.Post p : HomeOps.page(sorted, page, size)) {
			rows.add(postRow(s, p, reader, ++n));
		}
		return Reply.reOk(rows);
	}

	private static JsonObject postRow(Store s, Store.Post p, String reader, int rownumber) {
		List<String> likers = new ArrayList<String>();
		for (String id : p.likes) {
			likers.add(NewsForumOps.name(s, id));
		}
		JsonArray replist = new JsonArray();
		for (Store.PostReply x : repliesOf(s, p.msgid)) {
			replist.add(replist(s, x));
		}
		String replies = String.valueOf(replist.size());
		String likes = String.valueOf(p.likes.size());
		return Reply.row("username", NewsForumOps.name(s, p.sendid), "userimg", NewsForumOps.image(s, p.sendid), "rownumber",
				String.valueOf(rownumber), "rownumber1", String.valueOf(rownumber), "rpnum", replies, "zannum", likes,
				"myzannum", p.likes.contains(reader) ? "1" : "0", "mysharenum", "0", "msgid", p.msgid, "sendid",
				p.sendid, "schid", p.schid, "recvid", p.classid, "recvname", p.classname, "content", p.content,
				"addtime", p.addtime, "status", "1", "ip", "", "repcount", replies, "laudcount", likes, "video",
				p.video, "videoimg", p.videoimg, "zanlist", String.join(",", likers), "llnum", p.viewers.size(),
				"imagelist", urls(p.imagelist), "lshowimg", urls(p.lshowimg), "speechsound", p.speechsound,
				"jxtcode", p.sendid, "themeid", p.themeid, "replist", replist);
	}

	private static JsonObject replist(Store s, Store.PostReply x) {
		String to = x.reptouserid == null || x.reptouserid.isEmpty() ? "" : NewsForumOps.name(s, x.reptouserid);
		return Reply.row("repuserid", x.sendid, "repusername", NewsForumOps.name(s, x.sendid), "repcontent", x.content,
				"reptorepmsgid", x.groupid, "repto", to);
	}

	/** A post's like; other ids (the works show's) are handed on (null). */
	private static JsonObject like(Request r, Store s, boolean on) {
		Store.Teacher t = s.teacher(r.des("userid"));
		Store.Post p = s.spacePost(r.get("msgid"));
		if (p == null) {
			return null;
		}
		if (t == null) {
			return Reply.reError(1, "用户不存在");
		}
		if (on && !p.likes.contains(t.teacherid)) {
			p.likes.add(t.teacherid);
		} else if (!on) {
			p.likes.remove(t.teacherid);
		}
		return Reply.reOk(new ArrayList<JsonObject>());
	}

	private static JsonObject reply(Store s, String userid, String msgid, String content, String to, String group) {
		Store.Teacher t = s.teacher(userid);
		Store.Post p = s.spacePost(msgid);
		if (t == null || p == null) {
			return Reply.reError(1, "动态不存在");
		}
		if (content.trim().isEmpty()) {
			return Reply.reError(2, "回复内容不能为空");
		}
		Store.PostReply rp = new Store.PostReply();
		rp.id = s.newId();
		rp.msgid = p.msgid;
		rp.sendid = t.teacherid;
		rp.content = content;
		rp.reptouserid = group.isEmpty() ? "" : to;
		rp.groupid = group.isEmpty() ? rp.id : group;
		rp.addtime = Store.now();
		s.spaceReplies.add(rp);
		return Reply.reOk(new ArrayList<JsonObject>());
	}

	/** Collect (or like) a theme: type 0 adds the teacher, 1 takes them off. */
	private static JsonObject mark(Request r, Store s, boolean collect) {
		Store.Teacher t = s.teacher(r.des("userid"));
		Store.Theme th = theme(s, r.get("themeid"));
		if (t == null || th == null) {
			return Reply.reError(1, "主题不存在");
		}
		List<String> who = collect ? th.collects : th.likes;
		who.remove(t.teacherid);
		if ("0".equals(r.get("type"))) {
			who.add(t.teacherid);
		}
		return Reply.reOk(new ArrayList<JsonObject>());
	}

	/** The new post's rows, one for each class of recvid; its voice and video files are kept. */
	private static JsonObject newPosts(Request r, Store s, String userid, String themeid, List<String> imgs,
			List<String> large, String ispublic, String sendto) {
		Store.Teacher t = s.teacher(userid);
		if (t == null) {
			return Reply.reError(1, "用户不存在");
		}
		List<String> classes = csv(r.get("recvid"));
		Store.Theme th = theme(s, themeid);
		if (classes.isEmpty() && th != null && th.classid != null) {
			classes.add(th.classid);
		}
		if (classes.isEmpty() && th == null) {
			return Reply.reError(2, "请选择班级");
		}
		boolean sound = r.files.get("soundfile") != null;
		boolean video = r.files.get("videofile") != null;
		if (r.get("content").trim().isEmpty() && imgs.isEmpty() && !sound && !video) {
			return Reply.reError(3, "请添加您的内容");
		}
		String voice = sound ? s.keep("media", r.files.get("soundfile")) : "";
		String movie = video ? s.keep("media", r.files.get("videofile")) : "";
		String still = r.files.get("videoImage") != null ? s.keep("media", r.files.get("videoImage")) : "";
		if (classes.isEmpty()) {
			classes.add("");
		}
		for (String classid : classes) {
			Store.SchoolClass c = s.schoolClass(classid);
			if (c == null && !classid.isEmpty()) {
				return Reply.reError(2, "班级不存在");
			}
			Store.Post p = new Store.Post();
			p.msgid = s.newId();
			p.sendid = t.teacherid;
			p.schid = r.get("schid");
			p.classid = classid;
			p.classname = c == null ? "" : c.classname;
			p.areaid = r.get("areaid");
			p.themeid = th == null ? "" : th.id;
			p.content = r.get("content");
			p.ispublic = ispublic;
			p.sendto = sendto;
			p.imagelist = new ArrayList<String>(imgs);
			p.lshowimg = new ArrayList<String>(large);
			p.speechsound = voice;
			p.video = movie;
			p.videoimg = still;
			p.addtime = Store.now();
			s.spacePosts.add(p);
		}
		return Reply.reOk(new ArrayList<JsonObject>());
	}

	/** Keeps the pictures sent as file0, file1, ... and gives their URLs. */
	private static List<String> keepFiles(Request r, Store s) {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			if (r.files.get("file" + i) != null) {
				urls.add(s.keep("post", r.files.get("file" + i)));
			}
		}
		return urls;
	}

	private static Store.Theme theme(Store s, String id) {
		for (Store.Theme th : s.themes) {
			if (th.id.equals(id)) {
				return th;
			}
		}
		return null;
	}

	/** A post's replies, oldest first. */
	private static List<Store.PostReply> repliesOf(Store s, String msgid) {
		List<Store.PostReply> list = new ArrayList<Store.PostReply>();
		for (Store.PostReply x : s.spaceReplies) {
			if (x.msgid.equals(msgid)) {
				list.add(x);
			}
		}
		return list;
	}

	private static JsonArray urls(List<String> list) {
		JsonArray a = new JsonArray();
		for (String u : list) {
			a.add(Reply.row("imgURL", u));
		}
		return a;
	}

	private static List<String> csv(String value) {
		List<String> list = new ArrayList<String>();
		for (String v : value.split(",")) {
			if (!v.trim().isEmpty()) {
				list.add(v.trim());
			}
		}
		return list;
	}
}
