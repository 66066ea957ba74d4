/*
 * Shows a share dialog where the user picks between sharing a single effect file or a whole MAC
 * group, then confirms or cancels. The two choice rows set bool_ShareFileType (false for single,
 * true for MAC) and swap the check images, and choosing MAC also reveals a message line. The Save
 * and Cancel buttons draw their own pressed state through touch listeners and act only when the
 * finger lifts inside them. On a confirmed save, the choice is written to shared DataStruct fields
 * before the work is handed to DataOptUtil.ReadMacGroup or ShareEffData.
 */
package com.daltalin.android.dsp808.fragment.dialogFragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.operation.DataOptUtil;

/**
 * 选择Mac文件弹出dialog_工具类
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class SEFFShare_DialogFragment extends DialogFragment
{


    private SetOnClickDialogListener mSetOnClickDialogListener;

    // Keeps one callback, replaced by each call. Both Save and Cancel report through it.
    public void OnSetOnClickDialogListener(SetOnClickDialogListener setOnClickDialogListener)
    {
        this.mSetOnClickDialogListener = setOnClickDialogListener;
    }

    private Button B_ShareSM_Save, B_ShareSM_Cancel, B_ShareSM_Single, B_ShareSM_MAC;
    private TextView TV_ShareSM_Msg;
    private EditText ET_ShareSM_Detials, ET_ShareSM_FileName;
    private LinearLayout LY_ShareSM_Single, LY_ShareSM_MAC;

    // false selects single-file sharing and true selects MAC sharing; the value is read only when
    // Save is released.
    private boolean bool_ShareFileType;
    private String ShareSM_Detials = "";


    public interface SetOnClickDialogListener
    {

        /**
         * Save and Cancel both call this with viewid 0 and bolval true.
         */
        void onClickDialogListener(int viewid, boolean bolval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView has to run before initClick, which sets listeners on the views that initView
        // looks up.
        View view = inflater.inflate(R.layout.chs_dialog_share_singlemac_file, container, false);
        initView(view);
        initData();
        initClick();
        return view;
    }

    private void initView(View V_ShareSMacFile)
    {

        B_ShareSM_Save = V_ShareSMacFile.findViewById(R.id.id_b_ssm_save);
        B_ShareSM_Cancel = V_ShareSMacFile.findViewById(R.id.id_b_ssm_cancel);
        LY_ShareSM_Single = V_ShareSMacFile.findViewById(R.id.id_llyout_single_sel);
        LY_ShareSM_MAC = V_ShareSMacFile.findViewById(R.id.id_llyout_mac_sel);

        B_ShareSM_Single = V_ShareSMacFile.findViewById(R.id.id_b_sel_single);
        B_ShareSM_MAC = V_ShareSMacFile.findViewById(R.id.id_b_sel_mac);
        TV_ShareSM_Msg = V_ShareSMacFile.findViewById(R.id.id_b_mac_msg);

    }

    private void initData()
    {

        // Starts on single-file sharing. The check images and message visibility come from the
        // layout until a row is tapped.
        bool_ShareFileType = false;
    }


    private static boolean LiftedInside(View v, MotionEvent event)
    {
        // Touch coordinates given to onTouch are relative to the view, so a lift counts as inside
        // when 0 <= x <= width and 0 <= y <= height, edges included; with a width of 200, a lift
        // at x = 210 is outside.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
    }

    private void initClick()
    {

        // Tapping anywhere in the row, not only its check button, selects single-file sharing and
        // hides the MAC message.
        LY_ShareSM_Single.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                B_ShareSM_Single.setBackground(getResources().getDrawable(R.drawable.chs_ssm_btncheck_press));
                B_ShareSM_MAC.setBackground(getResources().getDrawable(R.drawable.chs_ssm_btncheck_normal));
                bool_ShareFileType = false;
                TV_ShareSM_Msg.setVisibility(View.GONE);
            }
        });

        // Selecting MAC sharing marks its check button and shows the message line.
        LY_ShareSM_MAC.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                B_ShareSM_Single.setBackground(getResources().getDrawable(R.drawable.chs_ssm_btncheck_normal));
                B_ShareSM_MAC.setBackground(getResources().getDrawable(R.drawable.chs_ssm_btncheck_press));
                bool_ShareFileType = true;
                TV_ShareSM_Msg.setVisibility(View.VISIBLE);
            }
        });

        B_ShareSM_Save.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // DOWN and MOVE show the pressed look. UP and any other action, such as
                // ACTION_CANCEL, restore the normal look, so the button never stays drawn as
                // pressed.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:


                        // The normal look is restored before the inside test, so a lift outside
                        // still un-presses the button.
                        B_ShareSM_Save.setBackgroundResource(R.drawable.chs_ssm_btn_normal);
                        B_ShareSM_Save.setTextColor(getResources().getColor(R.color.ssm_b_optsc_normal_color));
                        // A lift outside the button ends the press without acting on it.
                        if (!LiftedInside(v, event))
                        {
                            break;
                        }

                        // Closing the dialog and notifying the listener happen before the
                        // DataStruct fields are set, so the listener runs before
                        // bool_ShareOrSaveMacSEFF and fileNameString hold this share's values.
                        getDialog().cancel();

                        if (mSetOnClickDialogListener != null)
                        {
                            mSetOnClickDialogListener.onClickDialogListener(0, true);
                        }

                        // Both shared static fields are set before either DataOptUtil call, so
                        // they already hold this share's values if that call reads them.
                        DataStruct.bool_ShareOrSaveMacSEFF=true;
                        if (bool_ShareFileType)
                        {   //点击MAC保存

                            DataStruct.fileNameString = "MacEFF_share";
                            // The host activity from getActivity() is passed as the context for
                            // the share work.
                            DataOptUtil.ReadMacGroup(getActivity());
                        } else
                        {
                            //点击分组保存
                            DataStruct.fileNameString = "SEFF_share";
                            DataOptUtil.ShareEffData(getActivity());
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:

                        B_ShareSM_Save.setBackgroundResource(R.drawable.chs_ssm_btn_press);
                        B_ShareSM_Save.setTextColor(getResources().getColor(R.color.ssm_b_optsc_press_color));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        B_ShareSM_Save.setBackgroundResource(R.drawable.chs_ssm_btn_press);
                        B_ShareSM_Save.setTextColor(getResources().getColor(R.color.ssm_b_optsc_press_color));
                        break;

                    default:
                        B_ShareSM_Save.setBackgroundResource(R.drawable.chs_ssm_btn_normal);
                        B_ShareSM_Save.setTextColor(getResources().getColor(R.color.ssm_b_optsc_normal_color));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        // Cancel uses the same press-look handling as Save, but on a lift inside it only closes
        // the dialog and notifies the listener; no DataStruct field is touched.
        B_ShareSM_Cancel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        B_ShareSM_Cancel.setBackgroundResource(R.drawable.chs_ssm_btn_normal);
                        B_ShareSM_Cancel.setTextColor(getResources().getColor(R.color.ssm_b_optsc_normal_color));
                        // A lift outside the button ends the press without acting on it.
                        if (!LiftedInside(v, event))
                        {
                            break;
                        }

                        getDialog().cancel();

                        if (mSetOnClickDialogListener != null)
                        {
                            mSetOnClickDialogListener.onClickDialogListener(0, true);
                        }


                        break;

                    case MotionEvent.ACTION_DOWN:

                        B_ShareSM_Cancel.setBackgroundResource(R.drawable.chs_ssm_btn_press);
                        B_ShareSM_Cancel.setTextColor(getResources().getColor(R.color.ssm_b_optsc_press_color));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        B_ShareSM_Cancel.setBackgroundResource(R.drawable.chs_ssm_btn_press);
                        B_ShareSM_Cancel.setTextColor(getResources().getColor(R.color.ssm_b_optsc_press_color));
                        break;

                    default:
                        B_ShareSM_Cancel.setBackgroundResource(R.drawable.chs_ssm_btn_normal);
                        B_ShareSM_Cancel.setTextColor(getResources().getColor(R.color.ssm_b_optsc_normal_color));
                        break;
                }

                return false;
            }
        });
    }

}
