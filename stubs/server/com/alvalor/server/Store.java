package com.alvalor.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the data it serves, in memory, loaded from one
 * seed file (stubs/server/seed.json). Every operation reads and changes these lists.
 */
public class Store {

	/** Host the URLs of stored files are given on (any host reaches the stand-in). */
	public static final String FILE_HOST = "http://school.example";

	public static class Version {
		public int varsionnum;
		public int status;
		public String url;
		public String remark;
	}

	public static class Area {
		public String areaid;
		public String areaname;
		/** 1: the area shows teachers their points. */
		public int intergraldisplay;
	}

	public static class School {
		public String schid;
		public String schname;
		public String areaid;
	}

	public static class SchoolClass {
		public String classid;
		public String classname;
		public String schid;
		public String gradeid;
		public String gradename;
	}

	/** A teacher's post at a school: class teacher or not, the classes taught there. */
	public static class Membership {
		public String schid;
		public String isbzr;
		public String pwdistin;
		public List<String> classes = new ArrayList<String>();
	}

	public static class Teacher {
		public String teacherid;
		public String teachername;
		public String mobile;
		public String password;
		public String mobtype;
		public String isadmin;
		public String isleader;
		public String userimg;
		public String remark;
		public int intergralsum;
		public int login_record;
		public boolean disabled;
		public List<Membership> schools = new ArrayList<Membership>();
	}

	public static class Student {
		public String studentid;
		public String name;
		public String classid;
		public String parentname;
		public String parentmobile;
	}

	/** A message-centre entry addressed to a teacher (toid) or to a class (classid). */
	public static class Message {
		public String id;
		public int typeid;
		public String typename;
		public String fromid;
		public String fromname;
		public String toid;
		public String schid;
		public String classid;
		public String content;
		public String addtime;
		public boolean read;
		// the messages screens: one row per recipient of a send (serial), which may carry files
		// and a time to go out at (settime, "yyyy-MM-dd HH:mm")
		public String serial;
		public String sendtype;
		public String toname;
		public String settime;
		public List<String> files = new ArrayList<String>();
		public List<String> collectedBy = new ArrayList<String>();
		public boolean recvDeleted;
		public boolean sendDeleted;

		/** Waiting for its time to go out. */
		public boolean pending() {
			return settime != null && !settime.isEmpty() && settime.compareTo(now().substring(0, 16)) > 0;
		}

		/** Gone out and not deleted by its recipient. */
		public boolean delivered() {
			return !pending() && !recvDeleted;
		}
	}

	/** Expert articles (menu zjarticle) and videos (zjsp) pushed to the teachers of an area. */
	public static class Article {
		public String id;
		public String guid;
		public String menu;
		public String areaid;
		public String title;
		public String author;
		public String imgurl;
		public String content;
		public String subtime;
		/** The expert (Expert.midid) who wrote it, if any. */
		public String midid;
		public List<String> readBy = new ArrayList<String>();
	}

	/** An online expert: the grid's card and the intro; their articles carry their midid. */
	public static class Expert {
		public String id;
		public String midid;
		public String name;
		public String userimg;
		public String infomation;
	}

	/** A teacher's question to the experts (type linmail) or appointment with one (type Yuy). */
	public static class Consult {
		public String id;
		public String type;
		public String sendid;
		public String sendname;
		public String content;
		public String reply;
		public String ydate;
		public boolean open;
		public String submittime;
	}

	/** A video: the parents' classroom (kind jzkt) or the experts' videos (kind zj). */
	public static class Video {
		public String id;
		public String kind;
		public String vtitle;
		public String vname;
		public String brief;
		public String vphoto;
		public String url;
		public String qqvideo;
		public String addtime;
	}

	/** A home-screen entry of a school: kind "main" (module pager) or "fast" (quick tiles). */
	public static class Module {
		public String schid;
		public String kind;
		public String moduleid;
		public String modulename;
		public String moduledes;
		public String imaglist;
		public String url;
	}

	/** A theme of a school; type 1 themes are the home banner. */
	public static class Theme {
		public String id;
		public String schid;
		public String areaid;
		public String type;
		public String themetitle;
		public String themecontent;
		public String themecontent2;
		public String banner;
		public String showimg;
		public String h5url;
		public String flag;
		public String begintime;
		public String endtime;
		public String addtime;
		/** A class's theme (type 3): the class and the teacher who made it. */
		public String classid;
		public String createid;
		public List<String> imagelist = new ArrayList<String>();
		/** Teachers who liked, collected and read the theme. */
		public List<String> likes = new ArrayList<String>();
		public List<String> collects = new ArrayList<String>();
		public int ydnum;
	}

	/** An activity of an area: its pages (start-up dialog) and its banner image. */
	public static class Activity {
		public String areaid;
		public String apptype;
		public List<String> imagelist = new ArrayList<String>();
		public String imgurl;
	}

	/** A file the seed asks for: a plain coloured picture or a text body. */
	public static class SeedFile {
		public String path;
		public String color;
		public int width;
		public int height;
		public String text;
		public String type;
		/** Transparent rectangles {x, y, width, height} (a template's photo slots). */
		public List<int[]> holes = new ArrayList<int[]>();
	}

	public static class StoredFile {
		public final String type;
		public final byte[] data;

		public StoredFile(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** A photo uploaded to a class's scene (album), for the students in sendto (all the class's when empty). */
	public static class Photo {
		public String id;
		public String photoguid;
		public String userid;
		public String schid;
		public String classid;
		public String classname;
		public String scenetype;
		public String sendtype;
		public String sendto;
		public String areaid;
		public String imagelist;
		public String lshowimg;
		public String addtime;
	}

	/** A school's group of teachers that school notices go to. */
	public static class TeacherGroup {
		public String groupid;
		public String schid;
		public String groupname;
		public List<String> members = new ArrayList<String>();
	}

	/** A message template: msgtype "first" (common) or "holiday". */
	public static class MessageTemplate {
		public String id;
		public String msgtype;
		public String msgcontent;
		public String note;
	}

	/** One of the nine scenes (albums) a class photo is filed under: its code and name. */
	public static class Scene {
		public String scenetype;
		public String scenename;
	}

	/** A work of the works show: a teacher's post for a class, its pictures or video, and who liked it. */
	public static class Work {
		public String id;
		public String userid;
		public String schid;
		public String areaid;
		public String classid;
		public String classname;
		public String content;
		public String sendtype;
		public String sendto;
		public List<String> imagelist = new ArrayList<String>();
		public List<String> lshowimg = new ArrayList<String>();
		public String video;
		public String videoimg;
		public String addtime;
		public List<String> likes = new ArrayList<String>();
	}

	/** A page template of a scene: the frame picture (transparent slots) and its photo slots. */
	public static class AlbumModel {
		public String mbname;
		public String mbtype;
		public String mbimagelist;
		public String mblshowimg;
		public List<Part> partsList = new ArrayList<Part>();
	}

	/** A photo slot of a template, in the frame picture's pixels. */
	public static class Part {
		public String mbindex;
		public String mbx;
		public String mby;
		public String mbwidth;
		public String mbheight;
		public String mblshowimg;
	}

	/** A saved page of a student's picture book: template, photo layout and the composed picture. */
	public static class AlbumPage {
		public String msgid;
		public String jxtcode;
		public String classid;
		public String schid;
		public String scenetype;
		public String mbname;
		public String xmlcontent;
		public String imglist;
		public String lshimg;
		public String utype;
		public String userid;
		public String hbxxname;
		public String hbbjname;
		public String hbxsname;
		public String alljxtcode;
		public String addtime;
	}

	/**
	 * A class-space post: one row per post, with the poster's id (sendid, a teacher or a student's
	 * parent) and class; themeid when posted under a theme. likes and viewers hold user ids.
	 */
	public static class Post {
		public String msgid;
		public String sendid;
		public String schid;
		public String classid;
		public String classname;
		public String areaid;
		public String themeid;
		public String content;
		public String ispublic;
		public String sendto;
		public List<String> imagelist = new ArrayList<String>();
		public List<String> lshowimg = new ArrayList<String>();
		public String speechsound;
		public String video;
		public String videoimg;
		public String addtime;
		public List<String> likes = new ArrayList<String>();
		public List<String> viewers = new ArrayList<String>();
	}

	/** A reply to a post: to the post (groupid = its own id) or to a reply of its group (reptouserid). */
	public static class PostReply {
		public String id;
		public String msgid;
		public String sendid;
		public String reptouserid;
		public String groupid;
		public String content;
		public String addtime;
	}

	/** Points a teacher earns for an action (B_Intergral_Interf's intergralid), and why. */
	public static class PointRule {
		public String id;
		public int points;
		public String reason;
	}

	// ---- health (records, bulletins, nutrition items, weekly recipes) ----

	/** A health record of a student (jxtcode = studentid), written by a teacher. */
	public static class HealthRecord {
		public String guid;
		public String stuid;
		public String classid;
		public String recorderid;
		public String jltime;
		public String height;
		public String weight;
		public String temperature;
		public String isasitia;
		public String iscold;
		public String isallergy;
		public String lefteyes;
		public String righteyes;
		public String note;
		public String addtime;
	}

	/** A health bulletin of an area; content is HTML. */
	public static class Bulletin {
		public String msgid;
		public String areaid;
		public String themname;
		public String author;
		public String source;
		public String content;
		public String addtime;
	}

	/** A nutrition item (or a weekly recipe when schid/classid are set) with its pictures. */
	public static class HealthPost {
		public String msgid;
		public String areaid;
		public String schid;
		public String classid;
		public String userid;
		public String themname;
		public String content;
		public String addtime;
		public List<String> images = new ArrayList<String>();
	}

	public static class Sms {
		public String mobile;
		public String text;
		public String time;
	}

	// ---- attendance, leave requests, meal questions and growth log ----

	/** A school's attendance mode: isattschid "1" records four states, "0" only normal and absent. */
	public static class AttendanceMode {
		public String schid;
		public String isattschid;
	}

	/**
	 * A child's attendance on a day (yyyy-MM-dd): the morning (kqstatus) and afternoon (nkqstatus)
	 * state, 1 normal, 2 leave, 3 late, 4 early, 5 absent, "" not recorded; times and reasons.
	 */
	public static class Attendance {
		public String id;
		public String studentid;
		public String date;
		public String kqstatus;
		public String morningtime;
		public String mremark;
		public String nkqstatus;
		public String nighttime;
		public String nremark;
	}

	/** A parent's leave request for a child; status "0" pending, "1" approved with a remark. */
	public static class LeaveRequest {
		public String id;
		public String studentid;
		public String qjdate;
		public String gotypename;
		public String shiyou;
		public String status;
		public String pizhunremark;
		public String approvedby;
		public String addtime;
	}

	/** A parent's question about a child's meals, and the teacher's answer once given. */
	public static class MealQuestion {
		public String msgid;
		public String studentid;
		public String askcontent;
		public String askdate;
		public String repcontent;
		public String tjxtcode;
		public String repdate;
	}

	/** A growth-log entry of a class: a theme over some days, text, pictures and a video. */
	public static class GrowthLog {
		public String msgid;
		public String classid;
		public String userid;
		public String themname;
		public String begintime;
		public String endtime;
		public String content;
		public List<String> images = new ArrayList<String>();
		public String video;
		public String videoimg;
		public String addtime;
	}

	/** A message of the school chat: in a school's group chat (toid empty) or from one teacher to another. */
	public static class Chat {
		public String id;
		public String schid;
		public String fromid;
		public String toid;
		/** "0" text (with [A_N] emoji codes), "1" picture, "2" voice; for a file, content is its path under ChatOps.FILES. */
		public String contenttype;
		public String content;
		public String soundlength;
		public String addtime;
	}

	/** A colleague invited to join the school chat. */
	public static class ChatInvite {
		public String fromid;
		public String toid;
		public String areaid;
		public String addtime;
	}

	// ---- seed data ----
	public Version version = new Version();
	public List<Area> areas = new ArrayList<Area>();
	public List<School> schools = new ArrayList<School>();
	public List<SchoolClass> classes = new ArrayList<SchoolClass>();
	public List<Teacher> teachers = new ArrayList<Teacher>();
	public List<Student> students = new ArrayList<Student>();
	public List<Message> messages = new ArrayList<Message>();
	public List<Article> articles = new ArrayList<Article>();
	public List<Module> modules = new ArrayList<Module>();
	public List<Theme> themes = new ArrayList<Theme>();
	public List<Activity> activities = new ArrayList<Activity>();
	public List<Photo> photos = new ArrayList<Photo>();
	public List<Scene> scenes = new ArrayList<Scene>();
	public List<Work> works = new ArrayList<Work>();
	public List<AlbumModel> albumModels = new ArrayList<AlbumModel>();
	public List<AlbumPage> albumPages = new ArrayList<AlbumPage>();
	public List<Expert> experts = new ArrayList<Expert>();
	public List<Consult> consults = new ArrayList<Consult>();
	public List<Video> videos = new ArrayList<Video>();
	public List<Chat> chats = new ArrayList<Chat>();
	/** The teachers who have joined the school chat (the rest of a school's teachers can be invited). */
	public List<String> chatJoined = new ArrayList<String>();
	public List<HealthRecord> healthRecords = new ArrayList<HealthRecord>();
	public List<Bulletin> bulletins = new ArrayList<Bulletin>();
	public List<HealthPost> nutritionItems = new ArrayList<HealthPost>();
	public List<HealthPost> recipes = new ArrayList<HealthPost>();
	public List<SeedFile> files = new ArrayList<SeedFile>();
	// messages screens
	public List<TeacherGroup> teachergroups = new ArrayList<TeacherGroup>();
	public List<MessageTemplate> templates = new ArrayList<MessageTemplate>();
	// attendance, leave requests, meal questions and growth log
	public List<AttendanceMode> attendanceModes = new ArrayList<AttendanceMode>();
	public List<Attendance> attendance = new ArrayList<Attendance>();
	public List<LeaveRequest> leaveRequests = new ArrayList<LeaveRequest>();
	public List<MealQuestion> mealQuestions = new ArrayList<MealQuestion>();
	public List<GrowthLog> growthLogs = new ArrayList<GrowthLog>();

	// ---- class space ----
	public List<Post> spacePosts = new ArrayList<Post>();
	public List<PostReply> spaceReplies = new ArrayList<PostReply>();
	public List<PointRule> pointrules = new ArrayList<PointRule>();

	// ---- written while running ----
	public transient Map<String, StoredFile> stored;
	public transient List<JsonObject> loginLogs;
	public transient List<JsonObject> clicks;
	public transient List<JsonObject> errorLogs;
	public transient List<Sms> smsOutbox;
	public transient List<ChatInvite> chatInvites = new ArrayList<ChatInvite>();
	private transient int nextId;

	public static Store load(File seed) throws IOException {
		Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8);
		try {
			Store s = new Gson().fromJson(r, Store.class);
			s.init();
			return s;
		} finally {
			r.close();
		}
	}

	private void init() throws IOException {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		stored = new LinkedHashMap<String, StoredFile>();
		loginLogs = new ArrayList<JsonObject>();
		clicks = new ArrayList<JsonObject>();
		errorLogs = new ArrayList<JsonObject>();
		smsOutbox = new ArrayList<Sms>();
		nextId = 90000;
		for (SeedFile f : files) {
			if (f.text != null) {
				stored.put(f.path, new StoredFile(f.type == null ? "application/octet-stream" : f.type,
						f.text.getBytes(StandardCharsets.UTF_8)));
			} else {
				stored.put(f.path, new StoredFile("image/png", picture(f)));
			}
		}
	}

	private static byte[] picture(SeedFile f) throws IOException {
		BufferedImage img = new BufferedImage(Math.max(1, f.width), Math.max(1, f.height), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = img.createGraphics();
		Color c = Color.decode(f.color == null ? "#888888" : f.color);
		g.setColor(c);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(c.brighter());
		g.fillOval(img.getWidth() / 4, img.getHeight() / 4, img.getWidth() / 2, img.getHeight() / 2);
		g.setComposite(java.awt.AlphaComposite.Clear);
		for (int[] h : f.holes) {
			g.fillRect(h[0], h[1], h[2], h[3]);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- look-ups ----

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public Teacher teacher(String teacherid) {
		for (Teacher t : teachers) {
			if (t.teacherid.equals(teacherid)) {
				return t;
			}
		}
		return null;
	}

	public Student student(String studentid) {
		for (Student st : students) {
			if (st.studentid.equals(studentid)) {
				return st;
			}
		}
		return null;
	}

	public Teacher teacherByMobile(String mobile) {
		for (Teacher t : teachers) {
			if (t.mobile != null && t.mobile.equals(mobile)) {
				return t;
			}
		}
		return null;
	}

	public School school(String schid) {
		for (School s : schools) {
			if (s.schid.equals(schid)) {
				return s;
			}
		}
		return null;
	}

	public Area area(String areaid) {
		for (Area a : areas) {
			if (a.areaid.equals(areaid)) {
				return a;
			}
		}
		return null;
	}

	public SchoolClass schoolClass(String classid) {
		for (SchoolClass c : classes) {
			if (c.classid.equals(classid)) {
				return c;
			}
		}
		return null;
	}

	public Post spacePost(String msgid) {
		for (Post p : spacePosts) {
			if (p.msgid.equals(msgid)) {
				return p;
			}
		}
		return null;
	}

	public Membership membership(Teacher t, String schid) {
		for (Membership m : t.schools) {
			if (m.schid.equals(schid)) {
				return m;
			}
		}
		return null;
	}

	/** The classes a teacher teaches at a school, in the seed's order. */
	public List<SchoolClass> classesOf(Teacher t, String schid) {
		List<SchoolClass> list = new ArrayList<SchoolClass>();
		Membership m = membership(t, schid);
		if (m != null) {
			for (String id : m.classes) {
				SchoolClass c = schoolClass(id);
				if (c != null) {
					list.add(c);
				}
			}
		}
		return list;
	}

	/** The password of the family-school service: the school post's pwdistin or the login one. */
	public boolean servicePasswordOk(Teacher t, String pwd) {
		if (t == null || pwd == null) {
			return false;
		}
		if (pwd.equals(t.password)) {
			return true;
		}
		for (Membership m : t.schools) {
			if (pwd.equals(m.pwdistin)) {
				return true;
			}
		}
		return false;
	}

	// ---- files ----

	/** Keeps an uploaded file and gives the URL it is served back at. */
	public String keep(String dir, Request.Upload u) {
		return FILE_HOST + keepAt("/files/" + dir + "/", u);
	}

	/** Keeps an uploaded file under a path prefix; its path. */
	public String keepAt(String prefix, Request.Upload u) {
		String name = u.fileName == null || u.fileName.isEmpty() ? "file" : new File(u.fileName).getName();
		String path = prefix + newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		stored.put(path, new StoredFile(u.contentType == null ? guessType(name) : u.contentType, u.data));
		return path;
	}

	private static String guessType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".mp4")) {
			return "video/mp4";
		}
		if (n.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}

	// ---- school news and the parents' forum ----

	/** A school news item (园所资讯) of a school, by a teacher, with up to five pictures. */
	public static class News {
		public String guid;
		public String schid;
		public String areaid;
		public String jxtcode;
		public String title;
		public String content;
		public String istbattend;
		public String addtime;
		public List<String> images = new ArrayList<String>();
	}

	/** A parents' forum of an area, one per grade (q_gradeid is the classes' gradeid). */
	public static class Forum {
		public String q_gradeid;
		public String q_gradename;
		public String areaid;
		public String title;
		public String q_image;
		public int clicknum;
		public int memcou;
	}

	/** A post of a forum by a teacher or a parent (sendid a teacherid or a studentid). */
	public static class ForumPost {
		public String postid;
		public String q_gradeid;
		public String areaid;
		public String sendid;
		public String title;
		public String postcontent;
		public String submittime;
		public int ydnum;
		public List<String> images = new ArrayList<String>();
		public List<String> likedBy = new ArrayList<String>();
		public List<String> collectedBy = new ArrayList<String>();
	}

	public static class ForumReply {
		public String replayid;
		public String postid;
		public String sendid;
		public String recontent;
		public String replaytime;
	}

	/** A day (yyyy-MM-dd) a user signed in to the forums. */
	public static class SignIn {
		public String userid;
		public String date;
	}

	public List<News> news = new ArrayList<News>();
	public List<Forum> forums = new ArrayList<Forum>();
	public List<ForumPost> posts = new ArrayList<ForumPost>();
	public List<ForumReply> replies = new ArrayList<ForumReply>();
	public List<SignIn> signins = new ArrayList<SignIn>();

	public ForumPost post(String postid) {
		for (ForumPost p : posts) {
			if (p.postid.equals(postid)) {
				return p;
			}
		}
		return null;
	}

	// ---- personal centre, bank card, points and feedback (PersonalOps) ----

	/** A teacher's payout bank card (one a teacher), as AddBankCardActivity sends it. */
	public static class BankCard {
		public String teacherid;
		public String cardusername;
		public String shefenzhengno;
		public String cardtype;
		public String card_adress;
		public String carid;
		public String updatetime;
	}

	/** A change of a teacher's points: type "1" earned, "2" exchanged for money. */
	public static class PointChange {
		public String id;
		public String teacherid;
		public String type;
		public int intergral;
		public String reason;
		public String addtime;
	}

	/** A problem a teacher reported, with its files and, once answered (status "2"), the reply. */
	public static class Problem {
		public String probid;
		public String teacherid;
		public String areaid;
		public String probcontext;
		public String protype;
		public String appname;
		public String filepath;
		public String submittime;
		public String status;
		public String resultcontext;
		public String responsetime;
	}

	/** A common question of an app (applycode "b": the teachers' app) and its answer. */
	public static class CommonQuestion {
		public String probid;
		public String applycode;
		public String probcontext;
		public String resultcontext;
	}

	public List<String> banktypes = new ArrayList<String>();
	public List<BankCard> bankcards = new ArrayList<BankCard>();
	/** Points a yuan when exchanging. */
	public int expercent;
	public List<PointChange> pointchanges = new ArrayList<PointChange>();
	public List<Problem> problems = new ArrayList<Problem>();
	public List<CommonQuestion> commonquestions = new ArrayList<CommonQuestion>();
}
