package com.alvalor.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the personal centre (intro, avatar), the payout
 * bank card, the points (figures, exchange, changes by date) and the feedback (common questions,
 * problems with their files, the teacher's problems with the replies).
 */
final class PersonalOps {

	/** The folder HQListAdapter puts before a problem's file paths (on any host). */
	private static final String FEEDBACK_FILES = "/jxtfile/jxtfamwebhtm5";

	private static final int EXCHANGE_STEP = 1000;

	private PersonalOps() {
	}

	static void register(SchoolServer server) {
		// info20140620.ashx: the teacher's intro
		server.on("T_GET_USER_INFO", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("username", t.teachername, "userimg", t.userimg, "remark", t.remark));
			return Reply.reOk(rows);
		});

		// info20140620.ashx: saves the intro
		server.on("PT_USER_INFO_REMARK", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (r.get("remark").trim().isEmpty()) {
				return Reply.reError(2, "介绍内容不能为空");
			}
			t.remark = r.get("remark");
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// info20140620.ashx (multipart): a new avatar
		server.on("PT_USER_SHOWIMG", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			Request.Upload file = r.files.get("file");
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (file == null) {
				return Reply.reError(2, "上传失败");
			}
			t.userimg = s.keep("avatar", file);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("userimg", t.userimg));
			return Reply.reOk(rows);
		});

		// C_youer_Photo_Scene.ashx: the teacher's bank card (no row: none entered yet)
		server.on("C_T_Get_QZT_Bank_Card_detail", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			Store.BankCard c = card(s, t.teacherid);
			if (c != null) {
				rows.add(Reply.row("shefenzhengno", c.shefenzhengno, "cardusername", c.cardusername,
						"cardtype", c.cardtype, "card_adress", c.card_adress, "carid", c.carid));
			}
			return Reply.reOk(rows);
		});

		// C_youer_Photo_Scene.ashx: the banks a card may be of, joined by "、"
		server.on("C_T_Get_QZT_Bank_Card_Type", (r, s) -> {
			if (s.teacher(r.des("userid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("bank_type", String.join("、", s.banktypes)));
			return Reply.reOk(rows);
		});

		// C_youer_Photo_Scene.ashx: enters (flag 0) or changes (flag 1) the teacher's card; the
		// app URL-encodes the bank and branch itself before the form encoding
		server.on("C_PT_QZT_Bank_Card_add", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			String bank = URLDecoder.decode(r.get("cardtype"), "UTF-8");
			if (r.get("cardusername").isEmpty() || r.get("shefenzhengNo").isEmpty() || r.get("carid").isEmpty()
					|| bank.isEmpty()) {
				return Reply.reError(2, "信息不完整");
			}
			Store.BankCard c = card(s, t.teacherid);
			if ("0".equals(r.get("flag")) && c == null) {
				c = new Store.BankCard();
				c.teacherid = t.teacherid;
				s.bankcards.add(c);
			} else if (!"1".equals(r.get("flag")) || c == null) {
				return Reply.reError(3, "0".equals(r.get("flag")) ? "已添加银行卡" : "未添加银行卡");
			}
			c.cardusername = r.get("cardusername");
			c.shefenzhengno = r.get("shefenzhengNo");
			c.cardtype = bank;
			c.card_adress = URLDecoder.decode(r.get("card_adress"), "UTF-8");
			c.carid = r.get("carid");
			c.updatetime = Store.now();
			return Reply.reOk(new ArrayList<JsonObject>());
		});

		// IntergralSys.ashx: the teacher's points: convertible (whole thousands), this month's,
		// what stays after the convertible part, the total, and the points a yuan
		server.on("B_Intergral_Infomation", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("userid"));
			if (t == null || s.area(r.get("areaid")) == null) {
				return Reply.reError(1, "用户不存在");
			}
			String month = Store.now().substring(0, 7);
			int monthSum = 0;
			for (Store.PointChange p : s.pointchanges) {
				if (p.teacherid.equals(t.teacherid) && "1".equals(p.type) && p.addtime.startsWith(month)) {
					monthSum += p.intergral;
				}
			}
			int max = t.intergralsum / EXCHANGE_STEP * EXCHANGE_STEP;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("maxintergral", String.valueOf(max), "monthintergral", String.valueOf(monthSum),
					"urplusintergral", String.valueOf(t.intergralsum - max), "sumintergral",
					String.valueOf(t.intergralsum), "expercent", String.valueOf(s.expercent)));
			return Reply.reOk(rows);
		});

		// IntergralSys.ashx: exchanges whole thousands of points, up to the teacher's total
		server.on("B_Intergral_Exchange", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("userid"));
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			int value = r.getInt("intergralvalue", 0);
			if (value <= 0 || value % EXCHANGE_STEP != 0 || value > t.intergralsum) {
				return Reply.reError(2, "兑换积分不正确");
			}
			t.intergralsum -= value;
			Store.PointChange p = new Store.PointChange();
			p.id = s.newId();
			p.teacherid = t.teacherid;
			p.type = "2";
			p.intergral = value;
			p.reason = "兑换" + value / s.expercent + "元";
			p.addtime = Store.now();
			s.pointchanges.add(p);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(Reply.row("intergralsum", String.valueOf(t.intergralsum)));
			return Reply.reOk(rows);
		});

		// IntergralSys.ashx: the teacher's point changes of a type between two days, newest first
		server.on("B_Intergral_ExchangeList", (r, s) -> {
			Store.Teacher t = s.teacher(r.get("userid"));
			String from = r.get("begindate");
			String to = r.get("enddate");
			if (t == null) {
				return Reply.reError(1, "用户不存在");
			}
			if (from.isEmpty() || to.isEmpty()) {
				return Reply.reError(2, "请选择日期");
			}
			List<Store.PointChange> list = new ArrayList<Store.PointChange>();
			for (Store.PointChange p : s.pointchanges) {
				String day = p.addtime.substring(0, 10);
				if (p.teacherid.equals(t.teacherid) && p.type.equals(r.get("type")) && day.compareTo(from) >= 0
						&& day.compareTo(to) <= 0) {
					list.add(p);
				}
			}
			Collections.sort(list, new Comparator<Store.PointChange>() {
				@Override
				public int compare(Store.PointChange a, Store.PointChange b) {
					return b.addtime.compareTo(a.addtime);
				}
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.PointChange p : HomeOps.page(list, r.getInt("currentpage", 1), r.getInt("pagesize", 0))) {
				rows.add(Reply.row("id", p.id, "type", p.type, "intergralvalue", String.valueOf(p.intergral),
						"reason", p.reason, "addtime", p.addtime));
			}
			return Reply.reOk(rows);
		});

		// IntergralSys.ashx: the area's rule description, a line for each point rule
		server.on("B_Intergral_RuleDescription", (r, s) -> {
			if (s.area(r.get("areaid")) == null) {
				return Reply.reError(1, "地区不存在");
			}
			List<String> lines = new ArrayList<String>();
			for (Store.PointRule rule : s.pointrules) {
				lines.add(rule.reason + "：" + rule.points + "积分");
			}
			return Reply.reOk(Collections.singletonList(Reply.row("description", String.join("\n", lines))));
		});

		// JxlltTeaservice.ashx: the common questions of an app
		server.on("fun_problem_applist", (r, s) -> {
			if (r.get("Applycode").isEmpty()) {
				return Reply.retError(1, "缺少Applycode");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.CommonQuestion q : s.commonquestions) {
				if (q.applycode.equals(r.get("Applycode"))) {
					rows.add(Reply.row("probid", q.probid, "probcontext", q.probcontext, "resultcontext",
							q.resultcontext));
				}
			}
			return Reply.retOk(rows);
		});

		// JxlltTeaservice.ashx (multipart): a problem with up to five files (file0..file4)
		server.on("jxt_problem_add", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("teacherid"));
			if (t == null) {
				return Reply.retError(1, "用户不存在");
			}
			if (r.get("probcontext").trim().isEmpty()) {
				return Reply.retError(2, "请先输入问题内容");
			}
			List<String> paths = new ArrayList<String>();
			for (Request.Upload u : r.files.values()) {
				String path = s.keep("feedback", u).substring(Store.FILE_HOST.length());
				s.stored.put(FEEDBACK_FILES + path, s.stored.get(path));
				paths.add(path.substring(1));
			}
			Store.Problem p = new Store.Problem();
			p.probid = s.newId();
			p.teacherid = t.teacherid;
			p.areaid = r.get("areaid");
			p.probcontext = r.get("probcontext");
			p.protype = r.get("protype");
			p.appname = r.get("appname");
			p.filepath = String.join(",", paths);
			p.submittime = Store.now();
			p.status = "0";
			p.resultcontext = "";
			p.responsetime = "";
			s.problems.add(p);
			return Reply.retOk(new ArrayList<JsonObject>());
		});

		// JxlltTeaservice.ashx: the teacher's problems, newest first, sizecount of them after
		// c_probid (the last one of the page before; "0" for the first page)
		server.on("jxt_problem_sel", (r, s) -> {
			Store.Teacher t = s.teacher(r.des("teacherid"));
			if (t == null) {
				return Reply.retError(1, "用户不存在");
			}
			long after = Long.parseLong(r.get("c_probid").isEmpty() ? "0" : r.get("c_probid"));
			List<Store.Problem> list = new ArrayList<Store.Problem>();
			for (Store.Problem p : s.problems) {
				if (p.teacherid.equals(t.teacherid) && p.areaid.equals(r.get("areaid"))
						&& (after == 0 || Long.parseLong(p.probid) < after)) {
					list.add(p);
				}
			}
			Collections.sort(list, new Comparator<Store.Problem>() {
				@Override
				public int compare(Store.Problem a, Store.Problem b) {
					return Long.compare(Long.parseLong(b.probid), Long.parseLong(a.probid));
				}
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Store.Problem p : HomeOps.page(list, 1, r.getInt("sizecount", 20))) {
				rows.add(Reply.row("userid", p.teacherid, "probid", p.probid, "Probcontext", p.probcontext,
						"filepath", p.filepath, "filepath2", "", "Havefile", p.filepath.isEmpty() ? "0" : "1",
						"Protype", p.protype, "Submittime", p.submittime, "Status", p.status,
						"Resultcontext", p.resultcontext, "Responsetime", p.responsetime, "Appname", p.appname));
			}
			return Reply.retOk(rows);
		});
	}

	private static Store.BankCard card(Store s, String teacherid) {
		for (Store.BankCard c : s.bankcards) {
			if (c.teacherid.equals(teacherid)) {
				return c;
			}
		}
		return null;
	}
}
