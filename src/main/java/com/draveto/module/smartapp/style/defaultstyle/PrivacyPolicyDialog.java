/*
 * Builds a dialog that shows the privacy policy and reports the user's choice to a Listener set by
 * the host. The dialog keeps no result itself: each button calls the listener directly, so
 * setListener has to be called before the dialog is shown.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bratebex.change_icon.R;

/**
 * The privacy policy shown on the first start; it can only be closed by agreeing or disagreeing.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With cancel turned off, back presses and taps outside cannot close the dialog, so the
        // user can only leave it through the agree or disagree button.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_message)
                .setPositiveButton(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_policy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisagree();
                    }
                })
                .create();
    }
}
