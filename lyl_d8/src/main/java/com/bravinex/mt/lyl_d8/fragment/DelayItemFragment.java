/*
 * Shows a delay row for each used output channel and edits the delays stored in
 * DataStruct.RcvDeviceData.OUT_CH through plus/minus buttons with long-press repeat and per-row
 * seek bars. Edits share MacCfg.OutputChannelSel: a listener selects its row's channel from the
 * view tag, then the step methods change that channel's delay, clamped to 0..CurMacMode.Delay.MAX,
 * and redraw. Values are shown in centimetres, milliseconds or inches according to DelayUnit. When
 * the device mode supports encryption and MacCfg.bool_Encryption is set, the rows show zero, and
 * the encryption button opens dialogs that save group 0 or restore default delays.
 */
package com.bravinex.mt.lyl_d8.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.bravinex.mt.lyl_d8.R;
import com.bravinex.mt.lyl_d8.datastruct.DataStruct;
import com.bravinex.mt.lyl_d8.datastruct.MacCfg;
import com.bravinex.mt.lyl_d8.fragment.dialogFragment.LoadingDialogFragment;
import com.bravinex.mt.lyl_d8.fragment.dialogFragment.SetEncryptionCleanDialogFragment;
import com.bravinex.mt.lyl_d8.fragment.dialogFragment.SetEncryptionDialogFragment;
import com.bravinex.mt.lyl_d8.operation.DataOptUtil;
import com.bravinex.mt.lyl_d8.tools.EQ_SeekBar;
import com.bravinex.mt.lyl_d8.tools.LongCickButton;
import com.bravinex.mt.lyl_d8.viewItem.V_DelayItem;

import java.text.DecimalFormat;

public class DelayItemFragment extends Fragment {

    /**
     * Number of delay rows bound from the layout; loops that touch every row, visible or not, use
     * this count, while loops over values use OUT_CH_MAX_USE.
     */
    private static int MaxDelay = 16;
    /**
     * The rows of this fragment's view, bound by initView on each onCreateView. Indexed by output
     * channel; only the first OUT_CH_MAX_USE slots are shown.
     */
    public V_DelayItem[] mDelayItem = new V_DelayItem[MaxDelay];
    public static V_DelayItem[] B_DelayBTL = new V_DelayItem[5];

    private Button B_CM1, B_MS1, B_Inch1, encryption;
    /**
     * Selected display unit: 1 centimetres, 2 milliseconds (the start value), 3 inches;
     * SetDelayUnit1 and ChannelShowDelay both switch on it.
     */
    private int DelayUnit = 2;

    private Context mContext;          //上下文对象
    private Toast mToast;              //Toast对象




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.chs_fragment_delayitem, container, false);
        // The application context is what ToastMsg builds its Toast with.
        mContext = getActivity().getApplicationContext();
        // initView must run first: initConfigMac, AddItemPageListener and FlashPageUI all
        // dereference the rows and buttons it binds.
        initView(view);
        initConfigMac();
        AddItemPageListener();
        FlashPageUI();
        return view;
    }

    /**
     * Redraws the page from shared state. With encryption supported by the device mode and
     * switched on, the real delays are masked: every one of the MaxDelay rows shows 0 and the
     * encryption button is offered; otherwise the button is hidden and FlashChannelUI draws the
     * stored values.
     */
    public void FlashPageUI() {
        if (DataStruct.CurMacMode.BOOL_ENCRYPTION) {
            if (MacCfg.bool_Encryption) {
                encryption.setVisibility(View.VISIBLE);
                for (int i = 0; i < MaxDelay; i++) {
                    mDelayItem[i].SB_Item_SeekBar.setProgress(0);
                    mDelayItem[i].B_ItemVal.setText(String.valueOf(0));
                }
            } else {
                encryption.setVisibility(View.GONE);
                FlashChannelUI();
            }
        } else {
            encryption.setVisibility(View.GONE);
            FlashChannelUI();
        }
    }

    /**
     * Highlights the selected row, then writes each used channel's stored delay into its text,
     * converted by ChannelShowDelay, and into its seek bar.
     */
    public void FlashChannelUI() {
        FlashItemChannelSel();
        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
            mDelayItem[i].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[i].delay));
            System.out.println("BUG DataStruct.RcvDeviceData.OUT_CH[i].delay\t" + DataStruct.RcvDeviceData.OUT_CH[i].delay);
            mDelayItem[i].SB_Item_SeekBar.setProgress(DataStruct.RcvDeviceData.OUT_CH[i].delay);
        }
        // Checks outputs in pairs (0,1), (2,3) up to (8,9): when both outputs of a pair have
        // lim_mode 1, the odd row's B_ItemHide is shown, otherwise hidden; e.g. lim_mode 1 on
        // channels 2 and 3 shows it on row 3 only.
        for (int j = 0; j < 5; j++) {
            System.out.println("BUG DataStruct.RcvDeviceData.OUT_CH[j * 2].lim_mode\t" + DataStruct.RcvDeviceData.OUT_CH[j * 2].lim_mode + "\tDataStruct.RcvDeviceData.OUT_CH[j * 2 + 1].lim_mode == 1" + DataStruct.RcvDeviceData.OUT_CH[j * 2 + 1].lim_mode);
            if ((DataStruct.RcvDeviceData.OUT_CH[j * 2].lim_mode == 1) && (DataStruct.RcvDeviceData.OUT_CH[j * 2 + 1].lim_mode == 1)) {
                mDelayItem[j * 2 + 1].B_ItemHide.setVisibility(View.VISIBLE);
            } else
                mDelayItem[j * 2 + 1].B_ItemHide.setVisibility(View.GONE);
        }
    }

    /**
     * 通用显示Toast的方法
     */
    private void ToastMsg(String Msg) {
        //引用同一Toast
        if (mToast != null) {
            // Updating the existing Toast means rapid calls replace the text on screen rather than
            // queuing one Toast per message.
            mToast.setText(Msg);
        } else {
            mToast = Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Acts only while DataStruct.isConnecting is set; offline it just shows the off-line toast.
     * The first dialog's callback takes one of two paths chosen by recallFlag.
     */
    private void showEncryptionDialog() {
        if (DataStruct.isConnecting) {
            final SetEncryptionDialogFragment setEncryptionDialogFragment = new SetEncryptionDialogFragment();
            setEncryptionDialogFragment.show(getActivity().getFragmentManager(), "setEncryptionDialogFragment");
            setEncryptionDialogFragment.OnSetEncryptionDialogFragmentChangeListener(new SetEncryptionDialogFragment.OnEncryptionDialogFragmentClickListener() {
                @Override
                public void onEncryptionClickListener(boolean Encryptionflag, boolean recallFlag) {
                    // recallFlag false: group 0 is saved whichever value Encryptionflag has, then
                    // a loading dialog is shown and the page redrawn, which masks or unmasks the
                    // delays according to the current flags.
                    if (!recallFlag) {
                        if (Encryptionflag) {
                            DataOptUtil.SaveGroupData(0);
                        } else {
                            DataOptUtil.SaveGroupData(0);
                        }
                        LoadingDialogFragment mvLoadingDialog = new LoadingDialogFragment();
                        mvLoadingDialog.show(getActivity().getFragmentManager(), "mvLoadingDialog");
                        FlashPageUI();
                    } else {
                        // recallFlag true: a second confirmation dialog opens, and nothing changes
                        // unless it reports EncryptionCleanflag true.
                        SetEncryptionCleanDialogFragment setEncryptionCleanDialogFragment = new SetEncryptionCleanDialogFragment();
                        setEncryptionCleanDialogFragment.show(getActivity().getFragmentManager(), "setEncryptionCleanDialogFragment");
                        setEncryptionCleanDialogFragment.OnSetEncryptionDialogCleanFragmentChangeListener(new SetEncryptionCleanDialogFragment.OnEncryptionCleanDialogFragmentClickListener() {
                            @Override
                            public void onEncryptionCleanClickListener(boolean EncryptionCleanflag) {
                                if (EncryptionCleanflag) {
                                    // Copies the values, so later edits leave DefaultDeviceData as
                                    // it is. Covers OUT_CH_MAX channels, not just the used ones.
                                    for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX; i++) {
                                        DataStruct.RcvDeviceData.OUT_CH[i].delay = DataStruct.DefaultDeviceData.OUT_CH[i].delay;
                                        DataStruct.RcvDeviceData.OUT_CH[i].lim_mode = DataStruct.DefaultDeviceData.OUT_CH[i].lim_mode;
                                        DataStruct.RcvDeviceData.OUT_CH[i].linkgroup_num = DataStruct.DefaultDeviceData.OUT_CH[i].linkgroup_num;
                                    }
                                    // After delay, lim_mode and link group are restored from the
                                    // defaults, group 0 is saved and ComparedToSendData(false) is
                                    // called before the page is redrawn with the restored values.
                                    DataOptUtil.SaveGroupData(0);
                                    DataOptUtil.ComparedToSendData(false);
                                    LoadingDialogFragment mvLoadingDialog = new LoadingDialogFragment();
                                    mvLoadingDialog.show(getActivity().getFragmentManager(), "mvLoadingDialog");
                                    FlashPageUI();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            ToastMsg(getResources().getString(R.string.off_line_mode));
        }
    }


    /**
     * Binds the MaxDelay rows and tags each row's child views with the row index, which the shared
     * listeners read back as the channel number; every id must exist in the layout, since later
     * loops dereference all sixteen rows.
     */
    private void initView(View view) {
        B_CM1 = view.findViewById(R.id.id_b_cm1);
        B_MS1 = view.findViewById(R.id.id_b_ms1);
        B_Inch1 = view.findViewById(R.id.id_b_inch1);
        encryption = view.findViewById(R.id.id_b_encryption);

        mDelayItem[0] = view.findViewById(R.id.id_delay_0);
        mDelayItem[1] = view.findViewById(R.id.id_delay_1);
        mDelayItem[2] = view.findViewById(R.id.id_delay_2);
        mDelayItem[3] = view.findViewById(R.id.id_delay_3);
        mDelayItem[4] = view.findViewById(R.id.id_delay_4);
        mDelayItem[5] = view.findViewById(R.id.id_delay_5);
        mDelayItem[6] = view.findViewById(R.id.id_delay_6);
        mDelayItem[7] = view.findViewById(R.id.id_delay_7);
        mDelayItem[8] = view.findViewById(R.id.id_delay_8);
        mDelayItem[9] = view.findViewById(R.id.id_delay_9);
        mDelayItem[10] = view.findViewById(R.id.id_delay_10);
        mDelayItem[11] = view.findViewById(R.id.id_delay_11);
        mDelayItem[12] = view.findViewById(R.id.id_delay_12);
        mDelayItem[13] = view.findViewById(R.id.id_delay_13);
        mDelayItem[14] = view.findViewById(R.id.id_delay_14);
        mDelayItem[15] = view.findViewById(R.id.id_delay_15);
        for (int i = 0; i < MaxDelay; i++) {
            mDelayItem[i].TV_Chn.setTag(i);
            mDelayItem[i].LLY_Item.setTag(i);
            mDelayItem[i].LRY_Item.setTag(i);
            mDelayItem[i].B_ItemPolar.setTag(i);
            mDelayItem[i].B_ItemValInc.setTag(i);
            mDelayItem[i].B_ItemValSub.setTag(i);
            mDelayItem[i].B_ItemVal.setTag(i);
            mDelayItem[i].SB_Item_SeekBar.setTag(i);
            mDelayItem[i].B_ItemHide.setTag(i);
        }

    }

    /**
     * Hides all rows, then shows and names the first OUT_CH_MAX_USE, so that count must not exceed
     * MaxDelay; e.g. with 8 used outputs, rows 8 to 15 stay hidden.
     */
    private void initConfigMac() {
        for (int i = 0; i < MaxDelay; i++) {
            mDelayItem[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
            mDelayItem[i].setVisibility(View.VISIBLE);
            mDelayItem[i].TV_Chn.setText(DataStruct.CurMacMode.Out.Name[i]);
        }

    }

    /**
     * Resets all three unit buttons to the normal look, then gives the one matching DelayUnit the
     * pressed look; an unknown unit leaves all three normal.
     */
    void SetDelayUnit1() {
        B_CM1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_normal));
        B_MS1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_normal));
        B_Inch1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_normal));
        B_CM1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
        B_MS1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
        B_Inch1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
        switch (DelayUnit) {
            case 1:
                B_CM1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);
                B_CM1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_press));
                break;
            case 2:
                B_MS1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);
                B_MS1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_press));
                break;
            case 3:
                B_Inch1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);
                B_Inch1.setTextColor(getResources().getColor(R.color.delay_unit_text_color_press));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the highlight on every used row before marking the row of MacCfg.OutputChannelSel,
     * which must index a bound row.
     */
    void FlashItemChannelSel() {
        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
            mDelayItem[i].LLY_Item.setBackgroundResource(R.drawable.layoutc_delay_normal);
        }
        mDelayItem[MacCfg.OutputChannelSel].LLY_Item.setBackgroundResource(R.drawable.layoutc_delay_press);
    }

    /**
     * Steps the selected channel's delay up by one, capped at CurMacMode.Delay.MAX (at MAX it
     * stays at MAX), updates that row, then FlashChannelUI redraws every used row and the
     * highlight.
     */
    void ItemIN_ValInc() {
        DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay++;
        if (DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay > DataStruct.CurMacMode.Delay.MAX) {
            DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = DataStruct.CurMacMode.Delay.MAX;
        }
        mDelayItem[MacCfg.OutputChannelSel].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay));
        mDelayItem[MacCfg.OutputChannelSel].SB_Item_SeekBar.setProgress(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay);
        FlashChannelUI();
    }

    /**
     * Steps the selected channel's delay down by one, floored at 0, so a press at 0 leaves it at
     * 0, then redraws as ItemIN_ValInc does.
     */
    void ItemIN_ValSub() {
        DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay--;
        if (DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay < 0) {
            DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = 0;
        }
        mDelayItem[MacCfg.OutputChannelSel].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay));
        mDelayItem[MacCfg.OutputChannelSel].SB_Item_SeekBar.setProgress(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay);
        FlashChannelUI();
    }

    public void AddItemPageListener() {
        encryption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEncryptionDialog();
            }
        });
        // Each unit button stores its unit, restyles the three buttons and redraws, so every value
        // text is converted to the new unit; the stored delays do not change.
        B_CM1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DelayUnit = 1;
                SetDelayUnit1();
                FlashPageUI();
            }
        });
        B_MS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DelayUnit = 2;
                SetDelayUnit1();
                FlashPageUI();
            }
        });
        B_Inch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DelayUnit = 3;
                SetDelayUnit1();
                FlashPageUI();
            }
        });
        // Listeners go only on used rows; each reads the row index from the tag on the pressed
        // view, so one listener body serves every channel.
        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
            mDelayItem[i].B_ItemValInc.setTag(i);
            mDelayItem[i].B_ItemValSub.setTag(i);
            mDelayItem[i].B_ItemValInc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting first matters: ItemIN_ValInc works on MacCfg.OutputChannelSel, not
                    // on the pressed row directly.
                    MacCfg.OutputChannelSel = (Integer) v.getTag();
                    ItemIN_ValInc();
                }
            });
            mDelayItem[i].B_ItemValInc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MacCfg.OutputChannelSel = (Integer) v.getTag();
                    // Starts the button's repeat; returning false reports the long click as not
                    // handled to the view framework.
                    mDelayItem[MacCfg.OutputChannelSel].B_ItemValInc.setStart();
                    return false;
                }
            });
            // Repeated steps act on whichever channel is selected at that moment; they do not read
            // the tag themselves and rely on the long-click handler having selected the row.
            mDelayItem[i].B_ItemValInc.setOnLongTouchListener(new LongCickButton.LongTouchListener() {
                @Override
                public void onLongTouch() {
                    ItemIN_ValInc();
                }
            }, MacCfg.LongClickEventTimeMax);

            mDelayItem[i].B_ItemValSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MacCfg.OutputChannelSel = (Integer) v.getTag();
                    ItemIN_ValSub();
                }
            });

            mDelayItem[i].B_ItemValSub.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MacCfg.OutputChannelSel = (Integer) v.getTag();
                    mDelayItem[MacCfg.OutputChannelSel].B_ItemValSub.setStart();
                    return false;
                }
            });
            mDelayItem[i].B_ItemValSub.setOnLongTouchListener(new LongCickButton.LongTouchListener() {
                @Override
                public void onLongTouch() {
                    ItemIN_ValSub();
                }
            }, MacCfg.LongClickEventTimeMax);

        }
        // Caps each used row's seek bar at the device's maximum delay, so the slider range matches
        // the clamp in ItemIN_ValInc.
        for (int j = 0; j < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; j++) {
            mDelayItem[j].SB_Item_SeekBar.setProgressMax(DataStruct.CurMacMode.Delay.MAX);
            mDelayItem[j].SB_Item_SeekBar.setOnSeekBarChangeListener(new EQ_SeekBar.OnMSBEQSeekBarChangeListener() {
                @Override
                public void onProgressChanged(EQ_SeekBar mvs_SeekBar, int progress, boolean fromUser) {
                    int ch = (Integer) mvs_SeekBar.getTag();
                    // Moving another row's slider makes that row the selected channel and moves
                    // the highlight before its delay is written.
                    if (ch != MacCfg.OutputChannelSel) {
                        MacCfg.OutputChannelSel = ch;
                        FlashItemChannelSel();
                    }
                    // The slider position is stored as the delay with no further clamp, relying on
                    // the slider's own range; FlashPageUI then redraws the whole page.
                    DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = progress;
                    mDelayItem[MacCfg.OutputChannelSel].B_ItemVal.setText(ChannelShowDelay(progress));
                    FlashPageUI();
                }
            });
        }

    }

    /**
     * Formats a delay in the unit picked by DelayUnit; any other unit leaves the text empty.
     */
    private String ChannelShowDelay(int timedelay) {
        String delaytimes = new String();
        switch (DelayUnit) {
            case 1:
                delaytimes = CountDelayCM(timedelay);
                break;
            case 2:
                delaytimes = CountDelayMs(timedelay);
                break;
            case 3:
                delaytimes = CountDelayInch(timedelay);
                break;
            default:
                break;
        }
        return delaytimes;
    }

    // Delay samples at 48 kHz converted to a distance in centimetres, rounded half up
    private String CountDelayCM(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        // Time is in milliseconds (num / 48). The speed of sound 331 + 0.6 × 25 = 346 m/s is
        // divided by 1000 to give metres per millisecond, then multiplied by 100 for centimetres.
        // Example: num 48 gives 1 ms and 34.6 cm, which rounds to 35.
        float Time = (float) (num / 48.0);
        float LMT = (float) (((25 * 0.6) + 331.0) / 1000.0 * Time) * 100;
        // Rounds half up: the value is scaled by 10 and truncated, and a tenths digit of 5 or more
        // adds one to the whole part.
        int fr = (int) (LMT * 10.0f);
        int ri;
        if ((fr % 10) >= 5)
            ri = (fr / 10) + 1;
        else
            ri = (fr / 10);
        return decimalFormat.format(ri);
    }

    /**
     * Milliseconds with three decimals: num × 10000 / 48 in integer arithmetic keeps a fourth
     * decimal, which rounds the third half up. Example: num 100 gives 20833, whose last digit 3
     * rounds down to 2083, shown as 2.083.
     */
    private String CountDelayMs(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        int fr = num * 10000 / 48;
        int ri;
        if ((fr % 10) >= 5)
            ri = (fr / 10) + 1;
        else
            ri = (fr / 10);
        return decimalFormat.format(ri / (1000.0));
    }

    /**
     * Inches: the delay in metres from the same 331 + 0.6 × 25 m/s speed of sound, times 3.2808
     * feet per metre and 12 inches per foot, rounded half up as in CountDelayCM. Example: num 48
     * gives 0.346 m, about 13.62 in, shown as 14.
     */
    private String CountDelayInch(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        float base = 331;
        // At exactly the maximum delay the base speed becomes 331.4 m/s instead of 331.
        if (num == DataStruct.CurMacMode.Delay.MAX)
            base = 331.4f;
        float Time = (float) (num / 48.0);
        float LMT = (float) (((25 * 0.6) + base) / 1000.0 * Time);
        float LFT = (float) (LMT * 3.2808 * 12);
        int fr = (int) (LFT * 10.0f);
        int ri;
        if ((fr % 10) >= 5)
            ri = (fr / 10) + 1;
        else
            ri = (fr / 10);
        return decimalFormat.format(ri);
    }
}
