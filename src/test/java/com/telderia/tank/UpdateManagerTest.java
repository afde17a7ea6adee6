/*
 * Robolectric tests of the APK update path through Main. One test serves a 10000-byte file from a
 * local HTTP server and waits for the download thread to report 100 percent and open the
 * installer. The other points at a closed port and checks that the failure stays inside the
 * download thread. Progress and size are read back through Main's Lua-facing getters and the
 * bridge stub's functionResults.
 */
package com.telderia.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	/**
	 * Asks Main for the progress under Lua id 8 and returns what the bridge stub stored for that
	 * id.
	 */
	private static String progress() {
		Main.getProgress(8);
		return Cocos2dxLuaJavaBridge.functionResults.get(8);
	}

	@Test
	public void downloadsApkAndOpensInstaller() throws Exception {
		final byte[] apk = new byte[10000];
		for (int i = 0; i < apk.length; i++) {
			// Byte values wrap through 0 to 255, so the saved file can be compared byte for byte.
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tank.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Sending the length sets Content-Length, which UpdateManager uses as the total
				// both for the percentage and for the completeness check before install.
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream body = exchange.getResponseBody();
				body.write(apk);
				body.close();
			}
		});
		server.start();
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			Main.updateApk("http://127.0.0.1:" + server.getAddress().getPort() + "/tank.apk");
			// The download runs on its own thread, so the test polls up to 100 times at 50 ms
			// each, about five seconds in all.
			for (int i = 0; i < 100 && !"100".equals(progress()); i++) {
				Thread.sleep(50);
			}
			assertEquals("100", progress());
			Main.getApkSize(8);
			assertEquals("10000", Cocos2dxLuaJavaBridge.functionResults.get(8));
			File file = new File(main.getExternalFilesDir(null), "tank.apk");
			for (int i = 0; i < 100 && shadowOf(main.getApplication()).peekNextStartedActivity() == null; i++) {
				Thread.sleep(50);
				// installApk posts the intent to the main looper, which Robolectric runs only when
				// idled, so the loop idles it until an activity start appears.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getAbsolutePath(), install.getData().getPath());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableUrlKeepsGameRunning() throws Exception {
		// Binding a socket and then closing it leaves a free port with nothing listening, so the
		// download's connection fails.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Main.updateApk("http://127.0.0.1:" + port + "/tank.apk");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress stays 0 because the exception is caught before any byte arrives, no installer
		// starts, and Main keeps running.
		assertEquals("0", progress());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertTrue(main == Main.s_instance);
	}
}
