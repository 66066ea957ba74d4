/*
 * Robolectric tests of the delay page: rows shown, unit buttons, step buttons, held repeats,
 * slider drags and edits sent to the device. Tests that need a connection call start with the
 * device's channel lines, then launch and wait for DataStruct.isConnecting. The others launch
 * without it and check the offline view. The expected texts fix the scale: 48 delay units show as
 * 1.000 ms, so DataStruct.CurMacMode.Delay.MAX, shown as 20.000 ms, comes to 960 units.
 */
package com.daltalin.android.dsp808;

import static dsptest.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.datastruct.MacCfg;
import com.daltalin.android.dsp808.filemanger.fileview.MyButtion;
import com.daltalin.android.dsp808.viewItem.V_DelayItem;

import java.time.Duration;

import org.junit.Test;

public class DelayPageTest extends AppTestBase {

    private static String text(int row) {
        return mDelayItem[row].B_ItemVal.getText().toString();
    }

    /**
     * Robolectric's shadow gives the resource a background drawable was created from, so tests
     * compare resource ids rather than pixels.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsOneNamedRowPerUsedChannelWithTheDeviceDelays() throws Exception {
        // The device reports channel 0 at 48 and channel 9 at 96. Channel 1, not listed, is
        // expected to show 0.000.
        start(new String[0], "CH 0 48 0 0", "CH 9 96 0 0");
        launch();
        waitFor(() -> DataStruct.isConnecting);
        // There are 16 rows, but only the first 10 are visible, named CH1 to CH10.
        for (int i = 0; i < 16; i++) {
            V_DelayItem row = mDelayItem[i];
            assertEquals(i < 10 ? View.VISIBLE : View.GONE, row.getVisibility());
            if (i < 10) {
                assertEquals("CH" + (i + 1), row.TV_Chn.getText().toString());
            }
        }
        // 48 units give 1.000 ms and 96 give 2.000 ms.
        assertEquals("1.000", text(0));
        assertEquals("0.000", text(1));
        assertEquals("2.000", text(9));
        assertTrue(mDelayItem[0].LLY_Item instanceof MyButtion);
    }

    @Test
    public void startWithoutDeviceGoesOnOffline() throws Exception {
        // With no start call the connection fails, and the page shows the data reset before the
        // test.
        launch();
        assertFalse(DataStruct.isConnecting);
        assertEquals("0.000", text(0));
    }

    @Test
    public void unitButtonsHighlightAndRedrawEveryRow() throws Exception {
        // Set before launch so the page draws them on start: 48 units on row 0 and the maximum on
        // row 5.
        DataStruct.RcvDeviceData.OUT_CH[0].delay = 48;
        DataStruct.RcvDeviceData.OUT_CH[5].delay = DataStruct.CurMacMode.Delay.MAX;
        MainActivity activity = launch();
        int press = activity.getResources().getColor(R.color.delay_unit_text_color_press);
        // For each unit button in turn (cm, inch, ms), the expected text of row 0 (48 units) and
        // row 5 (MAX).
        String[][] shown = {{"35", "692"}, {"14", "273"}, {"1.000", "20.000"}};
        int[] buttons = {R.id.id_b_cm1, R.id.id_b_inch1, R.id.id_b_ms1};
        for (int u = 0; u < 3; u++) {
            activity.findViewById(buttons[u]).performClick();
            for (int b : buttons) {
                android.widget.Button button = activity.findViewById(b);
                // Only the pressed unit button has the press text colour and background; each
                // click must also redraw both rows.
                assertEquals(b == buttons[u], button.getCurrentTextColor() == press);
                assertEquals(b == buttons[u] ? R.drawable.chs_btn_setdunit_press : R.drawable.chs_btn_setdunit_normal, background(button));
            }
            assertEquals(shown[u][0], text(0));
            assertEquals(shown[u][1], text(5));
        }
    }

    @Test
    public void stepsHighlightTheRowAndStopAtTheLimits() throws Exception {
        DataStruct.RcvDeviceData.OUT_CH[3].delay = DataStruct.CurMacMode.Delay.MAX;
        launch();
        // One step up from 0 gives 1 unit, shown as 0.021 ms (1/48 ≈ 0.0208, rounded to three
        // places), and highlights only that row.
        mDelayItem[2].B_ItemValInc.performClick();
        assertEquals(1, DataStruct.RcvDeviceData.OUT_CH[2].delay);
        assertEquals("0.021", text(2));
        assertEquals(R.drawable.layoutc_delay_press, background(mDelayItem[2].LLY_Item));
        assertEquals(R.drawable.layoutc_delay_normal, background(mDelayItem[0].LLY_Item));
        // Two steps down from 1 stop at 0, not -1. A step up from MAX stays at MAX, and that row
        // still becomes the highlighted one.
        mDelayItem[2].B_ItemValSub.performClick();
        mDelayItem[2].B_ItemValSub.performClick();
        assertEquals(0, DataStruct.RcvDeviceData.OUT_CH[2].delay);
        mDelayItem[3].B_ItemValInc.performClick();
        assertEquals(DataStruct.CurMacMode.Delay.MAX, DataStruct.RcvDeviceData.OUT_CH[3].delay);
        assertEquals(R.drawable.layoutc_delay_press, background(mDelayItem[3].LLY_Item));
    }

    @Test
    public void holdingAStepButtonRepeatsUntilRelease() throws Exception {
        launch();
        mDelayItem[1].B_ItemValInc.performLongClick();
        // Repeats fire at one, two and three periods, so three periods plus a 50 ms margin yields
        // exactly three steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MacCfg.LongClickEventTimeMax * 3L + 50));
        assertEquals(3, DataStruct.RcvDeviceData.OUT_CH[1].delay);
        long now = SystemClock.uptimeMillis();
        // Lifting the finger removes the pending repeat, so another second of idle time adds
        // nothing.
        mDelayItem[1].B_ItemValInc.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, DataStruct.RcvDeviceData.OUT_CH[1].delay);
    }

    @Test
    public void draggingASliderSetsItsChannel() throws Exception {
        launch();
        View bar = mDelayItem[4].SB_Item_SeekBar;
        long now = SystemClock.uptimeMillis();
        // A down touch at half the width gives MAX/2 = 480 units, shown as 10.000 ms, and selects
        // row 4 as MacCfg.OutputChannelSel.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        assertEquals(DataStruct.CurMacMode.Delay.MAX / 2, DataStruct.RcvDeviceData.OUT_CH[4].delay);
        assertEquals("10.000", text(4));
        assertEquals(4, MacCfg.OutputChannelSel);
    }

    @Test
    public void editsReachTheDevice() throws Exception {
        start(new String[0], "CH 0 48 0 0");
        launch();
        waitFor(() -> DataStruct.isConnecting);
        // Row 0 steps from 48 to 49. Row 1 is then touched at its right edge, which gives the
        // maximum, 960.
        mDelayItem[0].B_ItemValInc.performClick();
        View bar = mDelayItem[1].SB_Item_SeekBar;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        // No explicit send happens here. The wait passes once the device holds both values,
        // delivered by the SendChanged that DataOptUtil runs every 200 ms.
        waitFor(() -> holds(0, "49 0 0") && holds(1, "960 0 0"));
    }
}
