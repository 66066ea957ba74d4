/*
 * Shows a three-option dialog for front, rear and sub channel grouping. Each button's label and
 * colour are chosen from the MacCfg.ChannelConFLR, ChannelConRLR and ChannelConSLR flags. A flag
 * of 1 shows the cancel wording in the pressed colour, and any other value shows the plain wording
 * in the normal colour. The dialog changes no MacCfg state itself: a click passes the button index
 * to the registered listener and closes the dialog, and the listener decides what to do.
 */
package com.bravinex.mt.lyl_d8.fragment.dialogFragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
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
import com.bravinex.mt.lyl_d8.datastruct.MacCfg;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class Link_FRS_DialogFragment extends DialogFragment {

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


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog window see-through and title-free, so only the inflated layout's own
        // look shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.chs_dialog_linkfrs, container, false);
        initView(view);
        initData();
        initClick();
        return view;
    }

    private void initView(View view) {
        // Exit closes the dialog without calling the listener.
        Exit = view.findViewById(R.id.id_chs_dialog_exit);
        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        Msg = view.findViewById(R.id.id_text_msg);

        B_Item[0] = view.findViewById(R.id.id_chs_dialog_btn0);
        B_Item[1] = view.findViewById(R.id.id_chs_dialog_btn1);
        B_Item[2] = view.findViewById(R.id.id_chs_dialog_btn2);

        // Example: with ChannelConFLR = 1 the first button offers to cancel front grouping; with 0
        // it offers to create it.
        if (MacCfg.ChannelConFLR == 1) {
            B_Item[0].setText(getString(R.string.GroupingOfFrontCancel));
            B_Item[0].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else {
            B_Item[0].setText(getString(R.string.GroupingOfFront));
            B_Item[0].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }
        if (MacCfg.ChannelConRLR == 1) {
            B_Item[1].setText(getString(R.string.GroupingOfRearCancel));
            B_Item[1].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else {
            B_Item[1].setText(getString(R.string.GroupingOfRear));
            B_Item[1].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }
        if (MacCfg.ChannelConSLR == 1) {
            B_Item[2].setText(getString(R.string.GroupingOfSubCancel));
            B_Item[2].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else {
            B_Item[2].setText(getString(R.string.GroupingOfSub));
            B_Item[2].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }

        // Tags 0, 1 and 2 follow the front, rear, sub order used above, so the listener receives 0
        // for front, 1 for rear and 2 for sub.
        for (int i = 0; i < 3; i++) {
            B_Item[i].setTag(i);
            B_Item[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vid = (int) v.getTag();
                    // The dialog closes only when a listener is registered; without one, tapping
                    // an option does nothing.
                    if (mSetOnClickDialogListener != null) {
                        mSetOnClickDialogListener.onClickDialogListener(vid, true);
                        getDialog().cancel();
                    }
                }
            });
        }

    }

    private void initData() {
    }


    private void initClick() {
    }


}
