/*
 * Drives the photo viewer under Robolectric against the stub server that TestApp fills. Each test
 * marks the cookie notice as accepted, serves a config and runs the launcher activity so the
 * shared photo list gets loaded. It then starts PhotoActivity at an index and waits for the
 * progress bar to go away. The helpers click, swipe and read the width of the shown bitmap to tell
 * the three sample photos apart. They also read the last FacebookAds log line to see which
 * placement an ad asked for.
 */
package funny.photoshopimages.image;

import static funny.photoshopimages.TestApp.closeAd;
import static funny.photoshopimages.TestApp.dialog;
import static funny.photoshopimages.TestApp.idle;
import static funny.photoshopimages.TestApp.launch;
import static funny.photoshopimages.TestApp.serve;
import static funny.photoshopimages.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import funny.photoshopimages.R;
import funny.photoshopimages.TestApp;
import funny.photoshopimages.helpers.PreferencesHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * An empty JSON object leaves every Config field at its Java default, so all ads and the
     * rating prompt are off.
     */
    private static final String ADS_OFF = "{}";

    /** Loads the photoset through the launcher activity, then opens the viewer on one photo. */
    private static PhotoActivity open(final String _config, final int _index) throws Exception {
        // Stored before launching so the cookie notice does not block launch(), which otherwise
        // waits on the notice instead of the enter button.
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setIsFirstOpen(false);
        serve(_config);
        // The launcher run fills FotoLibraryApplication's photo list from the served photoset
        // before the viewer is built.
        launch();
        // The index extra picks the starting photo: indices 0, 1 and 2 are the 30, 40 and 50 px
        // samples.
        final PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("index", _index)).setup().get();
        waitFor(() -> loaded(activity));
        return activity;
    }

    private static boolean loaded(final PhotoActivity _activity) {
        // The progress bar turning GONE is taken to mean the photo has finished loading.
        return _activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
    }

    /** The width of the photo on screen: the sample photos are 30, 40 and 50 px wide. */
    private static int shownWidth(final PhotoActivity _activity) {
        return ((BitmapDrawable) ((ImageView) _activity.findViewById(R.id.category_image_view)).getDrawable()).getBitmap().getWidth();
    }

    private static void click(final PhotoActivity _activity, final int _id) throws Exception {
        _activity.findViewById(_id).performClick();
        // A move either completes with the next photo loaded or, when an interstitial is due,
        // shows the loading layout instead; waiting on either lets ad and non-ad moves share this
        // helper.
        waitFor(() -> loaded(_activity) || _activity.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE);
    }

    /** The Facebook stand-in logs each placement id it is asked for. */
    private static String lastAdRequest() {
        final List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("FacebookAds");
        // Takes the newest entry; with no ad request logged at all, get(-1) throws.
        return requests.get(requests.size() - 1).msg;
    }

    private static void swipe(final View.OnTouchListener _listener, final View _view, final int _fromX, final int _fromY,
                              final int _toX, final int _toY) {
        // Only DOWN and UP are sent, both at time 0, so calls differ only in the distance between
        // the two points.
        _listener.onTouch(_view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, _fromX, _fromY, 0));
        _listener.onTouch(_view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, _toX, _toY, 0));
    }

    @Test
    public void viewerLoadsPhotoAtIndexAndBanner() throws Exception {
        // Index 1 should show the 40 px sample.
        final PhotoActivity activity = open(ADS_OFF, 1);
        assertEquals(40, shownWidth(activity));
        assertTrue(activity.findViewById(R.id.category_right_button).hasOnClickListeners());
        // Exactly one child is expected: the banner view that loadBannerAd adds.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_layout)).getChildCount());
    }

    @Test
    public void buttonsAndSwipesMoveWithWraparound() throws Exception {
        final PhotoActivity activity = open(ADS_OFF, 0);
        // Left from index 0 wraps to the last photo, index 2, the 50 px sample; the right click
        // after it wraps from 2 back to 0.
        click(activity, R.id.category_left_button);
        assertEquals(2, activity.currentIndex);
        assertEquals(50, shownWidth(activity));
        click(activity, R.id.category_right_button);
        assertEquals(0, activity.currentIndex);
        final View parent = activity.findViewById(R.id.category_parent_layout);
        // Dispatching through the parent layout checks that the swipe detector is attached there:
        // a 250 px left-to-right drag moves from 0 to 1.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 200, 0));
        assertEquals(1, activity.currentIndex);
        assertEquals(40, shownWidth(activity));
    }

    @Test
    public void swipeDetectorRules() {
        // Each callback appends one letter, so a single string checks both the order and the count
        // of detections.
        final StringBuilder calls = new StringBuilder();
        final SwipeDetector detector = new SwipeDetector(new SwipeInterface() {
            public void top2bottom(View v) {
                calls.append('T');
            }

            public void bottom2top(View v) {
                calls.append('B');
            }

            public void left2right(View v) {
                calls.append('L');
            }

            public void right2left(View v) {
                calls.append('R');
            }
        });
        final View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(v -> calls.append('C'));
        // Each of these four 101 px drags, one per direction, fires exactly its own callback.
        swipe(detector, view, 0, 0, 101, 0);
        swipe(detector, view, 101, 0, 0, 0);
        swipe(detector, view, 0, 0, 0, 101);
        swipe(detector, view, 0, 101, 0, 0);
        // A drag of exactly 100 px on both axes fires no swipe and falls through to the click
        // listener, so a swipe needs more than 100 px.
        swipe(detector, view, 0, 0, 100, 100);
        assertEquals("LRTBC", calls.toString());
    }

    @Test
    public void secondMoveShowsConfiguredPhotoAd() throws Exception {
        // photoAdId names the placement that the ad request uses.
        final PhotoActivity activity = open("{\"showPhotoAd\": true, \"photoAdId\": \"photo-7\"}", 0);
        click(activity, R.id.category_right_button);
        // The first move shows no ad.
        assertNull(dialog());
        click(activity, R.id.category_right_button);
        // While the ad is up, the loading layout stays visible and the old photo, index 1 at 40
        // px, stays on screen. Only after the ad closes does the move finish at index 2, 50 px.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(lastAdRequest().endsWith(" photo-7"));
        assertEquals(40, shownWidth(activity));
        closeAd();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(50, shownWidth(activity));
    }

    @Test
    public void photoAdCounter() throws Exception {
        // The same 17 moves are run with the photo ad on, without a photoAdId, and then with it
        // off.
        for (final String config : new String[] {"{\"showPhotoAd\": true}", ADS_OFF}) {
            final PhotoActivity activity = open(config, 0);
            final StringBuilder adMoves = new StringBuilder();
            for (int move = 1; move <= 17; move++) {
                // Alternating right and left keeps the index moving between 0 and 1; the ad
                // counter counts moves whatever their direction.
                click(activity, move % 2 == 0 ? R.id.category_left_button : R.id.category_right_button);
                if (activity.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE) {
                    adMoves.append(move).append(' ');
                    // With no photoAdId, the request uses the facebook_interstitial_photo string
                    // resource.
                    assertTrue(lastAdRequest().endsWith(" " + activity.getString(R.string.facebook_interstitial_photo)));
                    closeAd();
                }
            }
            // With ads on, ads fall on moves 2, 8 and 17, gaps of 6 and then 9; with ads off, no
            // move shows the loading layout.
            assertEquals(config.equals(ADS_OFF) ? "" : "2 8 17 ", adMoves.toString());
        }
    }

    @Test
    public void shareOpensChooserWithAppText() throws Exception {
        final PhotoActivity activity = open(ADS_OFF, 0);
        activity.findViewById(R.id.category_share_button).performClick();
        // The share button starts a chooser whose wrapped intent carries the app's share text.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wallpaperAfterConfirmOnly() throws Exception {
        // Index 2 is the 50 px sample, which the wallpaper width checks below rely on.
        final PhotoActivity activity = open(ADS_OFF, 2);
        final WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // The first press is declined: the dialog closes and the system wallpaper stays unset.
        activity.findViewById(R.id.category_wallpaper_button).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(dialog());
        assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The second press is confirmed; the success toast marks the end of the work, by which
        // time the loading dialog has been dismissed.
        activity.findViewById(R.id.category_wallpaper_button).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_cambiado_fondo), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The wallpaper bitmap is 50 px wide, the photo that was shown.
        assertEquals(50, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // A photo that can no longer be fetched leaves the wallpaper and says so.
        new File(System.getProperty("stub.folder"), TestApp.PHOTOSET + "/3.png").delete();
        activity.findViewById(R.id.category_wallpaper_button).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is for the error text rather than for any toast, because the earlier success
        // toast is still the latest until the failure is reported.
        waitFor(() -> activity.getString(R.string.text_generic_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void middleButtonAndBackClose() throws Exception {
        final PhotoActivity activity = open(ADS_OFF, 0);
        // The middle button finishes the viewer; a fresh viewer is then opened to check that back
        // does the same.
        activity.findViewById(R.id.category_middle_button).performClick();
        assertTrue(activity.isFinishing());
        final PhotoActivity again = open(ADS_OFF, 0);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
