/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which is not served: the name of one
 * platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
