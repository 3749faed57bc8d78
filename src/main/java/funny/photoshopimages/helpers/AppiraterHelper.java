package funny.photoshopimages.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import funny.photoshopimages.R;

public class AppiraterHelper {

    /**
     * Asks the user to rate the app. Rating opens the store page and closes the activity, leaving
     * the openFromRate flag for the next launch; declining only closes the dialog.
     */
    public static void rateApp(final Activity _activity) {
        new AlertDialog.Builder(_activity).setTitle(R.string.appirater_title).setMessage(R.string.appirater_message)
                .setPositiveButton(R.string.appirater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesHelper.getInstance(_activity).setOpenFromRate(true);
                        _activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + _activity.getPackageName())));
                        _activity.finish();
                    }
                }).setNegativeButton(R.string.appirater_no, null).show();
    }
}
