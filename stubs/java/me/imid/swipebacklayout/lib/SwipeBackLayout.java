package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back library's layout, which no registry serves: it wraps an activity's
 * content, and a drag that starts at the left edge and ends more than a third of the width to the
 * right closes the activity. setEnableGesture(false) turns it off.
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	private boolean enableGesture = true;
	private final int edgeSize;
	private final int touchSlop;
	/** x where a drag from the edge began, or -1 when there is none */
	private float startX = -1;
	private boolean dragging;

	public SwipeBackLayout(Context context) {
		super(context);
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return startX >= 0;
	}

	/** Follows one gesture; true once a drag from the left edge moves to the right. */
	private boolean track(MotionEvent ev) {
		if (!enableGesture) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = ev.getX() <= edgeSize ? ev.getX() : -1;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				dragging = startX >= 0 && ev.getX() - startX > touchSlop;
				break;
			case MotionEvent.ACTION_UP:
				if (startX >= 0 && ev.getX() - startX > getWidth() / 3) {
					activity.finish();
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				startX = -1;
				dragging = false;
				break;
			default:
				break;
		}
		return dragging;
	}
}
