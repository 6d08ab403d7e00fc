package com.alvalor.server;

import java.util.ArrayList;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the class photos (scenes of a class's album).
 * The upload keeps the picture and a photo row; the album screens, the class-space composer and
 * the picture books read the same rows.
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
	}
}
