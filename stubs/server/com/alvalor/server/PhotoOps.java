package com.alvalor.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the class photos (scenes of a class's album) and
 * the works show. The upload keeps the picture and a photo row; the album screens, the class-space
 * composer and the picture books read the same rows. A photo belongs to the students in sendto (all
 * the class's when empty or sent to all); teachers' photos make the teacher albums, the rest
 * (parents') the others. The works show keeps its own rows (Store.works) with their likes.
 */
final class PhotoOps {

	private PhotoOps() {
	}

	static void register(SchoolServer server) {
		// C_youer_Photo_Scene.ashx (multipart): one photo into a class's scene; the reply gives the
		// URLs of the thumbnail (imagelist) and the large picture (lshowimg) at its top level
		server.on("C_PT_QZT_Photo_Scene_upload", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Request.Upload file = r.files.get("file0");
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (file == null || s.schoolClass(r.get("recvid")) == null) {
				return Reply.reError(2, "上传失败");
			}
			Store.Photo p = new Store.Photo();
			p.id = s.newId();
			p.photoguid = r.get("Photoguid");
			p.userid = t.teacherid;
			p.schid = r.get("schid");
			p.classid = r.get("recvid");
			p.classname = r.get("recvname");
			p.scenetype = r.get("Scenetype");
			p.sendtype = r.get("sendtype");
			p.sendto = r.get("sendto");
			p.areaid = r.get("Areaid");
			p.imagelist = s.keep("photo", file);
			p.lshowimg = p.imagelist;
			p.addtime = Store.now();
			s.photos.add(p);
			JsonObject reply = Reply.reOk(new ArrayList<JsonObject>());
			reply.addProperty("imagelist", p.imagelist);
			reply.addProperty("lshowimg", p.lshowimg);
			return reply;
		});

		// the albums of a class: every scene as a teacher album, and the scenes parents filled
		server.on("C_T_GET_Photo_Scene_LIST", (r, s) -> {
			Store.SchoolClass c = s.schoolClass(r.get("recvid"));
			if (s.teacher(r.des("userid")) == null || c == null) {
				return Reply.reError(1, "参数错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String utype : new String[] { "teacher", "parent" }) {
				for (Store.Scene sc : s.scenes) {
					List<Store.Photo> list = photos(s, c.classid, sc.scenetype, utype.equals("teacher"), null);
					if (utype.equals("teacher") || !list.isEmpty()) {
						rows.add(Reply.row("utype", utype, "scenename", sc.scenename, "scenetype", sc.scenetype,
								"imglist", list.isEmpty() ? "" : list.get(0).imagelist,
								"lsimg", list.isEmpty() ? "" : list.get(0).lshowimg, "num", list.size()));
					}
				}
			}
			return Reply.reOk(rows);
		});

		// the students of a class in one album (flag 2: the parents' one), each with their photo count
		server.on("C_T_GET_Photo_Scene_LIST_BySceneType", (r, s) -> {
			Store.SchoolClass c = s.schoolClass(r.get("recvid"));
			if (s.teacher(r.des("userid")) == null || c == null) {
				return Reply.reError(1, "参数错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Student st : students(s, c.classid)) {
				List<Store.Photo> list = photos(s, c.classid, r.get("scenetype"), !"2".equals(r.get("flag")), st.studentid);
				rows.add(Reply.row("rownumber", rows.size() + 1, "sencetype", r.get("scenetype"), "recvid", c.classid,
						"studentid", st.studentid, "stuname", st.name, "num", list.size(),
						"imagelist", images(urls(list, false)), "lshowimg", images(urls(list, true))));
			}
			return Reply.reOk(HomeOps.page(rows, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0)));
		});

		// one student's photos in one album, newest first
		server.on("C_T_GET_Photo_Detail_byStuid", (r, s) -> {
			Store.SchoolClass c = s.schoolClass(r.get("recvid"));
			if (s.teacher(r.des("userid")) == null || c == null || r.get("Stujxtcode").isEmpty()) {
				return Reply.reError(1, "参数错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Photo p : photos(s, c.classid, r.get("scenetype"), !"2".equals(r.get("flag")), r.get("Stujxtcode"))) {
				rows.add(Reply.row("rownumber", rows.size() + 1, "id", p.id,
						"imagelist", images(Collections.singletonList(p.imagelist)),
						"lshowimg", images(Collections.singletonList(p.lshowimg))));
			}
			return Reply.reOk(HomeOps.page(rows, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0)));
		});

		// deletes the photos whose ids are listed (comma-joined)
		server.on("C_T_Get_DeletePhoto", (r, s) -> {
			List<Store.Photo> list = byIds(s, r.get("ID"));
			if (list.isEmpty()) {
				return Reply.reError(1, "照片不存在");
			}
			s.photos.removeAll(list);
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// moves photos to another scene (movetotype) and/or to other students ("all" or their ids)
		server.on("C_T_Get_MovePhoto", (r, s) -> {
			List<Store.Photo> list = byIds(s, r.get("ID"));
			String type = r.get("movetotype");
			String to = r.get("movetojxtcode");
			if (list.isEmpty() || (!type.isEmpty() && scene(s, type) == null) || (type.isEmpty() && to.isEmpty())) {
				return Reply.reError(1, "参数错误");
			}
			for (Store.Photo p : list) {
				if (!type.isEmpty()) {
					p.scenetype = type;
				}
				if (!to.isEmpty()) {
					p.sendtype = to.equals("all") ? "1" : "0";
					p.sendto = to.equals("all") ? "" : to;
				}
			}
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// B_interf20150120.ashx: the students of a class (the composers' recipients)
		server.on("B_t_get_classmate", (r, s) -> {
			Store.SchoolClass c = s.schoolClass(r.get("classid"));
			if (s.teacher(r.des("userid")) == null || c == null) {
				return Reply.reError(1, "参数错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Student st : students(s, c.classid)) {
				rows.add(Reply.row("userid", st.studentid, "username", st.name, "userimg", "", "jxtcode", st.studentid));
			}
			return Reply.reOk(rows);
		});

		// B_youerbabyshow.ashx: the works of a class, and of the whole school, newest first
		server.on("B_T_GET_BabyShow_LIST_ByClassid_Tea", (r, s) -> works(r, s, s.schoolClass(r.get("recvid")) != null));
		server.on("B_T_GET_BabyShow_LIST_BySchid_Tea", (r, s) -> works(r, s, s.school(r.get("schid")) != null));

		// A_youerbabyshow.ashx: the poster deletes a work
		server.on("A_PT_DELETE_BabyShow", (r, s) -> {
			Store.Work w = work(s, r.get("msgid"));
			if (w == null || !w.userid.equals(r.des("userid"))) {
				return Reply.reError(1, "删除失败");
			}
			s.works.remove(w);
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// A_youerbjdt.ashx: like and unlike a work; other posts' likes are handed on (null)
		server.on("A_PT_ZanOrShare_Click", (r, s) -> like(r, s, true));
		server.on("A_PT_ZanOrShare_Cancel", (r, s) -> like(r, s, false));

		// B_youerbabyshow.ashx (multipart): a new work for a class, pictures file0.. or a video
		// (videofile, its first picture being the video's thumbnail)
		server.on("B_PT_QZT_BabyShow_FB_Tea", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Store.SchoolClass c = s.schoolClass(r.get("recvid"));
			Map<Integer, Request.Upload> pictures = new TreeMap<Integer, Request.Upload>();
			for (Map.Entry<String, Request.Upload> e : r.files.entrySet()) {
				if (e.getKey().matches("file\\d+")) {
					pictures.put(Integer.valueOf(e.getKey().substring(4)), e.getValue());
				}
			}
			Request.Upload video = r.files.get("videofile");
			if (t == null || c == null) {
				return Reply.reError(1, "参数错误");
			}
			if (r.get("content").trim().isEmpty() && pictures.isEmpty() && video == null) {
				return Reply.reError(2, "内容不能为空");
			}
			Store.Work w = new Store.Work();
			w.id = s.newId();
			w.userid = t.teacherid;
			w.schid = c.schid;
			w.areaid = r.get("areaid");
			w.classid = c.classid;
			w.classname = c.classname;
			w.content = r.get("content");
			w.sendtype = r.get("sendtype");
			w.sendto = r.get("Sendto");
			for (Request.Upload u : pictures.values()) {
				String url = s.keep("work", u);
				if (video != null && w.videoimg == null) {
					w.videoimg = url;
				} else {
					w.imagelist.add(url);
					w.lshowimg.add(url);
				}
			}
			w.video = video == null ? "" : s.keep("work", video);
			w.addtime = Store.now();
			s.works.add(w);
			return Reply.reOk(new ArrayList<JsonObject>());
		});
	}

	private static JsonObject works(Request r, Store s, boolean known) {
		Store.Teacher me = s.teacher(r.des("userid"));
		if (me == null || !known) {
			return Reply.reError(1, "参数错误");
		}
		String classid = r.get("recvid");
		List<Store.Work> list = new ArrayList<Store.Work>();
		for (Store.Work w : s.works) {
			if (classid.isEmpty() ? w.schid.equals(r.get("schid")) : w.classid.equals(classid)) {
				list.add(w);
			}
		}
		list.sort((a, b) -> b.addtime.compareTo(a.addtime));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Work w : list) {
			Store.Teacher poster = s.teacher(w.userid);
			rows.add(Reply.row("rownumber", rows.size() + 1, "themname", w.classname, "msgid", w.id, "content", w.content,
					"recvid", w.classid, "recvname", w.classname, "addtime", w.addtime,
					"imagelist", images(w.imagelist), "lshowimg", images(w.lshowimg),
					"zannum", String.valueOf(w.likes.size()), "myzannum", w.likes.contains(me.teacherid) ? "1" : "0",
					"sharenum", "0", "mysharenum", "0", "username", poster == null ? "" : poster.teachername,
					"userimg", poster == null ? "" : poster.userimg, "jxtcode", w.userid, "video", w.video,
					"videoimg", w.videoimg));
		}
		return Reply.reOk(HomeOps.page(rows, r.getInt("CurrentPage", 1), r.getInt("PageSize", 0)));
	}

	private static JsonObject like(Request r, Store s, boolean like) {
		Store.Work w = work(s, r.get("msgid"));
		if (w == null) {
			return null;
		}
		Store.Teacher t = s.teacher(r.des("userid"));
		if (t == null) {
			return Reply.reError(1, "用户不存在");
		}
		w.likes.remove(t.teacherid);
		if (like) {
			w.likes.add(t.teacherid);
		}
		return Reply.reOk(new ArrayList<JsonObject>());
	}

	private static Store.Work work(Store s, String id) {
		for (Store.Work w : s.works) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}

	private static Store.Scene scene(Store s, String type) {
		for (Store.Scene sc : s.scenes) {
			if (sc.scenetype.equals(type)) {
				return sc;
			}
		}
		return null;
	}

	private static List<Store.Student> students(Store s, String classid) {
		List<Store.Student> list = new ArrayList<Store.Student>();
		for (Store.Student st : s.students) {
			if (st.classid.equals(classid)) {
				list.add(st);
			}
		}
		return list;
	}

	/** The photos of a class's scene by teachers (or by the others), of one student if given; newest first. */
	private static List<Store.Photo> photos(Store s, String classid, String scenetype, boolean byTeachers, String studentid) {
		List<Store.Photo> list = new ArrayList<Store.Photo>();
		for (Store.Photo p : s.photos) {
			boolean forStudent = studentid == null || p.sendto == null || p.sendto.isEmpty() || "1".equals(p.sendtype)
					|| Arrays.asList(p.sendto.split(",")).contains(studentid);
			if (p.classid.equals(classid) && p.scenetype.equals(scenetype) && (s.teacher(p.userid) != null) == byTeachers
					&& forStudent) {
				list.add(p);
			}
		}
		list.sort((a, b) -> a.addtime.equals(b.addtime) ? b.id.compareTo(a.id) : b.addtime.compareTo(a.addtime));
		return list;
	}

	private static List<Store.Photo> byIds(Store s, String ids) {
		List<String> wanted = Arrays.asList(ids.split(","));
		List<Store.Photo> list = new ArrayList<Store.Photo>();
		for (Store.Photo p : s.photos) {
			if (wanted.contains(p.id)) {
				list.add(p);
			}
		}
		return list;
	}

	private static List<String> urls(List<Store.Photo> list, boolean large) {
		List<String> urls = new ArrayList<String>();
		for (Store.Photo p : list) {
			urls.add(large ? p.lshowimg : p.imagelist);
		}
		return urls;
	}

	/** [{imgURL}, ...]; one empty entry when there is none, as the lists' first entry is always read. */
	private static JsonArray images(List<String> urls) {
		JsonArray a = new JsonArray();
		for (String u : urls.isEmpty() ? Collections.singletonList("") : urls) {
			JsonObject o = new JsonObject();
			o.addProperty("imgURL", u);
			a.add(o);
		}
		return a;
	}
}
