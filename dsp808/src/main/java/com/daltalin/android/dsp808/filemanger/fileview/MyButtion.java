/*
 * Declares MyButtion, a LinearLayout subclass whose three constructors only pass their arguments
 * to the matching LinearLayout constructors and add no behavior of their own.
 */
package com.daltalin.android.dsp808.filemanger.fileview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyButtion extends LinearLayout {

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
