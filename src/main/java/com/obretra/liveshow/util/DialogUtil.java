/*
 * Static helpers that build and show dialogs: a bottom-anchored list of text choices, an
 * icon-over-label column, a cached loading dialog per integer id, date and time pickers seeded
 * with the current time, a two-button exit confirmation, and a debug dialog that edits the server
 * address held in IntentAddress. Loading dialogs live in a shared SparseArray keyed by id, so
 * showLoadDialog and dismissDialog must be given the same id. A cached dialog keeps the Context it
 * was built with, and later calls with that id reuse it whatever context they pass. The custom
 * dialogs' click handlers run the caller's callback before dismissing.
 */
package com.obretra.liveshow.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.listener.DialogConfirmListener;

import java.util.Calendar;

public class DialogUtil {

	public static final int LOADING_ID = 1;

	/**
	 * Loading dialogs keyed by the caller's id. The array is null until the first showLoadDialog,
	 * and an entry leaves it on dismissDialog or when the user cancels with back.
	 */
	private static SparseArray<Dialog> mManagerDialog;

	/**
	 * 底部弹出选择对话框
	 * 
	 * @param context
	 * @param strs
	 * @param onClickListener
	 */
	public static void showSelectDialog(Context context, String[] strs, View.OnClickListener onClickListener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);

		// Wraps the caller's listener so every choice also closes the dialog. Each row's tag holds
		// its own text, so the caller can tell choices apart through v.getTag().
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				dlg.dismiss();
			}
		};

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_bottom_select_layout, null);
		// A minimum width far larger than any screen makes the content stretch across the whole
		// window width.
		layout.setMinimumWidth(10000);
		LinearLayout contentList = (LinearLayout) layout.findViewById(R.id.dialogContent);
		Button cancel = (Button) layout.findViewById(R.id.dialogCancelBtn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		float density = CacheData.getInstance().getDensity(context);
		// Each choice row is 45 dp tall, so density 2.0 gives 90 px; the dividers are 2 px high.
		int height = (int) (45 * density);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		for (int i = 0; i < strs.length; i++) {
			String text = strs[i];
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.divider_horizontal);
			iv.setLayoutParams(params2);
			TextView btn = new TextView(context);
			btn.setGravity(Gravity.CENTER);
			btn.setText(text);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btn.setBackgroundResource(R.drawable.bg_bottom_white_dialog);
			btn.setTextColor(context.getResources().getColor(R.color.gray));
			btn.setTag(text);
			btn.setOnClickListener(listener);
			btn.setLayoutParams(params);
			// A fresh divider goes before every row except the first, so n choices give n-1
			// dividers. An empty array leaves only the cancel button.
			if (i == 0) {
				contentList.addView(btn);
			} else {
				contentList.addView(iv);
				contentList.addView(btn);
			}
		}

		android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// BOTTOM gravity anchors the window to the bottom edge of the screen. The attributes are
		// applied before setContentView and show.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	/**
	 * 需要弹出的自定义对话框添加的View
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static LinearLayout initDialogLayout(Context context, int icon, int text,
			OnClickListener listener) {
		// Builds a vertical column: a 60 dp square button showing the icon drawable, then a white,
		// centered label 80 dp wide. The label's string resource id is also set as the button's
		// view id, so one shared click listener can tell the buttons apart through v.getId().
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(SpriteLiveUtil.dip2px(context, 60),
				SpriteLiveUtil.dip2px(context, 60));

		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpIcon.gravity = Gravity.CENTER;

		Button btnView = new Button(context);
		btnView.setBackgroundResource(icon);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setWidth(SpriteLiveUtil.dip2px(context, 80));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		layout.addView(btnView, lpIcon);

		layout.addView(tv, lpText);

		btnView.setOnClickListener(listener);
		btnView.setId(text);

		return layout;
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param id
	 *            对话框id
	 */
	public static Dialog showLoadDialog(Context context, final int id) {

		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// A cache miss builds a dialog from the loading layout and stores it under id. Later calls
		// with that id reuse the stored dialog.
		Dialog mDialog = mManagerDialog.get(id);
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.Dialog_Transparent_Theme);
			mDialog.setContentView(R.layout.loaddialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);
			// A dialog cancelled with back leaves the cache, so no later screen shows it.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Removes the entry only while it still maps to this dialog, so a different
					// dialog later stored under the same id is never dropped.
					if (mManagerDialog.get(id) == dialog) {
						mManagerDialog.remove(id);
					}
				}
			});
			mManagerDialog.put(id, mDialog);
		}
		// A dialog that is already showing is dismissed and shown again, so repeated calls leave
		// one visible dialog per id. It can be closed with back but not by an outside tap.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}

		mDialog.show();
		return mDialog;
	}

	/**
	 * 隐藏加载对话框
	 * 
	 * @param id
	 */
	public static void dismissDialog(int id) {
		// A missing cache or id produces only a printed stack trace. Otherwise the dialog is
		// dismissed and its entry removed, so the next showLoadDialog with that id builds a new
		// dialog.
		try {
			if (mManagerDialog == null) {
				throw missingDialog(id);
			}
			Dialog mDialog = mManagerDialog.get(id);
			if (mDialog == null) {
				throw missingDialog(id);
			}
			mDialog.dismiss();
			mManagerDialog.remove(id);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the exception for an unknown id but doesn't throw it; dismissDialog throws it and
	 * catches it itself.
	 */
	private static IllegalArgumentException missingDialog(int id) {
		return new IllegalArgumentException("no dialog with id " + id + " was ever "
				+ "shown via Activity#showDialog");
	}

	/**
	 * 显示设置日期对话框
	 * 
	 * @param context
	 * @param dateSetListener
	 */
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		// MONTH from Calendar is zero-based, which is the form DatePickerDialog expects, so the
		// picker opens on today's date.
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog pickerDialog = new DatePickerDialog(context, dateSetListener, mYear, mMonth, mDay);
		pickerDialog.show();
	}

	/**
	 * 显示设置时间对话框
	 * 
	 * @param context
	 * @param onTimeSetListener
	 */
	public static void showTimerPickerDialog(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		Calendar c = Calendar.getInstance();
		int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The true argument selects the 24-hour view, and the picker starts at the current hour
		// and minute.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context, onTimeSetListener, hourOfDay, minute, true);

		timePickerDialog.show();
	}

	/**
	 * 显示弹出退出房间对话框
	 * 
	 * @param context
	 * @param title
	 * @param dialogConfirmListener
	 */
	public static void showExitroomDialog(Context context, String title, String confirmText,
			final DialogConfirmListener dialogConfirmListener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
		View view = null;

		// An inflation failure, or any other exception here, shows a low-memory toast and returns
		// without showing a dialog.
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.dialog_exitroom_view, null);
		} catch (InflateException ex) {
			ex.printStackTrace();
			XToast.makeText(context, "手机内存不足,对话框未能弹出,请释放内存后重试!", Color.WHITE).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			XToast.makeText(context, "手机内存不足,对话框未能弹出,请释放内存后重试!", Color.WHITE).show();
			return;
		}

		TextView titleTv = (TextView) view.findViewById(R.id.dialogTitle);
		titleTv.setText(title);
		final Button confirm = (Button) view.findViewById(R.id.dialogConfirm);
		final Button cancel = (Button) view.findViewById(R.id.dialogCancel);
		// A null or empty confirmText keeps the confirm label the layout already has.
		if (!TextUtils.isEmpty(confirmText)) {
			confirm.setText(confirmText);
		}

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only confirm runs the callback; cancel just closes the dialog.
				if (v == confirm) {
					if (dialogConfirmListener != null) {
						dialogConfirmListener.onConfirm();
					}
					dlg.dismiss();
				} else if (v == cancel) {
					dlg.dismiss();
				}
			}
		};

		confirm.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		// The dialog isn't cancelable, so back does nothing and the user must press one of the two
		// buttons.
		dlg.setCancelable(false);
		dlg.setContentView(view);
		dlg.show();
	}

	/**
	 * Debug模式可修改，接口
	 * 
	 * @param context
	 * @param dialogConfirmListener
	 */
	public static void showDebugDialog(Context context, final DialogConfirmListener dialogConfirmListener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_debug_view, null);

		final EditText etIp = (EditText) view.findViewById(R.id.etIp);
		final EditText etPort = (EditText) view.findViewById(R.id.etPort);
		// The fields open with the current IntentAddress values, so committing without edits
		// changes nothing.
		etIp.setText(IntentAddress.ip);
		etPort.setText(IntentAddress.port);
		final Button commit = (Button) view.findViewById(R.id.commit);
		final Button cancel = (Button) view.findViewById(R.id.cancel);

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == commit) {
					String ip = etIp.getText().toString();
					String port = etPort.getText().toString();
					if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
						// Values change only when both fields are non-empty and at least one
						// differs. API_PATH is rebuilt as ip:port, and SHARE_TARGET_URL as ip/share/.
						if (!IntentAddress.ip.equals(ip) || !IntentAddress.port.equals(port)) {
							IntentAddress.ip = ip;
							IntentAddress.port = port;
							IntentAddress.API_PATH = IntentAddress.ip + ":" + IntentAddress.port;
							IntentAddress.SHARE_TARGET_URL = IntentAddress.ip + "/share/";
							XLog.i("debug", "ip:" + IntentAddress.ip + ",port:" + IntentAddress.port + ",api:"
									+ IntentAddress.API_PATH);
						}
					}
					// Commit and cancel both call onConfirm, so the callback alone can't tell
					// which button was pressed or whether the address changed.
					dialogConfirmListener.onConfirm();
					dlg.dismiss();
				} else if (v == cancel) {
					dialogConfirmListener.onConfirm();
					dlg.dismiss();
				}
			}
		};

		commit.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		dlg.setCancelable(false);
		dlg.setContentView(view);
		dlg.show();
	}

}
