package com.alvalor.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the start-up operations (version check, login,
 * password by SMS, login log, click statistics, error records).
 */
final class StartOps {

	private StartOps() {
	}

	static void register(SchoolServer server) {
		// youerbk.ashx: the current version of the teachers' Android app (type 2)
		server.on("T_GET_VERSION", (r, s) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (s.version != null) {
				rows.add(Reply.row("varsionnum", s.version.varsionnum, "status", s.version.status,
						"url", s.version.url, "remark", s.version.remark));
			}
			return Reply.reOk(rows);
		});

		// MobileLogin.ashx: phone + password; one row per school the teacher works at
		server.on("fun_userlogin", (r, s) -> {
			String user = r.des("Username");
			String pwd = r.des("Userpwd");
			if (user.isEmpty() || pwd.isEmpty()) {
				return Reply.reError(2005, "用户名和密码不能为空");
			}
			Store.Teacher t = s.teacherByMobile(user);
			if (t == null || !pwd.equals(t.password)) {
				return Reply.reError(2004, "用户名或密码错误");
			}
			if (t.disabled) {
				return Reply.reError(2006, "该账号已停用，请联系管理员");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Membership m : t.schools) {
				Store.School sch = s.school(m.schid);
				Store.Area area = sch == null ? null : s.area(sch.areaid);
				rows.add(Reply.row("isadmin", t.isadmin, "isleader", t.isleader,
						"areaid", sch == null ? "" : sch.areaid, "areaname", area == null ? "" : area.areaname,
						"schid", m.schid, "schname", sch == null ? "" : sch.schname,
						"teacherid", t.teacherid, "teachername", t.teachername, "mobile", t.mobile,
						"pwdistin", m.pwdistin, "mobtype", t.mobtype, "isbzr", m.isbzr));
			}
			return Reply.reOk(rows);
		});

		// JxlltTeaservice.ashx: sends a teacher (usertype B) the password by SMS
		server.on("fun_user_pwdget", (r, s) -> {
			String mobile = r.des("mobile");
			Store.Teacher t = s.teacherByMobile(mobile);
			if (t == null || t.disabled || !"B".equals(r.get("usertype"))) {
				return Reply.retError(2, "号码错误或未开通家校通");
			}
			Store.Sms sms = new Store.Sms();
			sms.mobile = t.mobile;
			sms.text = "【智慧幼儿园】" + t.teachername + "，您的登录密码是：" + t.password;
			sms.time = Store.now();
			s.smsOutbox.add(sms);
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// youerbk.ashx: the handset and app a teacher logged in with
		server.on("PT_LOGIN_LOG_INFOBK", (r, s) -> {
			String teacherid = r.des("userid");
			if (s.teacher(teacherid) == null) {
				return Reply.reError(1, "用户不存在");
			}
			s.loginLogs.add(Reply.row("teacherid", teacherid, "phone", r.get("phone"), "areaid", r.get("areaid"),
					"apptype", r.get("apptype"), "appname", r.get("appname"), "infomation", r.get("infomation"),
					"time", Store.now()));
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// A_messagecenter.ashx: counts a tap on a home button
		server.on("A_PT_Clickamount", (r, s) -> {
			String teacherid = r.des("userid");
			if (s.teacher(teacherid) == null) {
				return Reply.reError(1, "用户不存在");
			}
			s.clicks.add(Reply.row("teacherid", teacherid, "areaid", r.get("areaid"), "clickapp", r.get("clickapp"),
					"clicktype", r.get("clicktype"), "time", Store.now()));
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// ExceptionRecord.ashx: a crash report of the app
		server.on("B_Exception_Record", (r, s) -> {
			s.errorLogs.add(Reply.row("appid", r.get("appid"), "projectid", r.get("projectid"),
					"moduleid", r.get("moduleid"), "remark", r.get("remark"), "errorinfo", r.get("errorinfo"),
					"time", Store.now()));
			return Reply.reOk(new ArrayList<JsonObject>());
		});
	}
}
