/*
 * Hosts the Cocos2d-x game, loads its native library, and exposes static methods that Lua calls
 * through Cocos2dxLuaJavaBridge; each such method answers through the Lua function id it was given
 * and then releases that id. onCreate hands the activity to SDKHelper and either restarts the
 * process or finishes setup, depending on whether the SDK was already initialized. Lifecycle
 * callbacks are forwarded to SFOnlineHelper, and the back key goes through the SDK exit flow. The
 * static bridge methods depend on s_instance, which is set only on the normal onCreate path.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.wqhy.hjfc.yj.R;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Main extends Cocos2dxActivity {
	/**
	 * Read by the static bridge methods; assigned only in onCreate's initialized branch, so it
	 * stays null while the restart path is taken.
	 */
	public static Main s_instance;
	
	/**
	 * Reports the size from the UpdateManager that the latest updateApk call created, converted to
	 * a string for Lua.
	 */
	public static void getApkSize(int luaFunctionId){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				luaFunctionId,
				String.valueOf(updateManager.getApkSize()));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	/**
	 * Answers "packageName|versionCode". If the package lookup throws, name stays empty and code
	 * stays 0, so Lua receives "|0".
	 */
	public static void getPackageInfo(int luaFunctionId){
		String name = "";
		int code = 0;
		try {  
			code = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), 0).versionCode;  
			name = s_instance.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();
		}  
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				luaFunctionId,
				name+"|"+String.valueOf(code));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	public static void getProgress(int luaFunctionId){
		int progress = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" + progress);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				luaFunctionId,
				String.valueOf(progress));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	/**
	 * Builds a stable id from three device values: the ANDROID_ID hash fills the high 64 bits, and
	 * the device id and SIM serial hashes share the low 64 bits.
	 */
	public static void getUUID(int luaFunctionId) {
		TelephonyManager tm = (TelephonyManager) s_instance
				.getBaseContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, android_id;
		// Prefixing "" turns a null result into the text "null", so hashCode below always has a
		// string to work on.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		android_id = "" + Settings.Secure.getString(s_instance.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Each int hash is sign-extended to long here, so a negative hash fills the upper 32 bits
		// with ones.
		long androidid = android_id.hashCode();
		long tmdevice = tmDevice.hashCode();
		long tmserial = tmSerial.hashCode();

		// The mask undoes that sign extension for the serial: a hash of -1 becomes
		// 0x00000000FFFFFFFF, so it cannot overwrite the device-id hash shifted into the upper 32
		// bits.
		UUID deviceUuid = new UUID(androidid, (tmdevice << 32 | (tmserial & 0xffffffffL)));

		String uuid = deviceUuid.toString();
		
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				luaFunctionId,
				uuid);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	/**
	 * Opens the URL with ACTION_VIEW, so whichever installed app handles that URI scheme is
	 * launched.
	 */
	public static void gotoURL(String url){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		s_instance.startActivity(intent);
	}
	
	/**
	 * Replaced on every updateApk call; getApkSize and getProgress report on the most recent
	 * download.
	 */
	private static UpdateManager updateManager;
	public static void updateApk(String url)
	{
		System.out.println("APK!!!CALL:" + url);
		updateManager = new UpdateManager(s_instance);
		updateManager.downloadApk(url);
	}
	
	static {
		// Runs when the class loads, before any Lua bridge call can reach the native code.
		System.loadLibrary("game");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secondHide();
		MyApplication.getInstance().addActivity(this);
		SDKHelper.setContext(this);
		System.out.println("Tank onIsSDKInited===" + SDKHelper.isSDKInited);
		// Captured before initSDK because initSDK always sets the flag to true.
		boolean wasSDKInited = SDKHelper.isSDKInited;
		SDKHelper.initSDK();
		// The flag starts true in a fresh process and onDestroy clears it, so an activity
		// recreated inside an old process restarts the app instead of continuing.
		if (!wasSDKInited) {
			SDKHelper.restartGame(this);
		} else {
			System.out.println("Tank onCreate");
			s_instance = this;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			AndroidBug5497Workaround.assistActivity(this);
		}
	}
	
	/**
	 * Uses immersive full screen from KitKat on and only hides the navigation bar on older
	 * releases; any exception from the window is ignored.
	 */
	@Override
	public void secondHide() {
		try {
			// immersive full screen on KitKat and later, otherwise just hide the navigation bar
			int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getWindow().getDecorView().setSystemUiVisibility(flag);
		} catch (Exception e) {
		}
	}
    @Override
    protected void onStart() {
        super.onStart();
		System.out.println("Main onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
		System.out.println("Main onResume");
        SFOnlineHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
		System.out.println("Main onPause");
        SFOnlineHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
		System.out.println("Main onStop");
        SFOnlineHelper.onStop(this);
    }

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// Makes the next onCreate in this same process take the restart path.
    	SDKHelper.isSDKInited = false;
		System.out.println("Main onDestroy");
        SFOnlineHelper.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
		System.out.println("Main onRestart");
        SFOnlineHelper.onRestart(this);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is always reported as handled, so the default back behaviour never runs; other keys
		// go to the superclass.
		boolean ret = true;
		switch (keyCode) 
	    {
			case KeyEvent.KEYCODE_BACK:
			{
					System.out.println("Main on key down");
		              SFOnlineHelper.exit(this, new SFOnlineExitListener() {
		                 @Override
		                 public void onNoExiterProvide() {
		                	 // Used when the channel offers no exit screen of its own: the app
		                	 // shows its own confirmation dialog instead.
		                	 Dialog confirm = new ConfirmDialog(Main.getContext(),R.style.ConfirmDialog);
		                	 confirm.setContentView(R.layout.confirmdialog);
		                	 confirm.show();
		                 }

		                 @Override
		                 public void onSDKExit(boolean isChannelExit) {
		                     // The app closes only when the channel's exit screen confirms the
		                     // exit.
		                     if (isChannelExit) {
		                    	MyApplication.getInstance().AppExit();  
		                     }
		                 }
		              });
		              
		        } 
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
	        }
	    
	    return ret;
	}
	
	
}
