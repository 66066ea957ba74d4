/*
 * Shows a dialog of five toggle buttons, each bridging one pair of adjacent output channels by
 * flipping their lim_mode between 0 and 1 in the shared DataStruct.RcvDeviceData.OUT_CH array.
 * onCreateView inflates the layout, initView collects the buttons, initClick wires them, and
 * EnterBTL paints each button from the current channel data. A tap updates both channels and the
 * button's look together, then reports the button index to the registered listener. Button i maps
 * to channels 2i and 2i+1, so index 4 uses channels 8 and 9.
 */
package com.daltalin.android.dsp808.fragment.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.DataStruct;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class BridageLeftRight_DialogFragment extends DialogFragment
{

    private Context mContext;

    private SetOnClickDialogListener mSetOnClickDialogListener;

    // Stores the one callback that hears about each pair toggle; a later call replaces the earlier
    // listener, and null leaves taps unreported.
    public void OnSetOnClickDialogListener(SetOnClickDialogListener setOnClickDialogListener)
    {
        this.mSetOnClickDialogListener = setOnClickDialogListener;
    }

    private TextView Msg;
    private Button Exit;

    private Button B_Item[] = new Button[6];
    private Dialog BTLDialog;
    private Button B_BTL_Exit;


    public static final String ST_Data = "Data";
    public static final String ST_DataOPT = "ST_DataOPT";
    private int data = 0;
    private int DataOPT = 1;
    public static final int DataOPT_HP = 0;
    public static final int DataOPT_LP = 1;


    private View V_BTLDialog;

    // Number of channel pairs. The loops read OUT_CH up to index 2*MAXBTL-1, which is 9, so that
    // array must hold at least ten channels.
    private int MAXBTL = 5;
    private Button B_BTL[] = new Button[MAXBTL];
    private Button B_Save;
    private int checkid = -1;

    public interface SetOnClickDialogListener
    {

        /**
         * viewid is the index of the tapped pair button (0 to 4), and this dialog always passes
         * true as bolval.
         */
        void onClickDialogListener(int viewid, boolean bolval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A transparent window background lets the layout's own drawable give the dialog its
        // shape, and the title bar is removed before the view is returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_btl_settings, container, false);
        // initView must run first, because initClick and EnterBTL dereference the buttons it
        // fills.
        initView(view);
        initClick();
        EnterBTL();
        return view;
    }

    private void initView(View view)
    {


        B_BTL[0] = view.findViewById(R.id.id_b_btl0);
        B_BTL[1] = view.findViewById(R.id.id_b_btl1);
        B_BTL[2] = view.findViewById(R.id.id_b_btl2);
        B_BTL[3] = view.findViewById(R.id.id_b_btl3);
        B_BTL[4] = view.findViewById(R.id.id_b_btl4);
        B_Save = view.findViewById(R.id.id_b_btl_save);
        B_BTL_Exit = view.findViewById(R.id.id_b_btl_exit);

    }

    private void initData()
    {


    }

    /**
     * 进入到之前建立好的组
     */
    private void EnterBTL()
    {
        for (int i = 0; i < MAXBTL; i++)
        {
            // When both channels of the pair are at 1, the pair counts as bridged; for example,
            // i=1 checks channels 2 and 3.
            if (DataStruct.RcvDeviceData.OUT_CH[(i << 1)].lim_mode == 1 && DataStruct.RcvDeviceData.OUT_CH[(i << 1) + 1].lim_mode == 1)
            {
                B_BTL[i].setBackgroundResource(R.drawable.btn_btl_press);
                B_BTL[i].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_press));
            }

            // A pair whose two channels differ matches neither test, so its button keeps the look
            // the layout gives it.
            if (DataStruct.RcvDeviceData.OUT_CH[(i << 1)].lim_mode == 0 && DataStruct.RcvDeviceData.OUT_CH[(i << 1) + 1].lim_mode == 0)
            {
                B_BTL[i].setBackgroundResource(R.drawable.btn_btl_normal);
                B_BTL[i].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_normal));
            }
        }
    }


    private void initClick()
    {


        for (int i = 0; i < MAXBTL; i++)
        {
            // The tag carries the pair index, so the same listener code serves all five buttons;
            // the tag is unboxed back to int on click.
            B_BTL[i].setTag(i);
            B_BTL[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    int vid = (int) v.getTag();

                    // Both channels' link group is cleared on every tap, even when the lim_mode
                    // toggle below changes nothing.
                    DataStruct.RcvDeviceData.OUT_CH[(vid << 1)].linkgroup_num = 0;
                    DataStruct.RcvDeviceData.OUT_CH[(vid << 1) + 1].linkgroup_num = 0;

                    if (DataStruct.RcvDeviceData.OUT_CH[(vid << 1)].lim_mode == 1 && DataStruct.RcvDeviceData.OUT_CH[(vid << 1) + 1].lim_mode == 1)
                    {

                        DataStruct.RcvDeviceData.OUT_CH[(vid << 1)].lim_mode = 0;
                        DataStruct.RcvDeviceData.OUT_CH[(vid << 1) + 1].lim_mode = 0;
                        B_BTL[vid].setBackgroundResource(R.drawable.btn_btl_normal);
                        B_BTL[vid].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_normal));
                    } else if (DataStruct.RcvDeviceData.OUT_CH[(vid << 1)].lim_mode == 0 && DataStruct.RcvDeviceData.OUT_CH[(vid << 1) + 1].lim_mode == 0)
                    {

                        // This branch runs only when both channels are 0. A mixed pair keeps its
                        // lim_mode and look but still reaches the listener call.
                        DataStruct.RcvDeviceData.OUT_CH[(vid << 1)].lim_mode = 1;
                        DataStruct.RcvDeviceData.OUT_CH[(vid << 1) + 1].lim_mode = 1;
                        B_BTL[vid].setBackgroundResource(R.drawable.btn_btl_press);
                        B_BTL[vid].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_press));
                    }


                    // The listener is told after the data and the button look are updated, so it
                    // sees the new lim_mode values.
                    if (BridageLeftRight_DialogFragment.this.mSetOnClickDialogListener != null)
                    {
                        BridageLeftRight_DialogFragment.this.mSetOnClickDialogListener.onClickDialogListener(vid, true);
                    }
                }
            });
        }


        B_BTL_Exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the dialog with no further changes; toggles already made stay in OUT_CH.
                getDialog().cancel();
            }
        });

    }

}
