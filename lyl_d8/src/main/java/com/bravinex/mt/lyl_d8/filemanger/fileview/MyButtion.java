/*
 * A LinearLayout that adds no behaviour; its three constructors only forward the context, XML
 * attributes and default style to LinearLayout, so it can be inflated from layouts.
 */
package com.bravinex.mt.lyl_d8.filemanger.fileview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyButtion extends LinearLayout{

	public MyButtion(Context context) {
		super(context);
	}

	public MyButtion(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public MyButtion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
