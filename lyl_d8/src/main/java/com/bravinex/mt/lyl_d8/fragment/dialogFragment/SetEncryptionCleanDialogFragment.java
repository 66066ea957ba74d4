/*
 * Confirms a recall of the defaults. Confirming clears the local encryption flag and then tells
 * the listener, while Cancel only closes the dialog and reports nothing.
 */
package com.bravinex.mt.lyl_d8.fragment.dialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bravinex.mt.lyl_d8.R;
import com.bravinex.mt.lyl_d8.datastruct.MacCfg;

/**
 * Asks before the defaults are recalled, which clears the device's settings and its encryption.
 */
public class SetEncryptionCleanDialogFragment extends DialogFragment {
    /**
     * May stay null, in which case confirming only clears the flag.
     */
    private OnEncryptionCleanDialogFragmentClickListener mListener;

    public interface OnEncryptionCleanDialogFragmentClickListener {
        void onEncryptionCleanClickListener(boolean EncryptionCleanflag);
    }

    /**
     * Set this before the dialog is shown, because the confirm handler reads the field when it is
     * clicked.
     */
    public void OnSetEncryptionDialogCleanFragmentChangeListener(OnEncryptionCleanDialogFragmentClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.encryption_clean_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before the listener runs, so the listener already
                        // sees MacCfg.bool_Encryption as false.
                        MacCfg.bool_Encryption = false;
                        if (mListener != null) {
                            // This dialog always passes true.
                            mListener.onEncryptionCleanClickListener(true);
                        }
                    }
                }).create();
    }
}
