/*
 * Robolectric base for the app tests. Before each test it resets the shared DataStruct and MacCfg
 * state and waits for the Link executor to drain. launch() builds MainActivity, takes the delay
 * fragment's rows, and waits again for the work that start-up queued.
 */
package com.daltalin.android.dsp808;

import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.datastruct.MacCfg;
import com.daltalin.android.dsp808.fragment.DelayItemFragment;
import com.daltalin.android.dsp808.operation.DataOptUtil;
import com.daltalin.android.dsp808.viewItem.V_DelayItem;

import dsptest.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a user does, from a clean state, with no stand-in left running after a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The rows of the launched delay page. */
    static V_DelayItem[] mDelayItem;

    @Before
    public void resetApp() throws Exception {
        DataStruct.isConnecting = false;
        DataStruct.RcvDeviceData = new DataStruct.DeviceData();
        DataStruct.DefaultDeviceData = new DataStruct.DeviceData();
        MacCfg.bool_Encryption = false;
        MacCfg.OutputChannelSel = MacCfg.ChannelConFLR = MacCfg.ChannelConRLR = MacCfg.ChannelConSLR = 0;
        // An empty task on the single-thread Link returns only after every task queued before it,
        // so no exchange from an earlier test runs into this one.
        DataOptUtil.Link.submit(() -> { }).get();
    }

    @After
    public void stopDevice() throws Exception {
        // @After runs after every test, whether it passed or failed.
        StandIn.stop();
    }

    static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mDelayItem = ((DelayItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_delay)).mDelayItem;
        // Lets the tasks queued while the activity started finish before the test acts.
        DataOptUtil.Link.submit(() -> { }).get();
        StandIn.idle();
        return activity;
    }
}
