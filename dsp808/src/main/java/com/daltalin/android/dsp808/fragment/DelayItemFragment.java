/*
 * Shows and edits the delay of each output channel held in DataStruct.RcvDeviceData. onCreateView
 * binds up to 16 row views and shows only the channels the current machine mode uses. It then
 * wires the plus/minus buttons, seek bars and unit buttons, and draws the page. Every edit writes
 * straight into the shared OUT_CH array and selects the row through the static
 * MacCfg.OutputChannelSel, which the redraw methods read back. Values are shown as centimetres,
 * milliseconds or inches depending on DelayUnit, and the rows are blanked while encryption is on.
 */
package com.daltalin.android.dsp808.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.datastruct.MacCfg;
import com.daltalin.android.dsp808.fragment.dialogFragment.LoadingDialogFragment;
import com.daltalin.android.dsp808.fragment.dialogFragment.SetEncryptionCleanDialogFragment;
import com.daltalin.android.dsp808.fragment.dialogFragment.SetEncryptionDialogFragment;
import com.daltalin.android.dsp808.operation.DataOptUtil;
import com.daltalin.android.dsp808.tools.EQ_SeekBar;
import com.daltalin.android.dsp808.tools.LongCickButton;
import com.daltalin.android.dsp808.viewItem.V_DelayItem;

import java.text.DecimalFormat;

public class DelayItemFragment extends Fragment {

	private static int MaxDelay = 16;
	/**
	 * The rows of this fragment's view. initView fills all 16, so the layout must hold id_delay_0
	 * to id_delay_15.
	 */
	public V_DelayItem mDelayItem[] = new V_DelayItem[MaxDelay];

	public static V_DelayItem B_DelayBTL[] = new V_DelayItem[5];

	private Button B_CM1, B_MS1, B_Inch1;

	/**
	 * Selected display unit: 1 centimetres, 2 milliseconds, 3 inches; any other value makes
	 * ChannelShowDelay return an empty string.
	 */
	private int DelayUnit = 2;

	private Button encryption;

	private Context mContext;
	private Toast mToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chs_fragment_delayitem, container,
				false);
		mContext = this.getActivity().getApplicationContext();
		// initView must run first, because the next three calls read mDelayItem and the unit and
		// encryption buttons that it looks up.
		initView(view);
		initConfigMac();
		AddItemPageListener();
		FlashPageUI();
		return view;
	}

	/**
	 * When the device mode supports encryption and encryption is on, all 16 rows are forced to 0
	 * on both bar and text, so the stored delays are not shown; otherwise the real values are
	 * drawn.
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
	 * Redraws the selection highlight, then for each used channel the formatted value and bar
	 * position taken from RcvDeviceData.
	 */
	public void FlashChannelUI() {

		FlashItemChannelSel();
		for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
			mDelayItem[i].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[i].delay));
			System.out.println("BUG DataStruct.RcvDeviceData.OUT_CH[i].delay\t"+DataStruct.RcvDeviceData.OUT_CH[i].delay);
			mDelayItem[i].SB_Item_SeekBar
					.setProgress(DataStruct.RcvDeviceData.OUT_CH[i].delay);
		}

		// Channels are paired 0/1, 2/3 up to 8/9; when both in a pair have lim_mode 1 the odd
		// row's hide view is shown, e.g. i = 2 checks channels 4 and 5 and toggles row 5. OUT_CH
		// needs at least 10 entries.
		for (int i = 0; i < 5; i++) {
			System.out.println("BUG DataStruct.RcvDeviceData.OUT_CH[j * 2].lim_mode\t"+DataStruct.RcvDeviceData.OUT_CH[i * 2].lim_mode+"\t"+"DataStruct.RcvDeviceData.OUT_CH[j * 2 + 1].lim_mode == 1"+DataStruct.RcvDeviceData.OUT_CH[i * 2 + 1].lim_mode);
			if (DataStruct.RcvDeviceData.OUT_CH[i * 2].lim_mode == 1
					&& DataStruct.RcvDeviceData.OUT_CH[i * 2 + 1].lim_mode == 1) {
				mDelayItem[i * 2 + 1].B_ItemHide.setVisibility(View.VISIBLE);
			} else {
				mDelayItem[i * 2 + 1].B_ItemHide.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the one already on screen instead of
	 * queuing another.
	 */
	private void ToastMsg(String Msg) {
		if (mToast != null) {
			mToast.setText(Msg);
		} else {
			mToast = Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void showEncryptionDialog() {
		// Dialogs only open while a device is connected; offline, a toast is shown instead.
		if (DataStruct.isConnecting) {

			SetEncryptionDialogFragment mSetEncryptionDialogFragment = new SetEncryptionDialogFragment();
			// show Dialog
			mSetEncryptionDialogFragment
					.show(getActivity().getFragmentManager(),
							"setEncryptionDialogFragment");
			// The callback is attached after show() returns; a recallFlag of false saves group 0
			// and redraws, while true opens a second dialog that asks whether to clear.
			mSetEncryptionDialogFragment
					.OnSetEncryptionDialogFragmentChangeListener(new SetEncryptionDialogFragment.OnEncryptionDialogFragmentClickListener() {

						@Override
						public void onEncryptionClickListener(
								boolean Encryptionflag, boolean recallFlag) {
							if (!recallFlag) {
								if (Encryptionflag)
									DataOptUtil
											.SaveGroupData(0);
								else
									DataOptUtil.SaveGroupData(0);

								 LoadingDialogFragment mvLoadingDialog = new LoadingDialogFragment();
							mvLoadingDialog.show(
							getActivity().getFragmentManager(),
							"mvLoadingDialog");

								FlashPageUI();

							} else {

								SetEncryptionCleanDialogFragment mSetEncryptionCleanDialogFragment = new SetEncryptionCleanDialogFragment();
								// show Dialog
								mSetEncryptionCleanDialogFragment.show(
										getActivity().getFragmentManager(),
										"setEncryptionCleanDialogFragment");
								mSetEncryptionCleanDialogFragment
										.OnSetEncryptionDialogCleanFragmentChangeListener(new SetEncryptionCleanDialogFragment.OnEncryptionCleanDialogFragmentClickListener() {

											@Override
											public void onEncryptionCleanClickListener(
													boolean EncryptionCleanflag) {

												if (EncryptionCleanflag) {

													// Loops over OUT_CH_MAX, not OUT_CH_MAX_USE, so
													// channels the page does not show are reset too,
													// restoring delay, limiter mode and link group from
													// DefaultDeviceData before saving and sending.
													for (int j = 0; j < DataStruct.CurMacMode.Out.OUT_CH_MAX; j++) {
														DataStruct.RcvDeviceData.OUT_CH[j].delay = DataStruct.DefaultDeviceData.OUT_CH[j].delay;
														DataStruct.RcvDeviceData.OUT_CH[j].lim_mode = DataStruct.DefaultDeviceData.OUT_CH[j].lim_mode;
														DataStruct.RcvDeviceData.OUT_CH[j].linkgroup_num = DataStruct.DefaultDeviceData.OUT_CH[j].linkgroup_num;
													}

													DataOptUtil.SaveGroupData(0);

													DataOptUtil
															.ComparedToSendData(false);

													LoadingDialogFragment mvLoadingDialog = new LoadingDialogFragment();
													mvLoadingDialog
															.show(getActivity()
																	.getFragmentManager(),
																	"mvLoadingDialog");

													FlashPageUI();
												}

											}
										});

							}

						}
					});

		} else
			ToastMsg(getResources().getString(R.string.off_line_mode));

	}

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

		// Each control is tagged with its row index; the listeners read this tag to learn which
		// channel was touched.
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
	 * Hides all 16 rows, then shows and names only the first OUT_CH_MAX_USE rows, so that count
	 * must not exceed 16.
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
	 * Resets all three unit buttons to the normal look, then marks the one matching DelayUnit; an
	 * out-of-range unit leaves none marked.
	 */
	void SetDelayUnit1() {

		B_CM1.setTextColor(getResources().getColor(
				R.color.delay_unit_text_color_normal));
		B_MS1.setTextColor(getResources().getColor(
				R.color.delay_unit_text_color_normal));
		B_Inch1.setTextColor(getResources().getColor(
				R.color.delay_unit_text_color_normal));
		B_CM1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
		B_MS1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
		B_Inch1.setBackgroundResource(R.drawable.chs_btn_setdunit_normal);
		switch (DelayUnit) {
		case 1:
			B_CM1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);

			B_CM1.setTextColor(getResources().getColor(
					R.color.delay_unit_text_color_press));
			break;
		case 2:
			B_MS1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);
			B_MS1.setTextColor(getResources().getColor(
					R.color.delay_unit_text_color_press));

			break;
		case 3:
			B_Inch1.setBackgroundResource(R.drawable.chs_btn_setdunit_press);
			B_Inch1.setTextColor(getResources().getColor(
					R.color.delay_unit_text_color_press));
			break;
		default:
			break;

		}

	}

	/**
	 * MacCfg.OutputChannelSel must be a valid row index from 0 to 15, or the last line throws.
	 */
	void FlashItemChannelSel() {
		for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
			mDelayItem[i].LLY_Item
					.setBackgroundResource(R.drawable.layoutc_delay_normal);
		}
		mDelayItem[MacCfg.OutputChannelSel].LLY_Item
				.setBackgroundResource(R.drawable.layoutc_delay_press);
	}

	/**
	 * Steps the selected channel's delay up by one and clamps it at Delay.MAX, so a value already
	 * at MAX stays at MAX.
	 */
	void ItemIN_ValInc() {

		DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay++;
		if (DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay > DataStruct.CurMacMode.Delay.MAX) {
			DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = DataStruct.CurMacMode.Delay.MAX;
		}
		mDelayItem[MacCfg.OutputChannelSel].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay));
		mDelayItem[MacCfg.OutputChannelSel].SB_Item_SeekBar
				.setProgress(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay);

		FlashChannelUI();

	}

	/**
	 * Steps the selected channel's delay down by one, never below 0.
	 */
	void ItemIN_ValSub() {

		DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay--;
		if (DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay < 0) {
			DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = 0;
		}

		mDelayItem[MacCfg.OutputChannelSel].B_ItemVal.setText(ChannelShowDelay(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay));
		mDelayItem[MacCfg.OutputChannelSel].SB_Item_SeekBar
				.setProgress(DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay);

		FlashChannelUI();

	}

	public void AddItemPageListener() {

		encryption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEncryptionDialog();
			}
		});

		B_CM1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DelayUnit = 1;
				SetDelayUnit1();

				FlashPageUI();
			}
		});

		B_MS1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DelayUnit = 2;
				SetDelayUnit1();

				FlashPageUI();
			}
		});

		B_Inch1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DelayUnit = 3;
				SetDelayUnit1();

				FlashPageUI();
			}
		});

		for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
			mDelayItem[i].B_ItemValInc.setTag(i);
			mDelayItem[i].B_ItemValSub.setTag(i);
			// Inc
			mDelayItem[i].B_ItemValInc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The tag, not the loop variable, picks the channel, so the selection follows
					// whichever row's button was pressed.
					MacCfg.OutputChannelSel = (Integer) v.getTag();
					ItemIN_ValInc();
				}
			});
			mDelayItem[i].B_ItemValInc
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							MacCfg.OutputChannelSel = (Integer) v.getTag();
							// Starts the button's repeating long touch; returning false leaves the
							// long click unconsumed. The long-touch callback below acts on
							// whatever OutputChannelSel holds, which this handler has just set.
							mDelayItem[MacCfg.OutputChannelSel].B_ItemValInc.setStart();
							return false;

						}
					});
			mDelayItem[i].B_ItemValInc
					.setOnLongTouchListener(new LongCickButton.LongTouchListener() {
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
		for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX_USE; i++) {
			// The bar range matches the clamp in ItemIN_ValInc, so bar position and stored delay
			// share one scale.
			mDelayItem[i].SB_Item_SeekBar
					.setProgressMax(DataStruct.CurMacMode.Delay.MAX);
			mDelayItem[i].SB_Item_SeekBar
					.setOnSeekBarChangeListener(new EQ_SeekBar.OnMSBEQSeekBarChangeListener() {
						@Override
						public void onProgressChanged(
								EQ_SeekBar mvs_SeekBar, int progress,
								boolean fromUser) {

							int ch = (Integer) mvs_SeekBar.getTag();
							// Moving another row's bar first makes that row the selection, so the
							// write below goes to the channel that was dragged.
							if (ch != MacCfg.OutputChannelSel) {
								MacCfg.OutputChannelSel = ch;
								FlashItemChannelSel();
							}

							DataStruct.RcvDeviceData.OUT_CH[MacCfg.OutputChannelSel].delay = progress;

							mDelayItem[MacCfg.OutputChannelSel].B_ItemVal
									.setText(ChannelShowDelay(progress));

							FlashPageUI();

						}
					});
		}
	}

	/**
	 * Returns an empty string for a DelayUnit other than 1 to 3.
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

	/**
	 * Takes num/48 as milliseconds and 331 + 0.6*25 = 346 m/s as the speed of sound, giving
	 * centimetres; the value is truncated to tenths and then rounded half up. Example num = 48:
	 * Time 1.0, LMT 34.6, fr 346, ri 35, shown "35".
	 */
	private String CountDelayCM(int num) {
		DecimalFormat decimalFormat = new DecimalFormat("0");
		float Time = (float) (num / 48.0);
		float LMT = (float) (((25 * 0.6) + 331) / 1000.0 * Time) * 100;
		int fr = (int) (LMT * 10);
		int ri;
		if ((fr % 10) >= 5) {
			ri = (fr / 10) + 1;
		} else
			ri = (fr / 10);
		return decimalFormat.format(ri);
	}

	private String CountDelayMs(int num) {
		DecimalFormat decimalFormat = new DecimalFormat("0.000");
		// Integer math gives tenths of microseconds; the last digit rounds half up, then ri/1000
		// prints milliseconds with three decimals. Example num = 100: fr 20833, ri 2083, shown
		// "2.083". num*10000 stays within int range only up to num = 214748.
		int fr = (num * 10000 / 48);
		int ri;
		if ((fr % 10) >= 5) {
			ri = (fr / 10) + 1;
		} else
			ri = (fr / 10);
		return decimalFormat.format((double) ri / 1000);

	}

	private String CountDelayInch(int num) {
		DecimalFormat decimalFormat = new DecimalFormat("0");
		float base = 331;
		// Only at exactly Delay.MAX is 331.4 used as the base instead of 331.
		if (num == DataStruct.CurMacMode.Delay.MAX)
			base = 331.4f;
		float Time = (float) (num / 48.0);
		float LMT = (float) (((25 * 0.6) + base) / 1000.0 * Time);
		// Converts metres to inches using 3.2808 feet per metre times 12. Example num = 48: LMT
		// 0.346, LFT about 13.62, fr 136, ri 14.
		float LFT = (float) (LMT * 3.2808 * 12);
		int fr = (int) (LFT * 10);
		int ri;
		if ((fr % 10) >= 5) {
			ri = (fr / 10) + 1;
		} else
			ri = (fr / 10);

		return decimalFormat.format(ri);
	}

}
