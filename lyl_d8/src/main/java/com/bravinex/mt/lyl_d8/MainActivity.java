/*
 * Hosts the delay page fragment and starts the device connection, with two dialogs opened from
 * buttons above the page. The BTL dialog's callback only redraws the delay page. The link dialog's
 * callback flips one of MacCfg's three grouping flags between 0 and 1. Both callbacks and the
 * connection's Runnable call FlashPageUI, which uses views bound in the fragment's onCreateView,
 * so they assume that method has already run.
 */
package com.bravinex.mt.lyl_d8;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravinex.mt.lyl_d8.datastruct.MacCfg;
import com.bravinex.mt.lyl_d8.fragment.DelayItemFragment;
import com.bravinex.mt.lyl_d8.fragment.dialogFragment.BridageLeftRight_DialogFragment;
import com.bravinex.mt.lyl_d8.fragment.dialogFragment.Link_FRS_DialogFragment;
import com.bravinex.mt.lyl_d8.operation.DataOptUtil;

/**
 * The start: the delay page with the BTL and link buttons above it, connected to the device.
 */
public class MainActivity extends FragmentActivity {
    private DelayItemFragment mDelayItemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDelayItemFragment = new DelayItemFragment();
        // commit is applied later on the main thread, so the fragment's view does not exist yet
        // when onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.id_fragment_delay, mDelayItemFragment).commit();

        findViewById(R.id.id_b_btl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridageLeftRight_DialogFragment mBTLDialog = new BridageLeftRight_DialogFragment();
                // The dialog is shown through the platform fragment manager under this tag, not
                // the support one that holds the delay fragment. The listener is attached after
                // show.
                mBTLDialog.show(getFragmentManager(), "BridageLeftRight_DialogFragment");
                mBTLDialog.OnSetOnClickDialogListener(new BridageLeftRight_DialogFragment.SetOnClickDialogListener() {
                    @Override
                    public void onClickDialogListener(int viewid, boolean bolval) {
                        mDelayItemFragment.FlashPageUI();
                    }
                });
            }
        });

        findViewById(R.id.id_b_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Link_FRS_DialogFragment mLinkDialog = new Link_FRS_DialogFragment();
                mLinkDialog.show(getFragmentManager(), "Link_FRS_DialogFragment");
                mLinkDialog.OnSetOnClickDialogListener(new Link_FRS_DialogFragment.SetOnClickDialogListener() {
                    @Override
                    public void onClickDialogListener(int viewid, boolean bolval) {
                        // viewid 0 is front, 1 is rear, and any other value is sub; bolval is
                        // ignored. For example, a ChannelConFLR of 1 becomes 0.
                        if (viewid == 0) {
                            MacCfg.ChannelConFLR = MacCfg.ChannelConFLR == 1 ? 0 : 1;
                        } else if (viewid == 1) {
                            MacCfg.ChannelConRLR = MacCfg.ChannelConRLR == 1 ? 0 : 1;
                        } else {
                            MacCfg.ChannelConSLR = MacCfg.ChannelConSLR == 1 ? 0 : 1;
                        }
                    }
                });
            }
        });

        // The Runnable only redraws the delay page. It reads mDelayItemFragment, which was
        // assigned above before this call.
        DataOptUtil.ConnectDevice(this, new Runnable() {
            @Override
            public void run() {
                mDelayItemFragment.FlashPageUI();
            }
        });
    }
}
