/*
 * Receives game analytics events from Lua as JSON strings and reads each event's fields.
 * onChargeRequest, which SDKHelper.pay calls, and onChargeSuccess print their data, and
 * onCompleted tells SDKHelper that the tutorial is finished when it sees one specific stage name.
 * Malformed JSON or a missing key throws JSONException back to the caller.
 */
package com.telderia.tank;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TKGame {

	/**
	 * Same value that SDKHelper.getType returns to Lua.
	 */
	public static final String TDGA_CHANNEL_ID = "chhjfc_yijie2_client";

	/**
	 * The amount fields arrive as strings and are parsed with Double.parseDouble, so non-numeric
	 * text throws NumberFormatException.
	 */
	public static void onChargeRequest(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String orderId = data.getString("orderId");
		String iapId = data.getString("iapId");
		double currencyAmount = Double.parseDouble(data
				.getString("currencyAmount"));
		String currencyType = data.getString("currencyType");
		double virtualCurrencyAmount = Double.parseDouble(data
				.getString("virtualCurrencyAmount"));
		String paymentType = data.getString("paymentType");

		System.out.println("onChargeRequest====" + data.toString());

	}

	public static void onPurchase(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String item = data.getString("item");
		int itemNumber = data.getInt("count");
		double priceInVirtualCurrency = data.getDouble("price");

	}

	public static void onUse(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String item = data.getString("item");
		int number = data.getInt("count");

	}

	public static void onReward(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);
		int virtualCurrencyAmount = data.getInt("amount");
		String reason = data.getString("origin");

	}

	public static void onBegin(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String stage = data.getString("stage");

	}

	public static void onCompleted(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String stage = data.getString("stage");
		
		// Requires an exact match of the whole stage string; any other stage does nothing.
		if (stage.equals("新手引导:170")) {
			SDKHelper.torialcompletes();
		}

	}

	public static void onFailed(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String stage = data.getString("stage");
		String cause = data.getString("failInfo");

	}

	public static void onChargeSuccess(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String orderId = data.getString("orderId");

		System.out.println("onChargeSuccess====" + data.toString());

	}

	public static void setAccount(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		String accountId = data.getString("account");
	}

	public static void setAccountName(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

	}

	public static void setLevel(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

	}

	/**
	 * The event name is read only when "event" is present. "map" holds a JSON object encoded as a
	 * string, so it is parsed a second time, and each of its values is read with getString into
	 * wMap.
	 */
	public static void onEvent(String wStr) throws JSONException {

		JSONObject data = new JSONObject(wStr);

		if (data.has("event")) {
			String eventId = data.getString("event");

			if (data.has("map")) {
				JSONObject dataMap = new JSONObject(data.getString("map"));

				HashMap<String, String> wMap = new HashMap<String, String>();

				Iterator<?> it = dataMap.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = dataMap.getString(key);
					wMap.put(key, value);
				}
			}
		}
	}

}
