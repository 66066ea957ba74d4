/*
 * Compound row that inflates chs_item_delay into itself and exposes its child views as public
 * fields, which the delay page fills and wires up.
 */
package com.daltalin.android.dsp808.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.filemanger.fileview.MyButtion;
import com.daltalin.android.dsp808.tools.EQ_SeekBar;
import com.daltalin.android.dsp808.tools.LongCickButton;

/**
 * One output channel's row on the delay page, inflated from chs_item_delay.
 */
public class V_DelayItem extends LinearLayout
{
    public TextView TV_Chn;
    /**
     * The row's background. The delay page tests check its drawable to see which row is
     * highlighted.
     */
    public MyButtion LLY_Item;
    public RelativeLayout LRY_Item;
    public Button B_ItemPolar, B_ItemVal, B_ItemHide;
    /**
     * Step buttons that also repeat while held, through LongCickButton.
     */
    public LongCickButton B_ItemValInc, B_ItemValSub;
    public EQ_SeekBar SB_Item_SeekBar;

    public V_DelayItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.chs_item_delay, this, true);
        TV_Chn = findViewById(R.id.id_tv_chn);
        LLY_Item = findViewById(R.id.id_lly_item);
        LRY_Item = findViewById(R.id.id_lry_item);
        B_ItemPolar = findViewById(R.id.id_b_polar);
        B_ItemValInc = findViewById(R.id.id_b_val_inc);
        B_ItemValSub = findViewById(R.id.id_b_val_sub);
        B_ItemVal = findViewById(R.id.id_b_val);
        SB_Item_SeekBar = findViewById(R.id.id_sb_delay);
        B_ItemHide = findViewById(R.id.id_b_hide);
    }
}
