/*
 * Robolectric tests that drive the main activity's buttons and dialog fragments, then check the
 * flags, row views, toasts, files and intents that result. Each test sets activity from launch,
 * and most first call start and wait until DataStruct.isConnecting, so the dialogs that need a
 * device open in online mode. Dialogs are reached through open, which clicks a button, calls idle
 * and looks the fragment up by tag. The test checks device-side state by calling send and holds
 * inside waitFor, not by asserting on it once.
 */
package com.daltalin.android.dsp808;

import static dsptest.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.datastruct.MacCfg;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTestBase {
    /**
     * Set by each test from launch; open and dialog both read it, so it must be set before either
     * one is called.
     */
    private MainActivity activity;

    /**
     * DialogFragment.show commits a fragment transaction that runs later on the main thread. That
     * is why idle comes before the lookup; without it the tag would not be found yet.
     */
    private Dialog open(int button, String tag) {
        activity.findViewById(button).performClick();
        idle();
        return dialog(tag);
    }

    private Dialog dialog(String tag) {
        // Only the platform fragment manager is searched. The cast fails if something other than
        // an android.app.DialogFragment is stored under the tag.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null when nothing is stored under the tag, and the offline test relies on this.
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * Sends a down event and then an up event at (1,1), for views whose action depends on touch
     * events. performClick alone dispatches no MotionEvent.
     */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Builds one expected share line: the given first channel, then nine channels of zeros. For
     * example, channels("48 0 0") gives "48 0 0" followed by " 0 0 0" nine times, then a newline.
     */
    private static String channels(String first) {
        return first + " 0 0 0".repeat(9) + "\n";
    }

    @Test
    public void encryptedDeviceUnlocksOnlyWithItsPassword() throws Exception {
        start(new String[] {"1234"}, "CH 0 48 0 0");
        activity = launch();
        waitFor(() -> DataStruct.isConnecting);
        // The row reads 0 while the device is locked, even though channel 0 was started at 48.
        assertEquals("0", mDelayItem[0].B_ItemVal.getText().toString());
        Dialog dialog = open(R.id.id_b_encryption, "setEncryptionDialogFragment");
        EditText password = dialog.findViewById(R.id.id_et_password);
        TextView msg = dialog.findViewById(R.id.id_text_msg);
        // Two wrong passwords are rejected: the empty one and a prefix of the right one. Each
        // leaves the error text, the open dialog and the lock in place.
        for (String wrong : new String[] {"", "123"}) {
            password.setText(wrong);
            dialog.findViewById(R.id.id_b_encryption_ok).performClick();
            idle();
            assertEquals(activity.getString(R.string.encryption_password_error), msg.getText().toString());
            assertTrue(dialog.isShowing() && MacCfg.bool_Encryption);
        }
        password.setText("1234");
        dialog.findViewById(R.id.id_b_encryption_ok).performClick();
        idle();
        // The right password must both close the dialog and clear the lock. After that the stored
        // 48 shows as 1.000.
        assertFalse(dialog.isShowing() || MacCfg.bool_Encryption);
        assertEquals(View.GONE, activity.findViewById(R.id.id_b_encryption).getVisibility());
        assertEquals("1.000", mDelayItem[0].B_ItemVal.getText().toString());
        // The test checks every dialog that was shown, not only the latest one, for an
        // AlertDialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
        // The replies to GET and GROUP 0 are polled until they carry these prefixes. GROUP 0 must
        // contain 1234 and the 48 0 0 channel values.
        waitFor(() -> send("GET").startsWith("0|") && send("GROUP 0").startsWith("0|1234|48 0 0"));
    }

    /**
     * Opens the password dialog, taps recall, then presses the given button of the confirmation.
     * Each step shows a fragment, so idle runs between steps. The cast needs that fragment's
     * dialog to be an AlertDialog.
     */
    private void recall(int button) {
        open(R.id.id_b_encryption, "setEncryptionDialogFragment").findViewById(R.id.id_b_encryption_recall).performClick();
        idle();
        ((AlertDialog) dialog("setEncryptionCleanDialogFragment")).getButton(button).performClick();
        idle();
    }

    @Test
    public void recallRestoresTheDefaultsAfterConfirmOnly() throws Exception {
        start(new String[] {"1234"}, "CH 0 48 0 0");
        activity = launch();
        waitFor(() -> DataStruct.isConnecting);
        // Cancelling leaves the lock on, and GROUPS still answers with an empty string.
        recall(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MacCfg.bool_Encryption);
        assertEquals("", send("GROUPS"));
        // Confirming clears the lock and shows a zero delay.
        recall(DialogInterface.BUTTON_POSITIVE);
        assertFalse(MacCfg.bool_Encryption);
        assertEquals("0.000", mDelayItem[0].B_ItemVal.getText().toString());
        waitFor(() -> send("GROUP 0").startsWith("0|1234|0 0 0") && holds(0, "0 0 0"));
        // An edit after the recall must leave DefaultDeviceData at 0. This shows that the recall
        // copied the default values rather than sharing the default channel objects.
        mDelayItem[0].B_ItemValInc.performClick();
        assertEquals(0, DataStruct.DefaultDeviceData.OUT_CH[0].delay);
    }

    @Test
    public void encryptionButtonOnlyToastsOnceTheDeviceIsGone() throws Exception {
        start(new String[] {"1234"});
        activity = launch();
        waitFor(() -> DataStruct.isConnecting);
        // After stop, an edit is made and the test waits until isConnecting is false. Only then is
        // the encryption button expected to just toast off_line_mode and open no dialog.
        stop();
        mDelayItem[0].B_ItemValInc.performClick();
        waitFor(() -> !DataStruct.isConnecting);
        activity.findViewById(R.id.id_b_encryption).performClick();
        idle();
        assertEquals(activity.getString(R.string.off_line_mode), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("setEncryptionDialogFragment"));
    }

    @Test
    public void btlTogglesAPairAndLeavesAMixedPair() throws Exception {
        start(new String[0]);
        activity = launch();
        waitFor(() -> DataStruct.isConnecting);
        // Only channel 2 gets lim_mode 1, so pair (2,3) is mixed before the dialog opens.
        DataStruct.RcvDeviceData.OUT_CH[2].lim_mode = 1;
        Dialog dialog = open(R.id.id_b_btl, "BridageLeftRight_DialogFragment");
        Button pair0 = dialog.findViewById(R.id.id_b_btl0);
        // The first tap bridges channels 0 and 1: the button takes the pressed drawable, row 1's
        // hide button appears, and both channels come to hold 0 1 0.
        pair0.performClick();
        assertEquals(R.drawable.btn_btl_press, shadowOf(pair0.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, mDelayItem[1].B_ItemHide.getVisibility());
        waitFor(() -> holds(0, "0 1 0") && holds(1, "0 1 0"));
        // A second tap undoes the bridge, and both channels return to 0 0 0.
        pair0.performClick();
        assertEquals(R.drawable.btn_btl_normal, shadowOf(pair0.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, mDelayItem[1].B_ItemHide.getVisibility());
        waitFor(() -> holds(0, "0 0 0") && holds(1, "0 0 0"));
        // Once the bridge is undone, raising channel 0 leaves channel 1 at 0.
        mDelayItem[0].B_ItemValInc.performClick();
        assertEquals(0, DataStruct.RcvDeviceData.OUT_CH[1].delay);
        // Tapping the mixed pair changes neither lim_mode: channel 2 stays 1 and channel 3 stays
        // 0.
        dialog.findViewById(R.id.id_b_btl1).performClick();
        assertEquals(1, DataStruct.RcvDeviceData.OUT_CH[2].lim_mode);
        assertEquals(0, DataStruct.RcvDeviceData.OUT_CH[3].lim_mode);
    }

    @Test
    public void linkShowsEachItemAndATapTogglesItAndCloses() throws Exception {
        // Front grouping is preset before launch and no device is started. The front item
        // therefore shows the cancel text, while the rear item shows plain grouping.
        MacCfg.ChannelConFLR = 1;
        activity = launch();
        Dialog dialog = open(R.id.id_b_link, "Link_FRS_DialogFragment");
        assertEquals(activity.getString(R.string.GroupingOfFrontCancel), ((Button) dialog.findViewById(R.id.id_chs_dialog_btn0)).getText().toString());
        assertEquals(activity.getString(R.string.GroupingOfRear), ((Button) dialog.findViewById(R.id.id_chs_dialog_btn1)).getText().toString());
        // A tap flips the front flag from 1 to 0 and closes the dialog.
        dialog.findViewById(R.id.id_chs_dialog_btn0).performClick();
        idle();
        assertEquals(0, MacCfg.ChannelConFLR);
        assertFalse(dialog.isShowing());
        open(R.id.id_b_link, "Link_FRS_DialogFragment").findViewById(R.id.id_chs_dialog_btn2).performClick();
        assertEquals(1, MacCfg.ChannelConSLR);
    }

    @Test
    public void shareSavesTheCurrentGroupAndHandsItOn() throws Exception {
        // No device is started, so saving runs offline with channel 0 set directly to 48.
        DataStruct.RcvDeviceData.OUT_CH[0].delay = 48;
        activity = launch();
        File file = new File(activity.getFilesDir(), "SEFF_share");
        Dialog dialog = open(R.id.id_b_share, "SEFFShare_DialogFragment");
        // Cancel closes the dialog without writing the file or starting an activity.
        touch(dialog.findViewById(R.id.id_b_ssm_cancel));
        assertFalse(dialog.isShowing() || file.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = open(R.id.id_b_share, "SEFFShare_DialogFragment");
        // With the machine option picked while offline, saving only shows the off_line_mode toast.
        dialog.findViewById(R.id.id_llyout_mac_sel).performClick();
        touch(dialog.findViewById(R.id.id_b_ssm_save));
        assertEquals(activity.getString(R.string.off_line_mode), ShadowToast.getTextOfLatestToast());

        // A newly opened dialog saves the current group again. The file then holds that group, and
        // a chooser wraps an ACTION_SEND whose stream has the same content.
        touch(open(R.id.id_b_share, "SEFFShare_DialogFragment").findViewById(R.id.id_b_ssm_save));
        assertEquals(channels("48 0 0"), new String(Files.readAllBytes(file.toPath())));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(channels("48 0 0"), new String(activity.getContentResolver().openInputStream(uri).readAllBytes()));
    }

    @Test
    public void shareOfTheMachineWritesEveryGroupOfTheDevice() throws Exception {
        // Groups 1 and 3 are saved with different channel 0 values, so each group can be told
        // apart in the file.
        start(new String[0], "CH 0 48 0 0", "SAVE 1", "CH 0 96 1 2", "SAVE 3");
        activity = launch();
        waitFor(() -> DataStruct.isConnecting);
        Dialog dialog = open(R.id.id_b_share, "SEFFShare_DialogFragment");
        dialog.findViewById(R.id.id_llyout_mac_sel).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_b_mac_msg).getVisibility());
        touch(dialog.findViewById(R.id.id_b_ssm_save));
        // peekNextStartedActivity waits for the machine share without taking the intent off the
        // queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File file = new File(activity.getFilesDir(), "MacEFF_share");
        // One line is expected per saved group, in ascending order, each prefixed by its number
        // and ": ".
        assertEquals("1: " + channels("48 0 0") + "3: " + channels("96 1 2"), new String(Files.readAllBytes(file.toPath())));
    }
}
