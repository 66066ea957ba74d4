/*
 * Shows a titled progress dialog and closes it on the main thread once the Link executor reaches a
 * task queued as the dialog is built.
 */
package com.bravinex.mt.lyl_d8.fragment.dialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.bravinex.mt.lyl_d8.R;
import com.bravinex.mt.lyl_d8.operation.DataOptUtil;

/**
 * Shows that the device is busy, and closes itself once the exchanges queued before it are done.
 */
public class LoadingDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Handler is bound to the thread that builds the dialog, the main thread, so the
        // dismiss posted below runs there and not on the Link thread.
        final Handler handler = new Handler();
        // Link runs one task at a time in order, so this task starts only after every task queued
        // before it.
        DataOptUtil.Link.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dismiss allows state loss, so it does not throw if the activity's
                        // state was saved while the queue drained.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.loading).setView(new ProgressBar(getActivity())).create();
    }
}
