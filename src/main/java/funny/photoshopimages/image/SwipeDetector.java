/*
 * Turns one touch gesture into one of four swipe callbacks on a SwipeInterface by comparing the
 * ACTION_DOWN and ACTION_UP positions. Movement above MIN_DISTANCE pixels on an axis counts, and a
 * horizontal swipe takes precedence over a vertical one. A release too short for either axis is
 * passed on as a click.
 */
package funny.photoshopimages.image;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
	/**
	 * Threshold in pixels, compared strictly, so a movement of exactly 100 is not a swipe.
	 */
	final static int MIN_DISTANCE = 100;
	final static String logTag = "ActivitySwipeDetector";
	private float downX, downY, upX, upY;
	private SwipeInterface activity;

	public SwipeDetector(SwipeInterface activity) {
		this.activity = activity;
	}

	public void onRightToLeftSwipe(View v) {
		Log.i(logTag, "RightToLeftSwipe!");
		  activity.right2left(v);
	}

	public void onLeftToRightSwipe(View v) {
		Log.i(logTag, "LeftToRightSwipe!");
		activity.left2right(v);
	}

	public void onTopToBottomSwipe(View v) {
		Log.i(logTag, "onTopToBottomSwipe!");
		activity.top2bottom(v);
	}

	public void onBottomToTopSwipe(View v) {
		Log.i(logTag, "onBottomToTopSwipe!");
		activity.bottom2top(v);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true here keeps the view receiving the rest of the gesture, including
		// ACTION_UP.
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			Log.i("ACTION_DOWN", "DOWN");
			return true;
		}
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();
			Log.i("ACTION_UP", "UP");

			// Deltas are down minus up, so a negative deltaX means the finger moved right; down at
			// x=300 and up at x=150 gives deltaX=150, a right-to-left swipe.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// horizontal swipe detection
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// left or right
				if (deltaX < 0) {
					this.onLeftToRightSwipe(v);
					return true;
				}
				if (deltaX > 0) {
					this.onRightToLeftSwipe(v);
					return true;
				}
			} else {
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
						+ " long, need at least " + MIN_DISTANCE);
			}

			// vertical swipe detection
			if (Math.abs(deltaY) > MIN_DISTANCE) {
				// top or down
				if (deltaY < 0) {
					this.onTopToBottomSwipe(v);
					return true;
				}
				if (deltaY > 0) {
					this.onBottomToTopSwipe(v);
					return true;
				}
			} else {
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
						+ " long, need at least " + MIN_DISTANCE);
				v.performClick();
			}
			return false; // allow other events like Click to be processed
		}
		}
		// Other actions, such as move or cancel, are not consumed.
		return false;
	}
}
