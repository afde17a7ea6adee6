/*
 * Robolectric tests that build Main through its full start-up before each test and check its side
 * effects: window flags, SDK init, the back-key confirm dialog, restart, Lua replies for package
 * info and UUID, URL viewing and keyboard resizing. Lua answers are read from the bridge stub's
 * functionResults map under the id each call was given. Process kills are read from ShadowProcess.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.snowfish.cn.ganga.base.IUtils;
import com.wqhy.hjfc.yj.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void launch() {
		// The field is static, so it is set before setup to make Main start on this channel rather
		// than on one left over from another test.
		IUtils.channelId = "0000000000000000";
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	@Test
	public void startSetsUpGameAndSdk() {
		assertSame(main, Main.s_instance);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(SDKHelper.isSDKInited);
		// Uses the platform's system UI bits: hide-navigation 2, fullscreen 4,
		// layout-hide-navigation 512, layout-fullscreen 1024 and immersive 2048, which sum to
		// 3590.
		assertEquals(2 | 4 | 512 | 1024 | 2048, main.getWindow().getDecorView().getSystemUiVisibility());
		// AppExit finishes only registered activities, so Main finishing here shows that Main
		// added itself through MyApplication.addActivity.
		MyApplication.getInstance().AppExit();
		assertTrue(main.isFinishing());
	}

	@Test
	public void destroyClearsSdkInited() {
		// Walks the whole life cycle down to destroy. The static flag is then set back to true,
		// because it outlives this test.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		assertFalse(SDKHelper.isSDKInited);
		SDKHelper.isSDKInited = true;
	}

	@Test
	public void backKeyConfirmExits() {
		Dialog dialog = pressBack();
		dialog.findViewById(R.id.confirm).performClick();
		assertTrue(main.isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM, so assertions can still
		// run after killProcess.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyCancelClosesDialog() {
		Dialog dialog = pressBack();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private Dialog pressBack() {
		// onKeyDown must return true, meaning Main consumed the back key and showed the dialog
		// instead of letting the activity close.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void restartLaunchesGameAgainAndEndsProcess() {
		SDKHelper.restartGame(main);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void packageInfoGivesNameAndVersionCode() {
		Main.getPackageInfo(5);
		// The reply is the package name and versionCode joined by a bar, with 1 as the expected
		// versionCode.
		assertEquals("com.wqhy.hjfc.yj|1", Cocos2dxLuaJavaBridge.functionResults.get(5));
	}

	@Test
	public void uuidFollowsDeviceId() {
		// The permission grant lets Main read the device id. Two device ids must then give two
		// different 36-character UUIDs, so getUUID depends on the device id and is neither fixed
		// nor cached.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		Main.getUUID(6);
		String first = Cocos2dxLuaJavaBridge.functionResults.get(6);
		shadowOf(tm).setDeviceId("860000000000002");
		Main.getUUID(6);
		assertEquals(36, first.length());
		assertNotEquals(first, Cocos2dxLuaJavaBridge.functionResults.get(6));
	}

	@Test
	public void gotoUrlViewsIt() {
		Main.gotoURL("http://example.com/news");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/news", started.getDataString());
	}

	@Test
	public void keyboardShrinksGameView() {
		View game = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// The test relies on the shadow display height acting as the visible frame. Dispatching
		// global layout by hand runs AndroidBug5497Workaround's listener, which copies 300 into
		// the content child's layout height.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
		game.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(300, game.getLayoutParams().height);
	}
}
