/*
 * Robolectric tests that drive SDKHelper against the Snowfish and Lua bridge stubs and then read
 * back what each stub recorded: Lua replies by id or global name, role data, the key-value data
 * events and the last payment. Each test calls startOnChannel first, because which events fire
 * depends on IUtils.channelId. The stub maps are also static, so without this reset they would
 * carry data between tests.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
	/**
	 * Role JSON at level 1, in the form Lua sends it. Tests change roleLevel by string
	 * replacement, and the coin of 500 is expected back as balance.
	 */
	static final String ROLE = "{\"roleId\":1001,\"roleName\":\"坦克手\",\"roleLevel\":1,\"zoneId\":3,"
			+ "\"zoneName\":\"三区\",\"vip\":2,\"coin\":500,\"roleCTime\":1700000000}";
	/**
	 * Payment JSON. The amount "6" is expected to reach the SDK as a unit price of 600, and the
	 * coin "60" to come back as balance.
	 */
	static final String PAY = "{\"uid\":\"1001\",\"serverid\":\"3\",\"rechargeId\":\"r1\",\"notifyUrl\":\"http://127.0.0.1/notify\","
			+ "\"amount\":\"6\",\"coin\":\"60\",\"iapId\":\"i1\",\"currencyType\":\"CNY\",\"paymentType\":\"sdk\","
			+ "\"productName\":\"钻石\",\"goodsCount\":\"1\",\"productId\":\"p1\",\"nickName\":\"坦克手\","
			+ "\"ulevel\":\"5\",\"serverName\":\"三区\",\"vip\":\"2\"}";

	/**
	 * Clears the stub's static data map and last callback info before starting Main, so assertions
	 * see only this test's events.
	 */
	static void startOnChannel(String channelId) {
		IUtils.channelId = channelId;
		SFOnlineHelper.data.clear();
		SFOnlineHelper.payCallBackInfo = null;
		Robolectric.buildActivity(Main.class).setup();
	}

	@After
	public void unpaid() {
		// paid is package-private in the stub package, so it is reset by reflection after every
		// test to keep later payments unpaid.
		ReflectionHelpers.setStaticField(SFOnlineHelper.class, "paid", false);
	}

	@Test
	public void typeIsClientName() {
		startOnChannel("0000000000000000");
		SDKHelper.getType(9);
		assertEquals("chhjfc_yijie2_client", Cocos2dxLuaJavaBridge.functionResults.get(9));
	}

	@Test
	public void loginPassesUserToLuaAndSwitchReturnsToLogin() {
		startOnChannel("0000000000000000");
		SDKHelper.login(10);
		// The login callback receives product code, channel id, channel user id and token joined
		// by double underscores. The token is a random UUID, so only the first three parts are
		// checked.
		String[] sid = Cocos2dxLuaJavaBridge.globalResults.get("doSdkLoginCallback").split("__");
		assertEquals(4, sid.length);
		assertEquals(SFOnlineHelper.PRODUCT_CODE, sid[0]);
		assertEquals("0000000000000000", sid[1]);
		assertEquals(SFOnlineHelper.USER_ID, sid[2]);
		// Removing the key first proves that switchAccount itself sends returnLogin with an empty
		// string.
		Cocos2dxLuaJavaBridge.globalResults.remove("returnLogin");
		SDKHelper.switchAccount();
		assertEquals("", Cocos2dxLuaJavaBridge.globalResults.get("returnLogin"));
	}

	@Test
	public void enterServerAtLevelOneSendsChannelEvents() throws Exception {
		// On this channel a level-1 role produces five data events, each carrying roleId and the
		// coin as balance. It does not produce tutorialstarts, which only the channel in
		// tutorialDoneSendsOnItsChannel sends.
		startOnChannel("059306802E28F21C");
		SDKHelper.setUserInfo(ROLE);
		assertEquals("1001 坦克手 1 3 三区", String.join(" ", SFOnlineHelper.roleData));
		for (String key : new String[] { "enterServer", "postActivitionData", "postRoleLoginData", "postNewcomerData", "createrole" }) {
			JSONObject role = new JSONObject(SFOnlineHelper.data.get(key));
			assertEquals("1001", role.getString("roleId"));
			assertEquals("500", role.getString("balance"));
		}
		assertFalse(SFOnlineHelper.data.containsKey("tutorialstarts"));
		SDKHelper.userLevelUp(ROLE.replace("\"roleLevel\":1", "\"roleLevel\":2"));
		assertEquals("2", new JSONObject(SFOnlineHelper.data.get("levelup")).getString("roleLevel"));
	}

	@Test
	public void higherLevelOnOtherChannelSendsNoNewcomerEvents() {
		startOnChannel("0000000000000000");
		SDKHelper.setUserInfo(ROLE.replace("\"roleLevel\":1", "\"roleLevel\":7"));
		// On any other channel a level-7 role produces only enterServer, so the HashMap key set
		// prints as [enterServer].
		assertEquals("[enterServer]", SFOnlineHelper.data.keySet().toString());
	}

	@Test
	public void creatRoleSendsNothing() {
		startOnChannel("059306802E28F21C");
		// creatRole sends no data event, even on the channel where setUserInfo sends createrole.
		SDKHelper.creatRole(ROLE);
		assertTrue(SFOnlineHelper.data.isEmpty());
	}

	@Test
	public void payUnpaidSendsOrderOnly() {
		startOnChannel("059306802E28F21C");
		SDKHelper.pay(PAY, 15);
		// The unpaid stub calls onFailed, which SDKHelper reports to Lua as "fail". The callback
		// info has the form serverid_uid_digits_channel, here 3_1001, a number, and the channel
		// id.
		assertEquals("fail", Cocos2dxLuaJavaBridge.functionResults.get(15));
		assertEquals(600, SFOnlineHelper.payPrice);
		assertTrue(SFOnlineHelper.payCallBackInfo.matches("3_1001_\\d+_059306802E28F21C"));
		// A failed payment sends no data event; postPostPayData follows only a success, as the
		// next test shows.
		assertTrue(SFOnlineHelper.data.isEmpty());
	}

	@Test
	public void payPaidSendsPayData() throws Exception {
		startOnChannel("059306802E28F21C");
		ReflectionHelpers.setStaticField(SFOnlineHelper.class, "paid", true);
		SDKHelper.pay(PAY, 16);
		assertEquals("success", Cocos2dxLuaJavaBridge.functionResults.get(16));
		JSONObject payData = new JSONObject(SFOnlineHelper.data.get("postPostPayData"));
		assertEquals("坦克手", payData.getString("roleName"));
		// The paid event takes roleName from nickName and balance from the coin field, 60.
		assertEquals("60", payData.getString("balance"));
	}

	@Test
	public void payWithMissingFieldSendsNoPayment() {
		startOnChannel("059306802E28F21C");
		// Renaming iapId leaves the JSON without it, and pay answers "fail" without reaching the
		// SDK. payCallBackInfo therefore keeps the null that startOnChannel set.
		SDKHelper.pay(PAY.replace("\"iapId\"", "\"other\""), 17);
		assertEquals("fail", Cocos2dxLuaJavaBridge.functionResults.get(17));
		assertNull(SFOnlineHelper.payCallBackInfo);
	}

	@Test
	public void tutorialDoneSendsOnItsChannel() throws Exception {
		startOnChannel("D61E8AC0DA70BD83");
		SDKHelper.setUserInfo(ROLE);
		assertTrue(SFOnlineHelper.data.containsKey("tutorialstarts"));
		// A completed stage with this tutorial name marks the end of the tutorial on this channel
		// and sends tutorialcompletes with the role's balance.
		TKGame.onCompleted("{\"stage\":\"新手引导:170\"}");
		assertEquals("500", new JSONObject(SFOnlineHelper.data.get("tutorialcompletes")).getString("balance"));
	}

	@Test
	public void callbackOnGlReachesLuaFunction() {
		startOnChannel("0000000000000000");
		// The stub activity runs GL-thread work through runOnUiThread, which on the test's main
		// thread runs at once, so both results are already stored when read.
		SDKHelper.callbackOnGL(18, "ok");
		SDKHelper.callbackOnGL_login(19, "logged");
		assertEquals("ok", Cocos2dxLuaJavaBridge.functionResults.get(18));
		assertEquals("logged", Cocos2dxLuaJavaBridge.functionResults.get(19));
	}
}
