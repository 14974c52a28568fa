/*
 * Shows a non-dismissable, indeterminate progress dialog with the download-data message.
 */
package com.mimelor.rub.caps_tape.widgets;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mimelor.rub.caps_tape.R;

public class LoadingDialog extends DialogFragment {
    public static final String TAG = "LoadingDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);

        ProgressDialog dialog = new ProgressDialog(getActivity(), 0);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.dialog_download_full_version_data_title));
        return dialog;
    }

}
