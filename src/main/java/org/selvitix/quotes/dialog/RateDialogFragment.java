/*
 * Builds a two-button rate dialog whose clicks go to a listener set by the caller; the fragment
 * keeps no other state, so the caller has to call setListener before the dialog is shown.
 */
package org.selvitix.quotes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import org.selvitix.quotes.R;

/**
 * Asks the user to rate the app. The rate button calls onRate and the later button onLater; the
 * listener decides what each does.
 */
public class RateDialogFragment extends DialogFragment {
    /**
     * Read on every click without a null check, so a click before setListener throws
     * NullPointerException.
     */
    private RateDialogListener listener;

    public void setListener(RateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each button runs its callback and then the AlertDialog dismisses itself, as HomeTest
        // shows for the later button.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onRate();
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onLater();
                    }
                })
                .create();
    }

    public interface RateDialogListener {
        void onRate();

        void onLater();
    }
}
