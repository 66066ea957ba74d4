/*
 * Shows five toggle buttons, each tied to a pair of neighbouring output channels in the shared
 * DataStruct.RcvDeviceData.OUT_CH array: button i controls channels 2i and 2i+1. onCreateView
 * inflates the layout and sizes B_BTL. It then runs initView to find the buttons, initClick to
 * attach the listeners, and EnterBTL to paint each button from the pair's current lim_mode. A
 * click flips lim_mode for both channels together, clears their linkgroup_num, repaints the button
 * and reports the button index to the registered listener.
 */
package com.bravinex.mt.lyl_d8.fragment.dialogFragment;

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

import com.bravinex.mt.lyl_d8.R;
import com.bravinex.mt.lyl_d8.datastruct.DataStruct;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class BridageLeftRight_DialogFragment extends DialogFragment {

    private Button[] B_Item = new Button[6];
    private SetOnClickDialogListener mSetOnClickDialogListener;
    private Button Exit;
    private TextView Msg;


    public static final String ST_DataOPT = "ST_DataOPT";
    public static final String ST_Data = "Data";

    public static final int DataOPT_HP = 0;
    public static final int DataOPT_LP = 1;


    private int data = 0;
    private int DataOPT = DataOPT_LP;


    public interface SetOnClickDialogListener {
        void onClickDialogListener(int viewid, boolean bolval);
    }

    public void OnSetOnClickDialogListener(SetOnClickDialogListener listener) {
        mSetOnClickDialogListener = listener;
    }


    private Context mContext;
    private Dialog BTLDialog;
    private View V_BTLDialog;
    private Button[] B_BTL;
    private Button B_Save;
    private Button B_BTL_Exit;
    // Bridge group count; it sets the size of B_BTL and every loop bound, so OUT_CH must hold at
    // least 2 * MAXBTL entries (10 for 5 groups).
    private int MAXBTL = 5; //桥接组数

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog window see-through and title-free, so only the inflated layout's own
        // look is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_btl_settings, container, false);


        // Must be allocated before initView fills it; otherwise initView, initClick and EnterBTL
        // would hit a null array.
        B_BTL = new Button[MAXBTL];

        initView(view);
        initClick();
        // Runs last because it needs the buttons found by initView to reflect the device state.
        EnterBTL();
        return view;
    }

    private void initView(View view) {
        B_BTL[0] = view.findViewById(R.id.id_b_btl0);
        B_BTL[1] = view.findViewById(R.id.id_b_btl1);
        B_BTL[2] = view.findViewById(R.id.id_b_btl2);
        B_BTL[3] = view.findViewById(R.id.id_b_btl3);
        B_BTL[4] = view.findViewById(R.id.id_b_btl4);

        B_Save = view.findViewById(R.id.id_b_btl_save);

        B_BTL_Exit = view.findViewById(R.id.id_b_btl_exit);

    }


    private void initData() {

    }

    /*进入桥接*/
    private void EnterBTL() {
        // Example: i = 2 reads channels 4 and 5; a pair with matching lim_mode 1 shows pressed and
        // matching 0 shows normal, while a mixed pair keeps the layout's default look.
        for (int i = 0; i < MAXBTL; i++) {
            if ((DataStruct.RcvDeviceData.OUT_CH[i * 2].lim_mode == 1)
                    && (DataStruct.RcvDeviceData.OUT_CH[i * 2 + 1].lim_mode == 1)) {
                B_BTL[i].setBackgroundResource(R.drawable.btn_btl_press);
                B_BTL[i].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_press));

            } else if ((DataStruct.RcvDeviceData.OUT_CH[i * 2].lim_mode == 0)
                    && (DataStruct.RcvDeviceData.OUT_CH[i * 2 + 1].lim_mode == 0)) {
                B_BTL[i].setBackgroundResource(R.drawable.btn_btl_normal);
                B_BTL[i].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_normal));

            }
        }

    }

    private void initClick() {
        for (int i = 0; i < MAXBTL; i++) {
            // The loop index is not effectively final, so the listener reads its group index back
            // from the tag instead of capturing i.
            B_BTL[i].setTag(i);
            B_BTL[i].setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int BtlPosition = (int) v.getTag();
                    // Both channels' linkgroup_num is reset on every click, even when a mixed
                    // lim_mode pair leaves the toggle below unchanged.
                    DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2].linkgroup_num = 0;
                    DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2 + 1].linkgroup_num = 0;
                    // Flips the pair as a unit: 1/1 becomes 0/0 and 0/0 becomes 1/1, keeping both
                    // channels of a group in step with the button colour.
                    if ((DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2].lim_mode == 1)
                            && (DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2 + 1].lim_mode == 1)) {
                        DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2].lim_mode = 0;
                        DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2 + 1].lim_mode = 0;

                        B_BTL[BtlPosition].setBackgroundResource(R.drawable.btn_btl_normal);
                        B_BTL[BtlPosition].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_normal));

                    } else if ((DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2].lim_mode == 0)
                            && (DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2 + 1].lim_mode == 0)) {
                        DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2].lim_mode = 1;
                        DataStruct.RcvDeviceData.OUT_CH[BtlPosition * 2 + 1].lim_mode = 1;

                        B_BTL[BtlPosition].setBackgroundResource(R.drawable.btn_btl_press);
                        B_BTL[BtlPosition].setTextColor(getResources().getColor(R.color.output_btl_set_text_color_press));

                    }
                    // The listener gets the group index and true whether or not the state actually
                    // changed.
                    if (mSetOnClickDialogListener != null) {
                        mSetOnClickDialogListener.onClickDialogListener(BtlPosition, true);
                    }
                }
            });
        }
        B_BTL_Exit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit only cancels the dialog; changes made by the toggles stay in OUT_CH.
                getDialog().cancel();
            }
        });
    }


}
