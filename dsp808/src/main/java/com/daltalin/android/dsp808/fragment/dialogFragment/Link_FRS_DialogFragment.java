/*
 * Shows a dialog with three buttons for grouping or ungrouping the front, rear and sub channel
 * pairs, labelled from MacCfg.ChannelConFLR, ChannelConRLR and ChannelConSLR. Each button reports
 * its index (0 front, 1 rear, 2 sub) to the registered listener and then closes the dialog. The
 * dialog itself never writes MacCfg, so acting on the choice is left to the listener.
 */
package com.daltalin.android.dsp808.fragment.dialogFragment;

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

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.MacCfg;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class Link_FRS_DialogFragment extends DialogFragment
{

    private SetOnClickDialogListener mSetOnClickDialogListener;

    // Stores the callback. Without one, the three item buttons do nothing when tapped.
    public void OnSetOnClickDialogListener(SetOnClickDialogListener setOnClickDialogListener)
    {
        this.mSetOnClickDialogListener = setOnClickDialogListener;
    }

    private TextView Msg;
    private Button Exit;

    private Button B_Item[] = new Button[6];


    public static final String ST_Data = "Data";
    public static final String ST_DataOPT = "ST_DataOPT";
    private int data = 0;
    private int DataOPT = 1;
    public static final int DataOPT_HP = 0;
    public static final int DataOPT_LP = 1;

    public interface SetOnClickDialogListener
    {

        /**
         * viewid is the tapped item index from 0 to 2, and bolval is always true here.
         */
        void onClickDialogListener(int viewid, boolean bolval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A transparent window background lets the layout draw its own frame, and the title bar is
        // removed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.chs_dialog_linkfrs, container, false);
        initView(view);
        initData();
        initClick();
        return view;
    }

    private void initView(View view)
    {
        // Exit closes the dialog without calling the listener.
        Exit = view.findViewById(R.id.id_chs_dialog_exit);

        Exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().cancel();
            }
        });
        Msg = view.findViewById(R.id.id_text_msg);


        B_Item[0] = view.findViewById(R.id.id_chs_dialog_btn0);
        B_Item[1] = view.findViewById(R.id.id_chs_dialog_btn1);
        B_Item[2] = view.findViewById(R.id.id_chs_dialog_btn2);


        // A value of 1 means the front pair is grouped, so the button shows the cancel label in
        // the press colour; any other value shows the grouping label in the normal colour. Labels
        // are set once here and do not follow later changes to MacCfg while the dialog is open.
        if (MacCfg.ChannelConFLR == 1)
        {

            B_Item[0].setText(getString(R.string.GroupingOfFrontCancel));
            B_Item[0].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else
        {
            B_Item[0].setText(getString(R.string.GroupingOfFront));
            B_Item[0].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }

        if (MacCfg.ChannelConRLR == 1)
        {

            B_Item[1].setText(getString(R.string.GroupingOfRearCancel));
            B_Item[1].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else
        {
            B_Item[1].setText(getString(R.string.GroupingOfRear));
            B_Item[1].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }


        if (MacCfg.ChannelConSLR == 1)
        {


            B_Item[2].setText(getString(R.string.GroupingOfSubCancel));
            B_Item[2].setTextColor(getResources().getColor(R.color.color_dialogItemTextPress));
        } else
        {
            B_Item[2].setText(getString(R.string.GroupingOfSub));
            B_Item[2].setTextColor(getResources().getColor(R.color.color_dialogItemTextNormal));
        }

        for (int i = 0; i < 3; i++)
        {
            // The tag holds the index 0 to 2 that is passed to the listener.
            B_Item[i].setTag(i);
            B_Item[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {


                    int vid = (int) v.getTag();

                    // The dialog closes only after a listener has been told. With no listener set,
                    // the tap is ignored and the dialog stays open.
                    if (Link_FRS_DialogFragment.this.mSetOnClickDialogListener != null)
                    {
                        Link_FRS_DialogFragment.this.mSetOnClickDialogListener.onClickDialogListener(vid, true);
                        getDialog().cancel();
                    }

                }
            });

        }
    }

    private void initData()
    {

    }

    private void initClick()
    {
    }


}
