package funny.photoshopimages.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    /**
     * Shows a spinner that the user cannot cancel; the caller dismisses it.
     */
    public static ProgressDialog show(final Context _context, final String _title, final String _message) {
        return ProgressDialog.show(_context, _title, _message, true, false);
    }
}
