// Stand-in for the Cocos2d-x engine's activity: a plain FrameLayout takes the place of the GL view, and
// there is no GL thread, so runOnGLThread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(new FrameLayout(this));
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	public void secondHide() {
	}
}
