/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which is not served: the name of one
 * platform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
