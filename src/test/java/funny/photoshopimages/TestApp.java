package funny.photoshopimages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAdDialog;

import funny.photoshopimages.list.GridActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Runs the app against one stand-in server for the whole run, serving what each test writes.
 */
public final class TestApp {

    public static final String PHOTOSET = "72157600000000000";

    /**
     * Serves the given config (null: the gateway answers 404) and the three sample photos.
     *
     * @return the photoset's folder
     */
    public static File serve(final String config) throws Exception {
        if (System.getProperty("stub.folder") == null) {
            final File folder = Files.createTempDirectory("stub").toFile();
            System.setProperty("config.api.url", new StubServer(folder).url());
            System.setProperty("stub.folder", folder.getPath());
        }
        System.setProperty("flickr.api.url", System.getProperty("config.api.url") + "services/rest/");
        final File folder = new File(System.getProperty("stub.folder"));
        final File configFile = new File(folder, "apps/app_69");
        configFile.getParentFile().mkdirs();
        configFile.delete();
        if (config != null) {
            Files.writeString(configFile.toPath(), config);
        }
        final File photoset = new File(folder, PHOTOSET);
        photoset.mkdirs();
        for (final File photo : new File("stubs/sample/" + PHOTOSET).listFiles()) {
            Files.copy(photo.toPath(), new File(photoset, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return photoset;
    }

    /** Creates the launcher activity and waits until it shows the enter button or a dialog. */
    public static GridActivity launch() throws Exception {
        final GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        waitFor(() -> activity.isFinishing() || dialog() != null
                || activity.findViewById(R.id.enter_button).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The dialog on screen, other than the loading one, or null. */
    public static Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** Closes the AppLovin placeholder ad on screen, as the user's back key does. */
    public static void closeAd() throws Exception {
        final Dialog ad = dialog();
        assertTrue(ad instanceof AppLovinInterstitialAdDialog);
        ad.onBackPressed();
        idle();
    }

    public static void idle() throws Exception {
        waitFor(() -> false, 2);
    }

    public static void waitFor(final BooleanSupplier done) throws Exception {
        assertTrue("timed out", waitFor(done, 200));
    }

    private static boolean waitFor(final BooleanSupplier done, final int rounds) throws Exception {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
