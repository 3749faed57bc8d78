/*
 * Wraps one private SharedPreferences file that holds two boolean flags. getInstance builds a new
 * wrapper on every call, so instances share state only through that file.
 */
package funny.photoshopimages.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The two flags the app keeps between launches.
 */
public class PreferencesHelper {

    private static final String PREFERENCES = "foto_library";
    private static final String FIRST_OPEN = "first_open";
    private static final String OPEN_FROM_RATE = "open_from_rate";

    private final SharedPreferences mPreferences;

    private PreferencesHelper(final Context _context) {
        mPreferences = _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(final Context _context) {
        return new PreferencesHelper(_context);
    }

    public boolean isFirstOpen() {
        // Defaults to true, so a new install counts as a first open until false is stored.
        return mPreferences.getBoolean(FIRST_OPEN, true);
    }

    public void setIsFirstOpen(final boolean _firstOpen) {
        mPreferences.edit().putBoolean(FIRST_OPEN, _firstOpen).apply();
    }

    public boolean isOpenFromRate() {
        // Defaults to false; AppiraterHelper sets it when the user chooses to rate.
        return mPreferences.getBoolean(OPEN_FROM_RATE, false);
    }

    public void setOpenFromRate(final boolean _openFromRate) {
        mPreferences.edit().putBoolean(OPEN_FROM_RATE, _openFromRate).apply();
    }
}
