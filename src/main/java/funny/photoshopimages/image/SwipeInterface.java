/*
 * Four swipe-direction callbacks that SwipeDetector invokes on its host.
 */
package funny.photoshopimages.image;

import android.view.View;

public interface SwipeInterface {
	public void top2bottom(View v);

	public void bottom2top(View v);

	public void left2right(View v);

	public void right2left(View v);
}
