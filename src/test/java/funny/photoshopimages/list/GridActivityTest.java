/*
 * Drives the launcher grid activity under Robolectric against TestApp's stub server. Each test
 * serves a config and launches, then checks what the launch stored in FotoLibraryApplication,
 * which dialogs appeared and how the grid behaves after the enter button. The @Before hook marks
 * the cookie notice as accepted so launches reach the enter button, except where a test resets it.
 * Ad and rating sequences are driven by calling onActivityResult directly, as a return from the
 * viewer would.
 */
package funny.photoshopimages.list;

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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.applovin.adview.AppLovinInterstitialAdDialog;

import funny.photoshopimages.FotoLibraryApplication;
import funny.photoshopimages.R;
import funny.photoshopimages.helpers.PreferencesHelper;
import funny.photoshopimages.image.PhotoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    /**
     * An empty object, so every Config flag is false and every count 0.
     */
    private static final String ADS_OFF = "{}";

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void cookiesAccepted() {
        // Without this, a first open would show the cookie notice and keep the enter button
        // hidden, blocking enter().
        PreferencesHelper.getInstance(mApp).setIsFirstOpen(false);
    }

    private static int visibility(final Activity _activity, final int _id) {
        return _activity.findViewById(_id).getVisibility();
    }

    private static GridActivity enter(final String _config) throws Exception {
        serve(_config);
        final GridActivity activity = launch();
        // launch() has already waited for the enter button; clicking it moves on to the grid and
        // to any splash ad.
        activity.findViewById(R.id.enter_button).performClick();
        return activity;
    }

    @Test
    public void launchTakesTheServedConfigAndPhotoset() throws Exception {
        serve("{\"showAppirater\": true, \"appiraterViews\": 7}");
        final GridActivity activity = launch();
        // Reading 7 rather than a default shows that the served config was parsed; 3 is the number
        // of sample photos served.
        assertEquals(7, FotoLibraryApplication.getInstance().getConfig().getAppiraterViews());
        assertEquals(3, FotoLibraryApplication.getInstance().getPhotoList().size());
        // Every dialog shown during the launch, the loading one included, must be closed by the
        // time the button is visible.
        for (final Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        assertEquals(View.VISIBLE, visibility(activity, R.id.enter_button));
    }

    @Test
    public void gatewayDownUsesDefaultConfig() throws Exception {
        // null makes the gateway answer 404, so a default Config with the splash ad off is used,
        // and the photos still load.
        serve(null);
        final GridActivity activity = launch();
        assertFalse(FotoLibraryApplication.getInstance().getConfig().isShowSplashAd());
        assertEquals(3, FotoLibraryApplication.getInstance().getPhotoList().size());
        assertEquals(View.VISIBLE, visibility(activity, R.id.enter_button));
    }

    @Test
    public void noPhotosShowsErrorAndOkCloses() throws Exception {
        // Five ways to end up with no photos: 0 an unknown Flickr path, 1 the photoset folder
        // removed, 2 the folder left empty, 3 a reply whose photo field is a number rather than a
        // list, 4 no active network.
        for (int error = 0; error < 5; error++) {
            final File photoset = serve(ADS_OFF);
            if (error == 0) {
                System.setProperty("flickr.api.url", System.getProperty("config.api.url") + "missing");
            } else if (error == 3) {
                Files.writeString(new File(photoset.getParentFile(), "malformed").toPath(), "{\"photoset\": {\"photo\": 5}}");
                System.setProperty("flickr.api.url", System.getProperty("config.api.url") + "malformed");
            } else if (error == 4) {
                // A null active network makes ConnectionHelper return "No Connection" before any
                // request is sent.
                shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            } else {
                for (final File photo : photoset.listFiles()) {
                    photo.delete();
                }
                // Cases 1 and 2 both empty the folder; only case 1 also removes it.
                if (error == 1) {
                    photoset.delete();
                }
            }
            final GridActivity activity = launch();
            final AlertDialog alert = (AlertDialog) dialog();
            assertEquals(mApp.getString(R.string.text_generic_error), shadowOf(alert).getMessage());
            // In every case, OK on the error dialog finishes the activity.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cookieNoticeOnFirstOpenOnly() throws Exception {
        // Undoes the @Before hook so that this launch is a first open.
        PreferencesHelper.getInstance(mApp).setIsFirstOpen(true);
        serve(ADS_OFF);
        GridActivity activity = launch();
        final AlertDialog notice = (AlertDialog) dialog();
        // The notice cannot be cancelled, and the enter button stays GONE until the notice is
        // accepted.
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals(View.GONE, visibility(activity, R.id.enter_button));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting stores first_open as false, so the second launch shows no notice and goes
        // straight to the button.
        assertFalse(PreferencesHelper.getInstance(mApp).isFirstOpen());
        assertEquals(View.VISIBLE, visibility(activity, R.id.enter_button));
        activity = launch();
        assertNull(dialog());
        assertEquals(View.VISIBLE, visibility(activity, R.id.enter_button));
    }

    @Test
    public void enterShowsSplashAdThenGrid() throws Exception {
        GridActivity activity = enter("{\"showSplashAd\": true}");
        // With showSplashAd set, the grid view stays GONE until the AppLovin interstitial is
        // closed.
        assertEquals(View.GONE, visibility(activity, R.id.post_splash_view));
        closeAd();
        assertEquals(View.VISIBLE, visibility(activity, R.id.post_splash_view));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_layout)).getChildCount());
        // With ads off, the grid shows right after enter and no dialog appears.
        activity = enter(ADS_OFF);
        assertNull(dialog());
        assertEquals(View.VISIBLE, visibility(activity, R.id.post_splash_view));
    }

    @Test
    public void gridLoadsEachPhoto() throws Exception {
        final GridView grid = enter(ADS_OFF).findViewById(R.id.video_list);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            final int cell = i;
            // Cells load asynchronously, so each one is awaited before its width is read: cell i
            // shows the 30 + 10 * i px sample, that is 30, 40 and 50.
            waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(cell)).getDrawable() != null);
            assertEquals(30 + 10 * i, ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tapOpensPhotoAtItsIndex() throws Exception {
        final GridActivity activity = enter(ADS_OFF);
        final GridView grid = activity.findViewById(R.id.video_list);
        waitFor(() -> grid.getChildCount() == 3);
        // Tapping position 1 starts PhotoActivity for a result with index 1, the same extra that
        // PhotoActivityTest uses.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("index", -1));
    }

    @Test
    public void returnsAskRatingOnceThenListAds() throws Exception {
        // Both counters are 2. Each loop pass is one return from the viewer and records '-' for no
        // new dialog, 'A' for an AppLovin ad and 'R' for the rating prompt.
        final GridActivity activity = enter("{\"showAppirater\": true, \"appiraterViews\": 2, \"showListAd\": true, \"listAdViews\": 2}");
        final StringBuilder shown = new StringBuilder();
        for (int view = 1; view <= 6; view++) {
            final int before = ShadowDialog.getShownDialogs().size();
            activity.onActivityResult(200, Activity.RESULT_OK, null);
            final boolean ad = dialog() instanceof AppLovinInterstitialAdDialog;
            shown.append(ShadowDialog.getShownDialogs().size() == before ? "-" : ad ? "A" : "R");
            if (ad) {
                closeAd();
            }
        }
        // Every second return shows something: the rating prompt takes the first such return once,
        // and list ads take the later ones.
        assertEquals("-R-A-A", shown.toString());
        // A Facebook list ad that the user closes is reloaded; a failed reload opens no other ad.
        final GridActivity facebook = enter("{\"showSplashAd\": true, \"showListAd\": true, \"listAdViews\": 1}");
        closeAd();
        facebook.onActivityResult(200, Activity.RESULT_OK, null);
        // Calls the listener's dismissal callback directly, as the Facebook SDK would when the
        // list ad is closed.
        facebook.onBackListener.onInterstitialDismissed(null);
        assertNull(dialog());
    }

    @Test
    public void ratingOpensStoreAndNextLaunchCloses() throws Exception {
        final GridActivity activity = enter("{\"showAppirater\": true, \"appiraterViews\": 1}");
        activity.onActivityResult(200, Activity.RESULT_OK, null);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        final Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=funny.photoshopimages", store.getDataString());
        assertTrue(activity.isFinishing());
        // The flag that AppiraterHelper stored makes the next launch finish at once, and that
        // launch clears it again.
        assertTrue(launch().isFinishing());
        assertFalse(PreferencesHelper.getInstance(mApp).isOpenFromRate());
    }

    @Test
    public void backFinishesWithTransition() throws Exception {
        final GridActivity activity = enter(ADS_OFF);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes with slide_in as the enter animation, the same one overrideTransition
        // sets.
        assertEquals(R.anim.slide_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
