package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpotsDialog library, which no registry here serves: an AlertDialog that shows
 * a plain progress spinner.
 */
public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setView(new ProgressBar(getContext()));
    }
}
