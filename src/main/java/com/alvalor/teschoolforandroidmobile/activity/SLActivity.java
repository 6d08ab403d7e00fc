/*
 * Runs a private chat with one teacher on top of ChatActivity, which owns the screen and calls
 * back here for the title and for every request. Each hook forwards to the matching private-chat
 * Api call. It passes the logged-in user's teacher id and school id, teacherid as the other party,
 * and the ISCMCC result for the user's mobile type. The extras must be read before super.onCreate
 * runs.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;

import com.alvalor.client.Api;

/**
 * 私聊：与一位老师(extras "teacherid"、"teachername")的聊天记录，可发文字(含表情[A_N])、图片、语音(界面与收发见 ChatActivity)。
 * 由 MainActivity(消息类型9)、QunPeopleActivity、TeacherInfoActivity 打开。
 * 
 * 聊天记录 getSLChatList 的 Type、c_id 及返回内容与 TBFMQActivity 的群聊相同，sendtoid 为对方的 teacherid。
 */
public class SLActivity extends ChatActivity {

	/** 对方的 id 和姓名 */
	private String teacherid;
	/**
	 * This is null when the intent carried no "teachername" extra, and it is then returned as the
	 * title.
	 */
	private String teachername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 标题和首次取聊天记录(ChatActivity.onCreate 中)要用到对方的 id 和姓名
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teacherid = bundle.getString("teacherid");
			teachername = bundle.getString("teachername");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getTitleText() {
		return teachername;
	}

	@Override
	protected void requestChatList(Api api, String type, String cid) {
		// type and cid are passed through from ChatActivity as given; only teacherid is added to
		// name the conversation partner.
		api.getSLChatList(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), type, cid,
				teacherid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendWord(Api api, String content) {
		api.sendSLWoldChat(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), content,
				teacherid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendPicture(Api api, String photoPath) {
		api.sendSLPictureChat(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getSchid(), photoPath, teacherid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendSound(Api api, String soundPath, String soundTime) {
		api.sendSLSoundChat(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getSchid(), soundPath, soundTime, teacherid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
}
