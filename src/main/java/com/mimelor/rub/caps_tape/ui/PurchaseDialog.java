/*
 * A dialog fragment that offers three purchase options (videos, science, complete) as radio
 * buttons, with a buy button that is enabled only while one option is checked. create stores the
 * ContentType that is already owned in the fragment arguments. onCreateDialog inflates the layout,
 * binds the view fields and builds an AlertDialog with cancel and buy buttons. onStart fills in
 * the texts, greys out the options already owned and sets the buy button's state. Pressing buy
 * passes the dialog and the selected ContentType to purchaseClickedListener, if one is set.
 */
package com.mimelor.rub.caps_tape.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.billing.ContentType;

public class PurchaseDialog extends DialogFragment {

    /**
     * Set in onAttach, which runs before onCreateDialog, where this context is used to get the
     * LayoutInflater.
     */
    private Context context;
    public static final String TAG = "purchaseDialog";

    /**
     * Argument key for the owned ContentType; onStart reads it back and casts it to ContentType.
     */
    public static final String KEY_PURCHASED_VERSION = "purchasedVersion";
    private OnPurchaseClickedListener purchaseClickedListener;
    private OnDialogCreatedListener dialogCreatedListener;

    public static PurchaseDialog create(ContentType purchasedVersion) {
        return create(purchasedVersion, null);
    }

    /**
     * The listener is kept in a field of this instance, not in the arguments Bundle.
     */
    public static PurchaseDialog create(ContentType purchasedVersion, OnDialogCreatedListener dialogCreatedListener) {
        PurchaseDialog dialog = new PurchaseDialog();
        if(dialogCreatedListener != null) {
            dialog.setDialogCreatedListener(dialogCreatedListener);
        }

        Bundle args = new Bundle();
        args.putSerializable(KEY_PURCHASED_VERSION, purchasedVersion);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Hidden in updateBillingItems when only the science part or only the video part has been
     * bought.
     */
    @InjectView(R.id.container_complete) View containerComplete;

    @InjectView(R.id.radio_videos) RadioButton radioVideo;
    @InjectView(R.id.radio_science) RadioButton radioScience;
    @InjectView(R.id.radio_complete) RadioButton radioFull;

    @InjectView(R.id.title_videos) TextView titleTextVideos;
    @InjectView(R.id.title_science) TextView titleTextScience;
    @InjectView(R.id.title_complete) TextView titleTextFull;

    @InjectView(R.id.description_videos) TextView contentTextVideos;
    @InjectView(R.id.description_science) TextView contentTextScience;
    @InjectView(R.id.description_complete) TextView contentTextFull;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_purchase, null);
        // The view fields must be bound here, because onStart and the click handlers read them.
        ButterKnife.inject(this, dialogView);

        // Set Alert Title
        builder.setTitle(R.string.dialog_buy_full_version_title)
                .setMessage(R.string.dialog_buy_full_version_text)
                .setView(dialogView)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(R.string.dialog_buy_full_version_btn_buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (purchaseClickedListener != null) {
                    // The dialog is not dismissed here; handling it is left to the listener, which
                    // receives the dialog.
                    purchaseClickedListener.onPurchaseClicked(dialog, getSelectedContentType());
                }
            }
        });

        Dialog dialog = builder.create();
        // The listener sees the dialog before it is returned to the fragment for showing.
        if(dialogCreatedListener != null) {
            dialogCreatedListener.onDialogCreated(dialog);
        }
        return dialog;
    }

    /**
     * The buttons of an AlertDialog exist only once it is shown, and DialogFragment shows it in
     * super.onStart. For that reason updatePositiveButton runs after super.onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        initRadioButtons();

        initText();
        // initText must run before updateBillingItems, because disableBillingItem replaces the
        // description with the purchased label; in the other order, initText would overwrite that
        // label.
        ContentType purchasedVersion = (ContentType) getArguments().getSerializable(KEY_PURCHASED_VERSION);

        updateBillingItems(purchasedVersion);
        updatePositiveButton();
    }

    private void initText() {
        titleTextVideos.setText(formatTitleTemplate(getString(R.string.dialog_purchase_videos_title), getString(R.string.dialog_purchase_videos_price)));
        titleTextScience.setText(formatTitleTemplate(getString(R.string.dialog_purchase_science_title), getString(R.string.dialog_purchase_science_price)));
        titleTextFull.setText(formatTitleTemplate(getString(R.string.dialog_purchase_complete_title), getString(R.string.dialog_purchase_complete_price)));

        contentTextVideos.setText(R.string.dialog_purchase_videos_text);
        contentTextScience.setText(R.string.dialog_purchase_science_text);
        contentTextFull.setText(R.string.dialog_purchase_complete_text);
    }

    /**
     * Fills the template's format arguments in order: first the product name, then its price.
     */
    private String formatTitleTemplate(String product, String price) {
        return String.format(getString(R.string.dialog_purchase_title_template), product, price);
    }

    /**
     * Each handler unchecks all three buttons and then checks its own, so the buttons act as one
     * exclusive group; it then refreshes the buy button.
     */
    private void initRadioButtons() {
        radioVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRadioButtons();
                radioVideo.setChecked(true);

                updatePositiveButton();
            }
        });

        if (radioScience != null) {
            radioScience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRadioButtons();
                    radioScience.setChecked(true);

                    updatePositiveButton();
                }
            });

            radioFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRadioButtons();
                    radioFull.setChecked(true);

                    updatePositiveButton();
                }
            });
        }
    }

    /**
     * FULL takes priority over VIDEO, and SCIENCE is the fallback. For example, with only
     * radioVideo checked, the result is VIDEO; with nothing checked, the result is SCIENCE, but
     * the buy button is disabled in that state.
     */
    private ContentType getSelectedContentType() {
        return radioFull.isChecked() ? ContentType.FULL : (radioVideo.isChecked() ? ContentType.VIDEO : ContentType.SCIENCE);
    }

    private void clearRadioButtons() {
        radioVideo.setChecked(false);
        radioScience.setChecked(false);
        radioFull.setChecked(false);
    }

    /**
     * The buy button is enabled if and only if at least one of the three radio buttons is checked.
     */
    private void updatePositiveButton() {
        if (!radioScience.isChecked() && !radioVideo.isChecked() && !radioFull.isChecked()) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * purchasedType must be non-null, because equals is called on it. FULL disables all three
     * options. SCIENCE or VIDEO disables that option and the full option, and hides the complete
     * container. Any other value leaves all options enabled.
     */
    private void updateBillingItems(ContentType purchasedType) {
        if (purchasedType.equals(ContentType.FULL)) {
            disableBillingItem(radioFull, titleTextFull, contentTextFull);
            disableBillingItem(radioVideo, titleTextVideos, contentTextVideos);
            disableBillingItem(radioScience, titleTextScience, contentTextScience);
        } else if (purchasedType.equals(ContentType.SCIENCE)) {
            disableBillingItem(radioScience, titleTextScience, contentTextScience);
            disableBillingItem(radioFull, titleTextFull, contentTextFull);
            containerComplete.setVisibility(View.GONE);
        }  else if (purchasedType.equals(ContentType.VIDEO)) {
            disableBillingItem(radioVideo, titleTextVideos, contentTextVideos);
            disableBillingItem(radioFull, titleTextFull, contentTextFull);
            containerComplete.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled radio button cannot be clicked, so an owned option cannot be selected; the
     * description is replaced with the purchased label.
     */
    private void disableBillingItem(RadioButton radio, TextView header, TextView content) {
        radio.setEnabled(false);
        header.setEnabled(false);
        content.setEnabled(false);

        content.setText(R.string.dialog_purchase_option_purchased);
    }

    public void setPurchaseClickedListener(OnPurchaseClickedListener purchaseClickedListener) {
        this.purchaseClickedListener = purchaseClickedListener;
    }

    public void setDialogCreatedListener(OnDialogCreatedListener dialogCreatedListener) {
        this.dialogCreatedListener = dialogCreatedListener;
    }

    public interface OnPurchaseClickedListener {
        void onPurchaseClicked(DialogInterface dialog, ContentType purchaseType);
    }

    public interface OnDialogCreatedListener {
        void onDialogCreated(Dialog dialog);
    }
}
