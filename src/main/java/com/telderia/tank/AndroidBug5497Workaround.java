/*
 * Fits the activity's content view to the window's visible height. The constructor hooks a
 * global-layout listener, and on each layout pass it measures the visible frame and resizes the
 * view only when that height has changed.
 */
package com.telderia.tank;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// In full screen the window does not shrink when the soft keyboard shows: fit the content to the visible frame.
public class AndroidBug5497Workaround {
	private final View childOfContent;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// Without this check, requestLayout would fire another global layout and resize again
		// without end. For example, a frame from top 0 to bottom 300 sets the height to 300 once;
		// the next pass finds 300 again and does nothing.
		if (usableHeightNow != usableHeightPrevious) {
			childOfContent.getLayoutParams().height = usableHeightNow;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
