/*
 * Boots the app as a launcher would, against a stub server for the stubs/sample folder, and prints
 * how many photos the launch loaded.
 */
package funny.photoshopimages;

import static funny.photoshopimages.TestApp.dialog;
import static funny.photoshopimages.TestApp.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start, left out of the test run: does the host's part against the stand-in server serving
 * stubs/sample. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final String server = new StubServer(new File("stubs/sample")).url();
        System.setProperty("config.api.url", server);
        // getAlbumApiUrl reads flickr.api.url on each call, so both properties are set before the
        // activity is built; the config and photoset requests then reach the same server.
        System.setProperty("flickr.api.url", server + "services/rest/");
        final Context app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent rather than being named in
        // the test.
        final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        // The test waits for a dialog, not the enter button, because preferences are left
        // untouched here: a first open shows the cookie notice and keeps the button hidden.
        waitFor(() -> dialog() != null);
        assertNotNull("no photos", FotoLibraryApplication.getInstance().getPhotoList());
        System.out.println(launcher.getSimpleName() + " started: " + FotoLibraryApplication.getInstance().getPhotoList().size()
                + " sample photos loaded from the stand-in photoset; on screen: the cookie notice, before the enter button");
    }
}
