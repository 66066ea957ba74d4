/*
 * Password dialog over the dialog_encryption layout, with three buttons. OK compares the typed
 * text with MacCfg.Encryption_Password, which DataOptUtil.ConnectDevice fills from the device's
 * reply. On a match it clears MacCfg.bool_Encryption, reports (false, false) and closes; on a miss
 * it shows an error and stays open. Recall reports the current encryption flag with recallFlag
 * true and closes. Exit only closes.
 */
package com.daltalin.android.dsp808.fragment.dialogFragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.MacCfg;

/**
 * Unlocks an encrypted device with the password that it reported, or, when that is lost, asks
 * for a recall of the defaults.
 */
public class SetEncryptionDialogFragment extends DialogFragment
{
    /**
     * Set through the setter before the dialog is shown. With no listener, the buttons still act
     * and close, but report nothing.
     */
    private OnEncryptionDialogFragmentClickListener mListener;

    public interface OnEncryptionDialogFragmentClickListener
    {
        void onEncryptionClickListener(boolean Encryptionflag, boolean recallFlag);
    }

    public void OnSetEncryptionDialogFragmentChangeListener(OnEncryptionDialogFragmentClickListener listener)
    {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No onCreateDialog is overridden here, so this titles the default dialog that
        // DialogFragment builds around the returned view.
        getDialog().setTitle(R.string.encryption);
        View view = inflater.inflate(R.layout.dialog_encryption, container, false);
        final EditText ET_Password = view.findViewById(R.id.id_et_password);
        final TextView Msg = view.findViewById(R.id.id_text_msg);

        view.findViewById(R.id.id_b_encryption_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String password = ET_Password.getText().toString();
                // Empty input is refused whatever the stored password is. A failed try leaves the
                // dialog open for another attempt.
                if (password.isEmpty() || !password.equals(MacCfg.Encryption_Password))
                {
                    Msg.setText(R.string.encryption_password_error);
                    return;
                }
                MacCfg.bool_Encryption = false;
                if (mListener != null)
                {
                    mListener.onEncryptionClickListener(false, false);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.id_b_encryption_recall).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // The flag is passed unchanged, so the listener learns both that a recall was
                    // asked for and whether the device is still locked.
                    mListener.onEncryptionClickListener(MacCfg.bool_Encryption, true);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.id_b_encryption_exit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return view;
    }
}
