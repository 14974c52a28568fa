/*
 * Shows the terms-of-service text in a modal dialog that the user must accept or decline. The
 * activity saved in onAttach serves as the context for inflating the layout, converting dp
 * paddings and reaching the default shared preferences. Accepting stores the checkbox state under
 * the show-terms key and dismisses the dialog. Declining finishes the host activity.
 */
package com.mimelor.rub.caps_tape.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.ui.SettingsActivity;
import com.mimelor.rub.caps_tape.util.MetricsHelper;

public class LegalDialog extends DialogFragment {

    public static final String TAG = "legal_dialog";

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so it is non-null
     * when the dialog is built and its buttons are clicked.
     */
    private Context mContext;

    private static final int PADDING_LEFT = 16;
    private static final int PADDING_RIGHT = 16;
    private static final int PADDING_TOP = 8;
    private static final int PADDING_BOTTOM = 8;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);

        //Get the XML Layout for creating the views
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_legal, null);

        final ScrollView textContainer = (ScrollView) view.findViewById(R.id.content);

        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // Starts ticked, so accepting without touching it stores true under the show-terms key.
        checkbox.setChecked(true);

        final TextView legalTextView = new TextView(getActivity());
        textContainer.addView(legalTextView);
        // The terms string is parsed as HTML, so its markup shows as styled text inside the scroll
        // view.
        legalTextView.setText(Html.fromHtml(getString(R.string.tos_html)));

        FrameLayout.LayoutParams textParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(
                dpToPixel(PADDING_LEFT), dpToPixel(PADDING_TOP), dpToPixel(PADDING_RIGHT), dpToPixel(PADDING_BOTTOM));

        legalTextView.setPadding(
                dpToPixel(PADDING_LEFT), dpToPixel(PADDING_TOP), dpToPixel(PADDING_RIGHT), dpToPixel(PADDING_BOTTOM));

        builder.setView(view);

        builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean showAgain = checkbox.isChecked();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                // apply() writes in the background, so the click handler does not wait on disk
                // before dismissing.
                pref.edit().putBoolean(SettingsActivity.KEY_PREF_SHOW_TOS, showAgain).apply();

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });

        // With cancelling off, back presses and outside touches leave the dialog up, so the user
        // has to press one of the two buttons.
        setCancelable(false);

        return builder.create();
    }

    /**
     * Converts a dp value to pixels
     * @param dp the dp value to convert
     * @return the dimensions converted to pixel from the supplied dp value equivalent
     */
    private int dpToPixel(float dp) {
        // Depends on mContext from onAttach, so it is only usable once the fragment is attached.
        return MetricsHelper.dpToPixel(dp, mContext);
    }
}
