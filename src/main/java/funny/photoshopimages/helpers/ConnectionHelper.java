/*
 * Fetches a URL's text body after checking for a connected network, and folds three outcomes into
 * one String: the body, the "No Connection" marker, or null when an IOException is thrown.
 */
package funny.photoshopimages.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class ConnectionHelper {

    /**
     * @return the body of a GET of _url; "No Connection" when no network is connected; null when
     * the request fails.
     */
    public static String getHttpResponse(final String _url, final Context _context) {
        final ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "No Connection";
        }
        // try-with-resources closes the reader and the URL stream on both the success and the
        // failure path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(_url).openStream(), "UTF-8"))) {
            final StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets '\n' back and any non-empty body
                // ends in one.
                body.append(line).append('\n');
            }
            return body.toString();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
