// Stand-in for the Snowfish channel SDK's utilities: the channel id that this build stands for. The default names
// none of the game's channels; a test may set another before Main starts.
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils {
	public static String channelId = "0000000000000000";

	public static String getChannelId(Context context) {
		return channelId;
	}
}
