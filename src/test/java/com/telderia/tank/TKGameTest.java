/*
 * Plain JUnit tests of TKGame's static analytics hooks, each of which takes a JSON string. The
 * test checks only that the two charge hooks print their input and that the other hooks read their
 * fields without throwing.
 */
package com.telderia.tank;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONException;
import org.junit.Test;

public class TKGameTest {

	@Test
	public void hooksReadTheirJson() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the charge hooks' printout as UTF-8, and it is restored
		// in finally so that a failure does not leave later output captured.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			TKGame.onChargeRequest("{\"orderId\":\"o1\",\"iapId\":\"i1\",\"currencyAmount\":\"6\",\"currencyType\":\"CNY\","
					+ "\"virtualCurrencyAmount\":\"60\",\"paymentType\":\"sdk\"}");
			TKGame.onChargeSuccess("{\"orderId\":\"o1\"}");
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("onChargeRequest===={\"orderId\":\"o1\""));
		assertTrue(text.contains("onChargeSuccess===={\"orderId\":\"o1\"}"));
		TKGame.onPurchase("{\"item\":\"油桶\",\"count\":2,\"price\":10.5}");
		TKGame.onUse("{\"item\":\"油桶\",\"count\":1}");
		TKGame.onReward("{\"amount\":100,\"origin\":\"签到\"}");
		TKGame.onBegin("{\"stage\":\"第一关\"}");
		TKGame.onCompleted("{\"stage\":\"第一关\"}");
		TKGame.onFailed("{\"stage\":\"第一关\",\"failInfo\":\"被击毁\"}");
		TKGame.setAccount("{\"account\":\"1001\"}");
		TKGame.setAccountName("{\"accountName\":\"坦克手\"}");
		TKGame.setLevel("{\"level\":5}");
		// The map value is itself a JSON string nested inside the outer object.
		TKGame.onEvent("{\"event\":\"open\",\"map\":\"{\\\"from\\\":\\\"menu\\\"}\"}");
	}

	@Test(expected = JSONException.class)
	public void hookWithMissingFieldThrows() throws Exception {
		// Without currencyAmount and the fields after it, JSONObject throws JSONException, and the
		// hook passes it on.
		TKGame.onChargeRequest("{\"orderId\":\"o1\",\"iapId\":\"i1\"}");
	}
}
