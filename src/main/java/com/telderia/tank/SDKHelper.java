/*
 * Connects the Lua game code to the SFOnlineHelper SDK for login, logout, payment and role
 * reporting. Main must call setContext and then initSDK before anything else, because every other
 * method uses context and several read CHANNEL_ID. Requests are posted to the UI thread, and
 * results go back to Lua on the GL thread, either through a per-call function id or through the
 * global Lua functions doSdkLoginCallback and returnLogin. userObj and payObj keep the most
 * recently parsed role and payment JSON, and later calls and callbacks read them.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	private static Cocos2dxActivity context;
	/**
	 * Starts true so that the first onCreate in a fresh process proceeds normally; Main clears it
	 * in onDestroy.
	 */
	public static boolean isSDKInited = true;
	
	public static Integer luaFunctionId_login;
	public static Integer luaFunctionId_pay;
	
	/**
	 * Set by initSDK from the SDK's channel lookup; setUserInfo, torialcompletes and the pay
	 * callback compare it with fixed channel strings to choose extra reports.
	 */
	private static String CHANNEL_ID;



	private static String orderId = null;
	private static String SID;
	/**
	 * Overwritten by creatRole, userLevelUp and setUserInfo; torialcompletes reads whichever role
	 * was parsed last.
	 */
	private static JSONObject userObj;
	/**
	 * Set at the start of each pay call; onSuccess reads whatever value the field holds when the
	 * SDK calls back.
	 */
	private static JSONObject payObj;
	final static String type = "chhjfc_yijie2_client";
	
	/**
	 * Lua functions must run on the GL thread, so the call is posted there; the id is released
	 * after one call and cannot be used again.
	 */
	public static void callbackOnGL(final int luaFunctionId,final String result){
		context.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}
	
	public static void callbackOnGL_login(final int luaFunctionId,final String result){
		context.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,result);
				Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}
	
	public static void getType(int luaFunctionId)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
						luaFunctionId,
						type);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	/**
	 * Parses the role JSON into userObj on the UI thread; a missing key or a non-integer value
	 * where getInt is used ends the runnable silently.
	 */
	public static void creatRole(final String userJsonStr)
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject roleObj;
					userObj = new JSONObject(userJsonStr);

					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
					int roleCTime = userObj.getInt("roleCTime");

					// Current time in whole seconds.
					long roleLevelMTime = new Date().getTime() / 1000;
					
					roleObj = new JSONObject();
					roleObj.put("roleId", String.valueOf(roleId));
					roleObj.put("roleName", roleName);
					roleObj.put("roleLevel", String.valueOf(roleLevel));
					roleObj.put("zoneId", String.valueOf(zoneId));
					roleObj.put("zoneName", zoneName);
					roleObj.put("balance", String.valueOf(coin));
					roleObj.put("vip", String.valueOf(vip));
					roleObj.put("partyName", "无帮派");
					roleObj.put("roleCTime", String.valueOf(roleCTime));
					roleObj.put("roleLevelMTime",
							String.valueOf(roleLevelMTime));
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Builds the same role payload as setUserInfo, with a fresh timestamp, and sends it to the SDK
	 * under the "levelup" key.
	 */
	public static void userLevelUp(final String userJsonStr)
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject roleObj;
					userObj = new JSONObject(userJsonStr);

					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
					int roleCTime = userObj.getInt("roleCTime");

					long roleLevelMTime = new Date().getTime() / 1000;
					
					roleObj = new JSONObject();
					roleObj.put("roleId", String.valueOf(roleId));
					roleObj.put("roleName", roleName);
					roleObj.put("roleLevel", String.valueOf(roleLevel));
					roleObj.put("zoneId", String.valueOf(zoneId));
					roleObj.put("zoneName", zoneName);
					roleObj.put("balance", String.valueOf(coin));
					roleObj.put("vip", String.valueOf(vip));
					roleObj.put("partyName", "无帮派");
					roleObj.put("roleCTime", String.valueOf(roleCTime));
					roleObj.put("roleLevelMTime",
							String.valueOf(roleLevelMTime));
					
					SFOnlineHelper.setData(context,
							"levelup",
							roleObj.toString());
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Registers the role with setRoleData, then sends "enterServer" and any channel-specific
	 * events. For example, a level 1 role on channel "059306802E28F21C" produces five setData
	 * calls: enterServer, postActivitionData, postRoleLoginData, postNewcomerData and createrole.
	 */
	public static void setUserInfo(final String userJsonStr) 
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject roleObj;
					// If parsing fails, nothing is sent, not even setRoleData, because every SDK
					// call comes after the parse.
					userObj = new JSONObject(userJsonStr);

					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
					int roleCTime = userObj.getInt("roleCTime");

					SFOnlineHelper.setRoleData(context, String.valueOf(roleId),
							roleName, String.valueOf(roleLevel),
							String.valueOf(zoneId), zoneName);

					long roleLevelMTime = new Date().getTime() / 1000;
					
					roleObj = new JSONObject();
					roleObj.put("roleId", String.valueOf(roleId));
					roleObj.put("roleName", roleName);
					roleObj.put("roleLevel", String.valueOf(roleLevel));
					roleObj.put("zoneId", String.valueOf(zoneId));
					roleObj.put("zoneName", zoneName);
					roleObj.put("balance", String.valueOf(coin));
					roleObj.put("vip", String.valueOf(vip));
					roleObj.put("partyName", "无帮派");
					roleObj.put("roleCTime", String.valueOf(roleCTime));
					roleObj.put("roleLevelMTime",
							String.valueOf(roleLevelMTime));
					SFOnlineHelper.setData(context,
							"enterServer",
							roleObj.toString());
					if(CHANNEL_ID.equals("02458D65120AA96F"))
					{
						SFOnlineHelper.setData(context,
								"gamestart",
								roleObj.toString());
					}
					if(CHANNEL_ID.equals("059306802E28F21C"))
					{
						SFOnlineHelper.setData(context,
								"postActivitionData",
								roleObj.toString());
						SFOnlineHelper.setData(context,
								"postRoleLoginData",
								roleObj.toString());
						
						if(roleLevel == 1)
						{
							SFOnlineHelper.setData(context,
									"postNewcomerData",
									roleObj.toString());
						}
					}
					if(CHANNEL_ID.equals("164B940D82A0EC42"))
					{
						SFOnlineHelper.setData(context,
								"realnamereg",
								roleObj.toString());
					}
					if(CHANNEL_ID.equals("D61E8AC0DA70BD83") && roleLevel == 1)
					{
						SFOnlineHelper.setData(context,
								"tutorialstarts",
								roleObj.toString());
					}
					
					// Level 1 is taken to mean a newly created role, and this check applies on
					// every channel.
					if(roleLevel == 1)
					{
						SFOnlineHelper.setData(context,
								"createrole",
								roleObj.toString());
					}
					
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The login result does not come back through luaFunctionId; the listener registered in
	 * initSDK delivers it to the global Lua function doSdkLoginCallback.
	 */
	public static void login(int luaFunctionId)
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SFOnlineHelper.login(context, "Login");
			}
		});
	}
	/**
	 * The SDK's logout triggers the listener's onLogout, which calls the Lua global returnLogin.
	 */
	public static void switchAccount()
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SFOnlineHelper.logout(context, "LoginOut");
			}
		});
	}
	
	/**
	 * Only one channel receives this report; it uses the role fields from the last userObj, so a
	 * role must have been set first.
	 */
	public static void torialcompletes()
	{
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {	
					JSONObject tutorialcompletes;
					if(CHANNEL_ID.equals("D61E8AC0DA70BD83")){
						tutorialcompletes = new JSONObject();
						tutorialcompletes.put("roleId", userObj.getString("roleId"));
						tutorialcompletes.put("roleName", userObj.getString("roleName"));
						tutorialcompletes.put("roleLevel",
								userObj.getString("roleLevel"));
						tutorialcompletes.put("zoneId", userObj.getString("zoneId"));
						tutorialcompletes.put("zoneName", userObj.getString("zoneName"));
						tutorialcompletes.put("balance", userObj.getString("coin"));
						tutorialcompletes.put("vip", userObj.getString("vip"));
						tutorialcompletes.put("partyName", "无帮派");
						
						SFOnlineHelper.setData(context,
								"tutorialcompletes",
								tutorialcompletes.toString());
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Every listed field must be present; if any is missing, Lua gets "fail" once and the SDK is
	 * never called.
	 */
	public static void pay(final String jsonStr, final int luaFunctionId) {
		
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String uid;
				String serverid;
				String rechargeId;
				String notifyUrl;
				String amount;
				String coin;
				String iapId;
				String currencyType;
				String paymentType;
				String goodsCount;
				String productId;
				
				String productName;
				
				try {
					payObj = new JSONObject(jsonStr);
					uid = payObj.getString("uid");
					serverid = payObj.getString("serverid");
					rechargeId = payObj.getString("rechargeId");
					notifyUrl = payObj.getString("notifyUrl");
					amount = payObj.getString("amount");
					coin = payObj.getString("coin");
					iapId = payObj.getString("iapId");
					currencyType = payObj.getString("currencyType");
					paymentType = payObj.getString("paymentType");
					
					productName = payObj.getString("productName");
					
					goodsCount = payObj.getString("goodsCount");
					productId = payObj.getString("productId");
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					callbackOnGL(luaFunctionId, "fail");
					return;
				}
				
			    long time = new Date().getTime();
				// Order id is serverid_uid_millis_channel; serverid 3 and uid 1001 give "3_1001_"
				// followed by the current milliseconds and the channel id.
				orderId = serverid + "_" + uid+ "_"+ Long.toString(time) +"_"+IUtils.getChannelId(context);
				
				// amount is an integer string in whole units, multiplied by 100 for the SDK, so
				// "6" becomes 600; the item name is coin followed by productName, with a count of
				// 1.
				SFOnlineHelper.pay(context, Integer.valueOf(amount)*100, coin+productName, 1, orderId, notifyUrl, new SFOnlinePayResultListener() {

					@Override
					public void onFailed(String reason) {
						callbackOnGL(luaFunctionId, "fail");
					}

					@Override
					public void onOderNo(String orderNo) {
						Log.e("Yijie", "订单号:" + orderNo);
					}

					@Override
					public void onSuccess(String callBackInfo) {
						
						JSONObject roleObj;
						
						try {
							// For one channel, sends an extra report built from payObj keys that
							// the parse above does not check (nickName, ulevel, serverName). If
							// one is missing, the JSONException is caught and success is still
							// reported.
							if(CHANNEL_ID.equals("059306802E28F21C"))
							{
								roleObj = new JSONObject();
								roleObj.put("roleId", payObj.getString("uid"));
								roleObj.put("roleName", payObj.getString("nickName"));
								roleObj.put("roleLevel", payObj.getString("ulevel"));
								roleObj.put("zoneId", payObj.getString("serverid"));
								roleObj.put("zoneName", payObj.getString("serverName"));
								
								roleObj.put("balance", payObj.getString("coin"));
								roleObj.put("vip", payObj.getString("vip"));
								roleObj.put("partyName", "无帮派");
								
								SFOnlineHelper.setData(context,
										"postPostPayData",
										roleObj.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callbackOnGL(luaFunctionId, "success");
					}
					
					

				});
				
				// Runs right after the payment request, before any result arrives, so it is logged
				// whether or not the payment later succeeds.
				try {
					JSONObject order = new JSONObject();
					order.put("orderId", orderId);
					order.put("iapId", iapId);
					order.put("currencyAmount", amount);
					order.put("currencyType", currencyType);
					order.put("virtualCurrencyAmount", coin);
					order.put("paymentType", paymentType);
					TKGame.onChargeRequest(order.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	/**
	 * Starts the launch activity with CLEAR_TOP, closes the app's activities and ends the process,
	 * so static fields such as isSDKInited return to their initial values in the new process.
	 */
	public static void restartGame(final Activity activity) {
		Intent i = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        MyApplication.getInstance().AppExit();
        Cocos2dxHelper.terminateProcess();	        
	}

	public static void setContext(Cocos2dxActivity c) 
	{
	    context = c;
	}
	

	
	/**
	 * SFOnlineHelper.onCreate runs first, then the channel id is read, then the login listener is
	 * registered, and the flag is set last.
	 */
	public static void initSDK() 
	{
		SFOnlineHelper.onCreate(context); 
		CHANNEL_ID= IUtils.getChannelId(context);
		SFOnlineHelper.setLoginListener(context, new SFOnlineLoginListener() {

			@Override
			public void onLoginFailed(String reason, Object customParams) {
				// A failed login immediately starts a new login request.
				login(0);
			}
			
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {
				// Joins four user fields with "__", for example "p__c__u__t", which Lua receives
				// as the login string.
				SID = user.getProductCode()+"__"+user.getChannelId()+
						"__"+user.getChannelUserId()+
						"__"+user.getToken();
				Log.e("Yijie", "登录透传参数:" + SID);
				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkLoginCallback",SID);
					}
				});
				
			}

			@Override
			public void onLogout(Object customParams) {
				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogin", "");
					}
				});
			}
			
		});
		
		isSDKInited = true;
	}
	
}
