/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which is not served: the name of one
 * platform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
