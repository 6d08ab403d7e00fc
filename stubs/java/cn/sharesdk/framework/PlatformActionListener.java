/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which is not served: the listener
 * through which a platform reports the end of a share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
