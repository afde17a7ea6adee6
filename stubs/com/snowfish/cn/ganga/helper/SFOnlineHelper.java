// Stand-in for the Snowfish channel SDK: sign-in and billing are not rebuilt. It signs in one local user, has no
// channel exiter, prints and keeps the role data and the data it is given, and answers every payment unpaid.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";
	public static final String PRODUCT_CODE = "local-product";
	public static final String USER_ID = "local-user";

	private static SFOnlineLoginListener loginListener;
	private static int orderNo = 0;
	/** Only a test sets this; the stand-in itself never takes a payment. */
	static boolean paid = false;

	public static String[] roleData;
	public static final Map<String, String> data = new HashMap<String, String>();
	public static int payPrice;
	public static String payCallBackInfo;

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		SFOnlineUser user = new SFOnlineUser(PRODUCT_CODE, IUtils.getChannelId(activity), USER_ID,
				UUID.randomUUID().toString());
		loginListener.onLoginSuccess(user, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		loginListener.onLogout(customParams);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		System.out.println("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
		roleData = new String[] { roleId, roleName, roleLevel, zoneId, zoneName };
	}

	public static void setData(Context context, String key, Object value) {
		System.out.println("setData " + key + " " + value);
		data.put(key, String.valueOf(value));
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		System.out.println("pay " + unitPrice + " " + itemName + " x" + count + " " + callBackInfo + " " + callBackUrl);
		payPrice = unitPrice;
		payCallBackInfo = callBackInfo;
		listener.onOderNo("SF" + (++orderNo));
		if (paid) {
			listener.onSuccess(callBackInfo);
		} else {
			listener.onFailed("未支付");
		}
	}
}
