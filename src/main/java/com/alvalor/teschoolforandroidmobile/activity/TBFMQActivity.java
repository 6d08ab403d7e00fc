/*
 * Runs the school's group chat on top of ChatActivity, which owns the screen and asks this class
 * for the title and for each request. Every hook passes the logged-in user's teacher id and school
 * id, plus the ISCMCC result for the user's mobile type, to the matching group-chat Api call.
 * Unlike the private chat, no other party's id is sent.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import com.alvalor.client.Api;

/**
 * 通校群(群聊)：本校老师的群聊天记录，可发文字(含表情[A_N])、图片、语音(界面与收发见 ChatActivity)。
 * 由 MainActivity(通校群按钮、消息类型10)、QunTypeActivity(群聊) 打开。
 * 
 * 聊天记录用 getTBFMQChatList，发送用 sendTBFMQWoldChat / sendTBFMQPictureChat / sendTBFMQSoundChat。
 */
public class TBFMQActivity extends ChatActivity {

	@Override
	protected String getTitleText() {
		// The title is the school name from the logged-in user's record.
		return myApp.getUserSchool().getSchname();
	}

	@Override
	protected void requestChatList(Api api, String type, String cid) {
		// type and cid come from ChatActivity and are passed on as given.
		api.getTBFMQChatList(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), type, cid,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendWord(Api api, String content) {
		api.sendTBFMQWoldChat(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), content,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendPicture(Api api, String photoPath) {
		api.sendTBFMQPictureChat(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getSchid(), photoPath, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void requestSendSound(Api api, String soundPath, String soundTime) {
		api.sendTBFMQSoundChat(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getSchid(), soundPath, soundTime, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
}
