/*
 * Exercises the group chat (TBFMQActivity) and the private chat (SLActivity) end to end: each test
 * opens a screen from the home page or the message centre, acts through its views and touch
 * events, drains the server's requests and reads every row back through said() as "name: text".
 * Uploaded photos and voice clips are checked by downloading them again from FILES plus the path
 * the row stores. The store's messages show who a send was addressed to. switchTo logs in as a
 * second seeded teacher, so the same conversation is checked from the other side, where the
 * sender's rows appear under a name instead of "我".
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.TBFMQItem;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The group chat (TBFMQActivity) and the private chat (SLActivity), the two
 * ChatActivity screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestBase {

	/** The app's chat file address (Client.BASE_ASP_URL_TBFMQ_IP), before each file row's path. */
	private static final String FILES = "http://files.example/jxtfile/jxtfamwebhtm5/";

	@Test
	public void groupChatShowsTheNewestPageAndOlderOnesWhenPulled() throws Exception {
		TBFMQActivity chat = open(TBFMQActivity.class, fromHome(openHome().get(), R.id.main_txjsq_button));
		assertEquals("阳光幼儿园", text(chat, R.id.title_str));
		List<String> page = said(chat);
		// The group chat opens on its newest page of ten rows, oldest first.
		assertEquals(10, page.size());
		assertEquals("张敏: 中二班下午体检，请提醒家长准时接送。", page.get(0));
		assertEquals("李强: [图片]", page.get(1));
		assertEquals("李强: [语音 3'']", page.get(4));
		assertEquals("我: 明天降温，提醒孩子们多穿衣服。", page.get(8));
		assertEquals("李强: 好的[A_5]", page.get(9));
		// A pull puts the two older messages in front, making twelve; a second pull finds nothing
		// older and the count stays at twelve.
		pull(chat);
		assertEquals(Arrays.asList("李强: 各位老师早上好[A_1]", "我: 早上好！今天大一班去户外写生。"), said(chat).subList(0, 2));
		assertEquals(12, said(chat).size());
		pull(chat);
		assertEquals(12, said(chat).size());
	}

	@Test
	public void groupChatSendsTextWithEmojiAPhotoAndAVoiceClip() throws Exception {
		TBFMQActivity chat = open(TBFMQActivity.class, fromHome(openHome().get(), R.id.main_txjsq_button));
		// Emoji 5 appends its code "[A_5]" to the text, and the row draws it as a single image
		// span from drawable a5.
		sendText(chat, "节日快乐", 5);
		assertEquals("我: 节日快乐[A_5]", last(chat));
		assertEquals(R.drawable.a5, face(row(chat, 10)));
		byte[] photo = sendPhoto(chat);
		assertEquals("我: [图片]", last(chat));
		// The ten seeded rows come first, so the sends land at indices 10, 11 and 12; the photo
		// row's content is the upload's path under FILES.
		assertArrayEquals(photo, download(FILES + item(chat, 11).getQ_content()));
		// A 1100 ms hold is shown as 1''.
		byte[] clip = sendVoice(chat, 1100);
		assertEquals("我: [语音 1'']", last(chat));
		assertArrayEquals(clip, download(FILES + item(chat, 12).getQ_content()));
		// Three sends must leave three store messages of type 10 addressed to T10002, one for
		// each.
		int rows = 0;
		for (Store.Message m : server.store().messages) {
			rows += m.typeid == 10 && "T10002".equals(m.toid) ? 1 : 0;
		}
		assertEquals(3, rows);
	}

	@Test
	public void anotherTeacherFindsTheGroupMessageThroughTheMessageCentre() {
		TBFMQActivity mine = open(TBFMQActivity.class, fromHome(openHome().get(), R.id.main_txjsq_button));
		sendText(mine, "下午三点开会", 0);
		// The second teacher reaches the group chat through the message-centre row of type 10 and
		// sees the first teacher's text under her name.
		TBFMQActivity theirs = open(TBFMQActivity.class, messageRow(switchTo("13900000002", "lq654321"), 10));
		assertEquals("王丽: 下午三点开会", last(theirs));
		for (Store.Message m : server.store().messages) {
			// Opening the chat marks each type-10 message for T10002 as read; the assertion reads
			// as an implication, true when either guard fails.
			assertTrue(m.typeid != 10 || !"T10002".equals(m.toid) || m.read);
		}
	}

	@Test
	public void tappingAVoiceRowPlaysItUntilTappedAgain() {
		String clip = FILES + "chat/seed-95007.amr";
		// The clip is registered with a 3000 ms duration so the shadow player can play it, and the
		// create listener collects every player the app makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		TBFMQActivity chat = open(TBFMQActivity.class, fromHome(openHome().get(), R.id.main_txjsq_button));
		View voice = row(chat, 4);
		// Row 4 is the seeded voice row shown as 3''; tapping it plays the clip through the first
		// player created.
		voice.findViewById(R.id.left_sound_layout).performClick();
		assertEquals(DataSource.toDataSource(clip), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		AppHarness.run(600);
		// After 600 ms the sound icon shows one of its three animation frames.
		int frame = shadowOf(voice.findViewById(R.id.left_sound).getBackground()).getCreatedFromResId();
		assertTrue(Arrays.asList(R.drawable.tbfmq_other_sound1, R.drawable.tbfmq_other_sound2, R.drawable.tbfmq_other_sound3)
				.contains(frame));
		// A second tap ends the player and puts the still sound icon back.
		voice.findViewById(R.id.left_sound_layout).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(R.drawable.tbfmq_other_sound,
				shadowOf(voice.findViewById(R.id.left_sound).getBackground()).getCreatedFromResId());
	}

	@Test
	public void emptyTextShortClipAndAnUnknownSenderAreNotSent() throws Exception {
		TBFMQActivity chat = open(TBFMQActivity.class, fromHome(openHome().get(), R.id.main_txjsq_button));
		int before = server.store().chats.size();
		// A text of only spaces is refused with a toast.
		sendText(chat, "  ", 0);
		waitForToast("请输入信息内容");
		// A 300 ms hold is rejected as too short.
		sendVoice(chat, 300);
		waitForToast("录音时间太短");
		// With the sending teacher gone from the store the server refuses the send; in all three
		// cases the chats count stays as before.
		server.store().teachers.remove(server.store().teacher(CLASS_TEACHER_ID));
		sendText(chat, "还在吗", 0);
		waitForToast("发送失败，请重试");
		assertEquals(before, server.store().chats.size());
	}

	@Test
	public void privateChatIsBetweenItsTwoTeachersOnly() throws Exception {
		MainActivity home = openHome().get();
		// The private chat opens from the message-centre row of type 9, titled with the other
		// teacher's name and showing the two seeded messages.
		SLActivity chat = open(SLActivity.class, messageRow(home, 9));
		assertEquals("李强", text(chat, R.id.title_str));
		assertEquals(Arrays.asList("我: 李老师，家长会的通知我已经发了。", "李强: 王老师，明天家长会的材料准备好了吗？"), said(chat));
		sendText(chat, "准备好了", 2);
		sendPhoto(chat);
		sendVoice(chat, 1100);
		assertEquals(Arrays.asList("我: 准备好了[A_2]", "我: [图片]", "我: [语音 1'']"), said(chat).subList(2, 5));
		TBFMQActivity group = open(TBFMQActivity.class, fromHome(home, R.id.main_txjsq_button));
		// A private send does not show in the group chat.
		assertFalse(said(group).contains("我: 准备好了[A_2]"));
		SLActivity theirs = open(SLActivity.class, messageRow(switchTo("13900000002", "lq654321"), 9));
		assertEquals("王丽", text(theirs, R.id.title_str));
		// The other teacher sees the same five messages with the speakers swapped.
		assertEquals(Arrays.asList("王丽: 李老师，家长会的通知我已经发了。", "我: 王老师，明天家长会的材料准备好了吗？",
				"王丽: 准备好了[A_2]", "王丽: [图片]", "王丽: [语音 1'']"), said(theirs).subList(0, 5));
		for (Store.Message m : server.store().messages) {
			// No message goes to T10003, a teacher outside this conversation.
			assertFalse("T10003".equals(m.toid));
		}
	}

	/** Shows the home page of the home screen and taps one of its buttons; the Intent it starts. */
	private static Intent fromHome(MainActivity home, int button) {
		// The bottom-bar tab shows the home page; running 300 ms lets it lay out before its button
		// is tapped.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		return click(home, button);
	}

	/** Logs in as another teacher of the seed: their home screen. */
	private MainActivity switchTo(String phone, String password) {
		ShadowToast.reset();
		// getNextStartedActivity removes one Intent per call, so the empty loop drains the earlier
		// session's screens and nextStarted later returns only the new ones.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the earlier session opened
		}
		return openHome(phone, password).get();
	}

	/** Taps the home screen's message-centre row of a message type; the Intent it starts. */
	private static Intent messageRow(MainActivity home, int type) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.body_list)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((XiaoxiInfo) rows.getItem(i)).getMessagetypeid() == type) {
				// The adapter is the wrapped one, so the header views are added back to get the
				// list position for the click.
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(null, position, position);
				return nextStarted();
			}
		}
		// Reached only when no row has the type.
		throw new AssertionError("no message-centre row of type " + type);
	}

	/** Pulls the history down, as a user does for older messages, and lets the page come back. */
	private void pull(Activity chat) throws Exception {
		AppHarness.pull((PullToRefreshListView) chat.findViewById(R.id.body_list));
		AppHarness.drain(server);
	}

	/** Types a text, taps the emoji of that number in the grid (0: none) and sends. */
	private void sendText(Activity chat, String text, int emoji) {
		EditText edit = (EditText) chat.findViewById(R.id.send_edit);
		edit.setText(text);
		// The cursor goes to the end so the emoji's code lands after the text.
		edit.setSelection(text.length());
		if (emoji > 0) {
			chat.findViewById(R.id.biaoqing_bt).performClick();
			GridView grid = (GridView) chat.findViewById(R.id.biaoqing_grid);
			// Emoji numbers start at 1, grid positions at 0.
			grid.getAdapter().getView(emoji - 1, null, grid).findViewById(R.id.img_view).performClick();
		}
		chat.findViewById(R.id.send_button).performClick();
		AppHarness.drain(server);
	}

	/** Sends a photo picked in the chooser (the test answers its result); the photo's bytes. */
	private byte[] sendPhoto(Activity chat) throws IOException {
		chat.findViewById(R.id.add_bt).performClick();
		Intent chooser = click(chat, R.id.tupianIButton);
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		// The seeded photo's bytes are written to a cache file, so the upload can be compared with
		// them afterwards.
		byte[] photo = server.store().stored.get("/files/img/photo-80001.png").data;
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
		Files.write(file.toPath(), photo);
		ArrayList<String> chosen = new ArrayList<String>(Arrays.asList(file.getPath()));
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addList", chosen));
		AppHarness.drain(server);
		return photo;
	}

	/**
	 * Holds the talk button for a while and lets go. The recorder is the host's: the test writes
	 * the clip into the file the app gave it. The clip's bytes.
	 */
	private byte[] sendVoice(ChatActivity chat, long holdMillis) throws Exception {
		// The add panel is tapped open only when icon_layout is hidden, so a panel left open by an
		// earlier send is not tapped again.
		if (chat.findViewById(R.id.icon_layout).getVisibility() != View.VISIBLE) {
			chat.findViewById(R.id.add_bt).performClick();
		}
		View talk = chat.findViewById(R.id.yuyinIButton);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Pressing down makes the app choose its output file in mFileName; the test writes the
		// clip there itself.
		Field output = ChatActivity.class.getDeclaredField("mFileName");
		output.setAccessible(true);
		// nanoTime makes each clip's bytes differ, so a download cannot match an earlier clip.
		byte[] clip = ("#!AMR clip " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
		Files.write(new File((String) output.get(chat)).toPath(), clip);
		// The hold is both slept in real time and given as the up event's time, so either way the
		// app measures holdMillis.
		Thread.sleep(holdMillis);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, holdMillis, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHarness.drain(server);
		return clip;
	}

	private static ListView list(Activity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.body_list)).getRefreshableView();
	}

	private static ListAdapter rows(Activity chat) {
		ListAdapter a = list(chat).getAdapter();
		// Unwrapping the header adapter makes positions index the messages alone; any other
		// adapter is used as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static TBFMQItem item(Activity chat, int position) {
		return (TBFMQItem) rows(chat).getItem(position);
	}

	private static View row(Activity chat, int position) {
		return rows(chat).getView(position, null, list(chat));
	}

	/** Each row as "name: text", "我" for one's own, "[图片]" or "[语音 N'']" for files. */
	private static List<String> said(Activity chat) {
		List<String> said = new ArrayList<String>();
		for (int i = 0; i < rows(chat).getCount(); i++) {
			View row = row(chat, i);
			// A row is one's own when right_layout is visible; picture, then sound, then text is
			// checked on that side.
			boolean me = row.findViewById(R.id.right_layout).getVisibility() == View.VISIBLE;
			String who = me ? "我" : text(row, R.id.left_name);
			if (row.findViewById(me ? R.id.right_pic : R.id.left_pic).getVisibility() == View.VISIBLE) {
				said.add(who + ": [图片]");
			} else if (row.findViewById(me ? R.id.right_sound_layout : R.id.left_sound_layout).getVisibility() == View.VISIBLE) {
				// Voice rows take their length from the sound-time label, for example 1'' for a
				// 1100 ms clip.
				said.add(who + ": [语音 " + text(row, me ? R.id.right_sound_time : R.id.left_sound_time) + "]");
			} else {
				said.add(who + ": " + text(row, me ? R.id.right_content : R.id.left_content));
			}
		}
		return said;
	}

	private static String last(Activity chat) {
		List<String> said = said(chat);
		return said.get(said.size() - 1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The drawable of the one emoji a row's text shows. */
	private static int face(View row) {
		TextView content = (TextView) row.findViewById(R.id.right_content);
		ImageSpan[] faces = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		// Exactly one emoji span must be in the row's own text.
		assertEquals(1, faces.length);
		return shadowOf(faces[0].getDrawable()).getCreatedFromResId();
	}

	private static byte[] download(String url) throws IOException {
		// The URL is opened through the JVM proxy that AppHarness.startServer points at the
		// server, so the download is served from the store.
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reading stops when read returns 0 or -1; the stream is closed in the finally block
			// on any outcome.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
