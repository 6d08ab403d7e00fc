/*
 * Rebuilds an incoming SMS from its PDUs, pulls out the alphanumeric run that follows 密码, and
 * hands it to the one registered listener. If the pattern finds nothing, the whole concatenated
 * body is passed on instead. With no listener set, the message is dropped.
 */
package com.alvalor.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收：收到找回密码的短信后，把其中的密码交给监听者
 */
public class SMSReceiver extends BroadcastReceiver {

	/** 短信中“密码”后面的字母数字即为密码 */
	private static final Pattern PWD_PATTERN = Pattern
			.compile("密码[^0-9A-Za-z]*([0-9A-Za-z]+)");

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// A long SMS arrives as several PDUs; their bodies are joined in array order, so a
		// password split across parts still matches.
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		// format is passed unchanged to createFromPdu, null included.
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			body.append(sms.getMessageBody());
		}
		String message = body.toString();
		Matcher m = PWD_PATTERN.matcher(message);
		// Example: a body containing 新密码：ab12 请 yields ab12; the character class skips the colon,
		// and the capture stops at the space.
		if (m.find()) {
			message = m.group(1);
		}
		if (mMessageListener != null) {
			mMessageListener.OnReceived(message);
		}
	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one, and null turns delivery
	 * off.
	 */
	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	/**
	 * 收到短信的回调
	 */
	public interface MessageListener {
		public void OnReceived(String message);
	}
}
