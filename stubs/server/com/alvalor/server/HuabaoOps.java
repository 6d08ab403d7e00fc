package com.alvalor.server;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the stand-in for the school's server: the students' picture books. A book is 32
 * pages: the cover (SYFM), three pages for each of the nine photo scenes (Store.scenes) and four
 * for the home (ZJBX), as StudentHuabaoActivity counts them. A saved page keeps its template, the
 * photos' layout (xmlcontent) and a picture composed from them: the photos in their boxes under
 * the template's frame (a plain render: rotation is not drawn).
 */
final class HuabaoOps {

	/** A section of the book: a scene and its number of pages. */
	private static final class Section {
		final String scenetype;
		final String scenename;
		final int pages;

		Section(String scenetype, String scenename, int pages) {
			this.scenetype = scenetype;
			this.scenename = scenename;
			this.pages = pages;
		}
	}

	/** MyImageView's unit: layout values are the frame's pixels divided by this. */
	private static final double UNIT = 1.296061;

	private HuabaoOps() {
	}

	/** The book's sections in order. */
	private static List<Section> book(Store s) {
		List<Section> parts = new ArrayList<Section>();
		parts.add(new Section("SYFM", "首页封面", 1));
		for (Store.Scene sc : s.scenes) {
			parts.add(new Section(sc.scenetype, sc.scenename, 3));
		}
		parts.add(new Section("ZJBX", "在家表现", 4));
		return parts;
	}

	static void register(SchoolServer server) {
		// C_youer_Albums.ashx: the students of a class with their book's cover and page count
		server.on("C_T_GetAlbumsListByClass", (r, s) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Student st : s.students) {
				if (st.classid.equals(r.get("recvid"))) {
					List<Store.AlbumPage> cover = pages(s, st.studentid, "SYFM");
					rows.add(Reply.row("stuname", st.name, "jxtcode", st.studentid, "classid", st.classid,
							"schid", r.get("schid"), "imglist", cover.isEmpty() ? "" : cover.get(0).imglist,
							"num", String.valueOf(pageCount(s, st.studentid))));
				}
			}
			return Reply.reOk(rows);
		});

		// C_youer_Albums.ashx: a student's scenes with their done and total pages
		server.on("C_T_GetAlbumsListByJxtCode", (r, s) -> {
			Store.Student st = s.student(r.des("userid"));
			if (st == null) {
				return Reply.reError(1, "学生不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Section sc : book(s)) {
				List<Store.AlbumPage> done = pages(s, st.studentid, sc.scenetype);
				rows.add(Reply.row("scenename", sc.scenename, "scenetype", sc.scenetype,
						"imglist", done.isEmpty() ? "" : done.get(0).imglist,
						"num", String.valueOf(Math.min(done.size(), sc.pages)), "stypeallnum", String.valueOf(sc.pages)));
			}
			return Reply.reOk(rows);
		});

		// C_youer_Albums.ashx: every page of a student's book in order, saved or still empty
		server.on("C_T_GetAlbumsByJxtCode", (r, s) -> {
			Store.Student st = s.student(r.des("userid"));
			if (st == null) {
				return Reply.reError(1, "学生不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Section sc : book(s)) {
				List<Store.AlbumPage> done = pages(s, st.studentid, sc.scenetype);
				for (int i = 0; i < sc.pages; i++) {
					Store.AlbumPage p = i < done.size() ? done.get(i) : null;
					JsonObject row = p == null ? Reply.row("msgid", "", "jxtcode", st.studentid, "recvid", st.classid,
							"scenetype", sc.scenetype, "imglist", "", "lshimg", "", "utype", "", "mbname", "",
							"xmlcontent", "", "hbxxname", "", "hbbjname", "", "hbxsname", "", "addtime", "") : page(p);
					row.addProperty("scenename", sc.scenename);
					rows.add(row);
				}
			}
			return Reply.reOk(rows);
		});

		// C_youer_Albums.ashx: one saved page (its template and layout)
		server.on("C_T_GetAlbumsByMsgid", (r, s) -> {
			Store.AlbumPage p = byMsgid(s, r.get("Msgid"));
			return p == null ? Reply.reError(1, "画报不存在") : Reply.reOk(Arrays.asList(page(p)));
		});

		// C_youer_Albums.ashx: the templates of a scene
		server.on("C_GetAlbumsMBByScenetype", (r, s) -> {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (Store.AlbumModel m : s.albumModels) {
				if (m.mbtype.equals(r.get("Scenetype"))) {
					rows.add(new Gson().toJsonTree(m));
				}
			}
			return Reply.reOk(rows);
		});

		// C_youer_Albums.ashx: the students a page was also saved for
		server.on("C_T_GetThisJxtcode", (r, s) -> {
			Store.AlbumPage p = byMsgid(s, r.get("msgid"));
			return p == null ? Reply.reError(1, "画报不存在")
					: Reply.reOk(Arrays.asList(Reply.row("msgid", p.msgid, "alljxtcode", p.alljxtcode)));
		});

		// C_youer_Albums.ashx: a new page of a scene for the student (and the classmates in
		// alljxtcode), in the first free page of the scene; the picture is composed from the layout
		server.on("C_T_MakeAlbums_ForTea", (r, s) -> save(r, s, null));
		// C_youer_Albums.ashx: a saved page changed (and copied to the classmates in alljxtcode)
		server.on("C_T_UpdateAlbums_ForTea", (r, s) -> {
			Store.AlbumPage p = byMsgid(s, r.get("msgid"));
			return p == null ? Reply.reError(1, "画报不存在") : save(r, s, p);
		});

		// C_youer_Albums.ashx: a student's photos of a scene in the class album, 40 a page
		server.on("C_GetPhotoByjxt", (r, s) -> {
			List<Store.Photo> list = new ArrayList<Store.Photo>();
			for (Store.Photo p : s.photos) {
				boolean forStudent = p.sendto == null || p.sendto.isEmpty()
						|| Arrays.asList(p.sendto.split(",")).contains(r.get("jxtcode"));
				if (p.classid.equals(r.get("recvid")) && p.scenetype.equals(r.get("scenetype")) && forStudent) {
					list.add(0, p);
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Photo p : HomeOps.page(list, r.getInt("CurrentPage", 1), r.getInt("PageSize", 40))) {
				rows.add(Reply.row("id", p.id, "imagelist", Reply.array(Arrays.asList(Reply.row("imgURL", p.imagelist))),
						"lshowimg", p.lshowimg, "addtime", p.addtime));
			}
			return Reply.reOk(rows);
		});

		// B_youer_Albums.ashx: a visit to the picture-book module
		server.on("B_QZT_NewModules_LoginRecord_FB", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			t.login_record++;
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// B_youer_Albums.ashx: flag 1 the class's students with a book (their newest page);
		// flag 0 one student's pages (stuserid), newest first, paged, reNum the total
		server.on("B_T_GET_Albums_List", (r, s) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if ("1".equals(r.get("flag"))) {
				for (Store.Student st : s.students) {
					List<Store.AlbumPage> mine = newestFirst(s, st.studentid);
					if (st.classid.equals(r.get("recvid")) && !mine.isEmpty()) {
						rows.add(item(rows.size() + 1, st, mine.get(0)));
					}
				}
				return Reply.reOk(rows);
			}
			Store.Student st = s.student(r.des("stuserid"));
			if (st == null) {
				return Reply.reError(1, "学生不存在");
			}
			List<Store.AlbumPage> mine = newestFirst(s, st.studentid);
			int n = 0;
			for (Store.AlbumPage p : HomeOps.page(mine, r.getInt("CurrentPage", 1), r.getInt("PageSize", 10))) {
				rows.add(item(++n, st, p));
			}
			JsonObject reply = Reply.reOk(rows);
			reply.addProperty("reNum", mine.size());
			return reply;
		});
	}

	private static JsonObject save(Request r, Store s, Store.AlbumPage old) throws IOException {
		Store.Teacher t = s.teacher(r.des("userid"));
		String xml = decode(r.get("xmlcontent"));
		if (t == null || xml.isEmpty()) {
			return Reply.reError(2, "保存失败");
		}
		String self = old != null ? old.jxtcode : r.des("currentstuid");
		List<String> codes = new ArrayList<String>(Arrays.asList(decode(r.get("alljxtcode")).split(",")));
		if (!codes.contains(self)) {
			codes.add(0, self);
		}
		Store.AlbumPage first = null;
		for (String code : codes) {
			Store.Student st = s.student(code);
			if (st == null) {
				continue;
			}
			Store.AlbumPage p = code.equals(self) ? old : null;
			if (p == null) {
				Section sc = scene(s, r.get("scenetype"));
				if (sc == null || pages(s, code, sc.scenetype).size() >= sc.pages) {
					continue;
				}
				p = new Store.AlbumPage();
				p.msgid = s.newId();
				p.jxtcode = code;
				p.scenetype = sc.scenetype;
				p.utype = "1";
				s.albumPages.add(p);
			}
			p.classid = r.get("recvid");
			p.schid = r.get("schid");
			p.userid = t.teacherid;
			p.xmlcontent = xml;
			p.mbname = new JsonParser().parse(xml).getAsJsonObject().get("mbname").getAsString();
			p.hbxxname = r.get("schname");
			p.hbbjname = r.get("classname");
			p.hbxsname = r.get("stuname");
			p.alljxtcode = String.join(",", codes);
			p.addtime = Store.now();
			p.imglist = compose(s, p);
			p.lshimg = p.imglist;
			if (code.equals(self)) {
				first = p;
			}
		}
		if (first == null) {
			return Reply.reError(3, "该场景的画报已满");
		}
		return Reply.reOk(Arrays.asList(Reply.row("msgid", first.msgid, "imglist", first.imglist, "lshimg", first.lshimg)));
	}

	/** Draws the page: each photo in its box, clipped to its slot, then the template's frame. */
	private static String compose(Store s, Store.AlbumPage p) throws IOException {
		Store.AlbumModel model = null;
		for (Store.AlbumModel m : s.albumModels) {
			if (m.mbname.equals(p.mbname)) {
				model = m;
			}
		}
		BufferedImage frame = model == null ? null : read(s, model.mblshowimg);
		BufferedImage page = new BufferedImage(frame == null ? 750 : frame.getWidth(), frame == null ? 1050 : frame.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		for (JsonElement e : new JsonParser().parse(p.xmlcontent).getAsJsonObject().getAsJsonArray("piccontent")) {
			JsonObject pc = e.getAsJsonObject();
			BufferedImage photo = read(s, pc.get("src").getAsString());
			Store.Part slot = model == null ? null : slot(model, pc.get("index").getAsString());
			if (photo != null && slot != null) {
				g.setClip(new Rectangle((int) Float.parseFloat(slot.mbx), (int) Float.parseFloat(slot.mby),
						(int) Float.parseFloat(slot.mbwidth), (int) Float.parseFloat(slot.mbheight)));
				g.drawImage(photo, (int) (number(pc, "imgx") * UNIT), (int) (number(pc, "imgy") * UNIT),
						(int) (number(pc, "imgwidth") * UNIT), (int) (number(pc, "imgheight") * UNIT), null);
			}
		}
		g.setClip(null);
		if (frame != null) {
			g.drawImage(frame, 0, 0, null);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(page, "png", out);
		String path = "/files/huabao/" + p.msgid + "-" + s.newId() + ".png";
		s.stored.put(path, new Store.StoredFile("image/png", out.toByteArray()));
		return Store.FILE_HOST + path;
	}

	private static double number(JsonObject pc, String key) {
		try {
			return Double.parseDouble(pc.get(key).getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A stored picture by its URL (any host), or null. */
	private static BufferedImage read(Store s, String url) throws IOException {
		int i = url == null ? -1 : url.indexOf("/files/");
		Store.StoredFile f = i < 0 ? null : s.stored.get(url.substring(i));
		return f == null ? null : ImageIO.read(new ByteArrayInputStream(f.data));
	}

	private static Store.Part slot(Store.AlbumModel m, String index) {
		for (Store.Part p : m.partsList) {
			if (p.mbindex.equals(index)) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject page(Store.AlbumPage p) {
		return Reply.row("msgid", p.msgid, "jxtcode", p.jxtcode, "recvid", p.classid, "scenetype", p.scenetype,
				"imglist", p.imglist, "lshimg", p.lshimg, "utype", p.utype, "mbname", p.mbname, "xmlcontent", p.xmlcontent,
				"hbxxname", p.hbxxname, "hbbjname", p.hbbjname, "hbxsname", p.hbxsname, "addtime", p.addtime);
	}

	private static JsonObject item(int n, Store.Student st, Store.AlbumPage p) {
		return Reply.row("rownumber", String.valueOf(n), "username", st.name, "imagelist", p.imglist,
				"lshowimg", p.lshimg, "addtime", p.addtime, "jxtcode", st.studentid);
	}

	/** A student's saved pages of a scene, oldest first. */
	private static List<Store.AlbumPage> pages(Store s, String jxtcode, String scenetype) {
		List<Store.AlbumPage> list = new ArrayList<Store.AlbumPage>();
		for (Store.AlbumPage p : s.albumPages) {
			if (p.jxtcode.equals(jxtcode) && p.scenetype.equals(scenetype)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> a.addtime.compareTo(b.addtime));
		return list;
	}

	private static List<Store.AlbumPage> newestFirst(Store s, String jxtcode) {
		List<Store.AlbumPage> list = new ArrayList<Store.AlbumPage>();
		for (Store.AlbumPage p : s.albumPages) {
			if (p.jxtcode.equals(jxtcode)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> b.addtime.compareTo(a.addtime));
		return list;
	}

	private static int pageCount(Store s, String jxtcode) {
		int n = 0;
		for (Section sc : book(s)) {
			n += Math.min(pages(s, jxtcode, sc.scenetype).size(), sc.pages);
		}
		return n;
	}

	private static Store.AlbumPage byMsgid(Store s, String msgid) {
		for (Store.AlbumPage p : s.albumPages) {
			if (p.msgid.equals(msgid)) {
				return p;
			}
		}
		return null;
	}

	private static Section scene(Store s, String scenetype) {
		for (Section sc : book(s)) {
			if (sc.scenetype.equals(scenetype)) {
				return sc;
			}
		}
		return null;
	}

	/** StudentInfoActivity URL-encodes the layout and the codes before the form encodes them again. */
	private static String decode(String v) throws UnsupportedEncodingException {
		return URLDecoder.decode(v, "UTF-8");
	}
}
