/*
 * First preparation step: collects type, category, theme, audience sex, time and venue into one
 * CreateLiveParams and hands it to the host's tagsSucess. The two type radio groups act as a
 * single choice, and each group sets its own fixed category. The venue comes from DianpingActivity
 * through request code 100, and the time comes from a time-picker dialog. Next stops with a toast
 * while time or venue is missing.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.dianping.DianpingActivity;
import com.obretra.liveshow.ac.dianping.DianpingInfo;
import com.obretra.liveshow.bean.CreateLiveParams;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

import java.util.Locale;

public class PrepareTagsFragment extends AbsFragment {
	private RadioGroup prepareTypeGroup1;
	private RadioGroup prepareTypeGroup2;
	private EditText prepareThemeEt;
	private RadioGroup prepareObjRg;
	private TextView prepareTimeTv;
	private TextView prepareAddressTv;
	private TextView prepareNextBtn;

	/**
	 * One params object per fragment instance; the listeners fill it in place, and Next passes
	 * this same reference to the host.
	 */
	private CreateLiveParams params = new CreateLiveParams();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AnchorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prepare_tags, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setAlpha(0.8f);
		prepareTypeGroup1 = (RadioGroup) view
				.findViewById(R.id.prepareTypeGroup1);
		prepareTypeGroup2 = (RadioGroup) view
				.findViewById(R.id.prepareTypeGroup2);
		prepareThemeEt = (EditText) view.findViewById(R.id.prepareThemeEt);
		prepareObjRg = (RadioGroup) view.findViewById(R.id.prepareObjRg);
		prepareTimeTv = (TextView) view.findViewById(R.id.prepareTimeTv);
		prepareAddressTv = (TextView) view.findViewById(R.id.prepareAddressTv);
		prepareNextBtn = (TextView) view.findViewById(R.id.prepareNextBtn);

		prepareTypeGroup1.setOnCheckedChangeListener(typeRg1Listener);
		prepareTypeGroup2.setOnCheckedChangeListener(typeRg2Listener);
		prepareObjRg.setOnCheckedChangeListener(objRgListener);
		prepareTimeTv.setOnClickListener(onClickListener);
		prepareAddressTv.setOnClickListener(onClickListener);
		prepareNextBtn.setOnClickListener(onClickListener);

		// Listeners are registered above, so these clicks fire them and preset type, category and
		// sex = "n" before the user touches anything.
		view.findViewById(R.id.rbType1).performClick();
		view.findViewById(R.id.rbUnlimited).performClick();

		init();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 100; the result carries a DianpingInfo
		// under the "location" extra.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			DianpingInfo dianpingInfo = (DianpingInfo) data
					.getSerializableExtra("location");
			params.setDianpingInfo(dianpingInfo);
			prepareAddressTv.setText(dianpingInfo.getName());
		}
	}

	private void init() {
		String time = params.getTime();
		// Keeps a time already held in params; otherwise it defaults to the current clock time as
		// "HH:mm", e.g. 14:05.
		if (TextUtils.isEmpty(time)) {
			time = SpriteLiveUtil.formatTimeToStr(System.currentTimeMillis(),
					"HH:mm");
			params.setTime(time);
		}
		prepareTimeTv.setText(time);

		DianpingInfo info = params.getDianpingInfo();
		if (info != null) {
			String address = info.getName();
			prepareAddressTv.setText(address);
		}

		// Back in this step cancels the countdown through the host; the null check covers a click
		// arriving after detach.
		setGoBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.cancelCountdown();
				}
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener typeRg1Listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck from the other group's listener fires this listener with no checked
			// button (-1), and this guard ignores that call.
			if (group.getCheckedRadioButtonId() > 0) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb.isChecked()) {
					// Clearing the other group keeps only one type selected across both groups,
					// e.g. picking here after a KTV-group choice overwrites both type and
					// category.
					prepareTypeGroup2.clearCheck();
					String type = rb.getText().toString();
					// Type is the button's visible label; the category is fixed per group and is
					// later sent to DianpingActivity as the "category" extra.
					params.setType(type);
					params.setCategory("美食");
					SpriteLiveUtil.hideSoftInput(getActivity(),
							prepareThemeEt);
				}
			}

		}
	};

	private RadioGroup.OnCheckedChangeListener typeRg2Listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.getCheckedRadioButtonId() > 0) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb.isChecked()) {
					prepareTypeGroup1.clearCheck();
					String type = rb.getText().toString();
					params.setType(type);
					params.setCategory("KTV");
					SpriteLiveUtil.hideSoftInput(getActivity(),
							prepareThemeEt);
				}
			}
		}
	};
	private RadioGroup.OnCheckedChangeListener objRgListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps to one-letter codes m, f, n; any other id leaves sex as it was.
			switch (checkedId) {
			case R.id.rbMale:
				params.setSex("m");
				break;
			case R.id.rbFemale:
				params.setSex("f");
				break;
			case R.id.rbUnlimited:
				params.setSex("n");
				break;
			}
			SpriteLiveUtil.hideSoftInput(getActivity(),
					prepareThemeEt);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == prepareTimeTv) {
				SpriteLiveUtil.hideSoftInput(getActivity(),
						prepareThemeEt);
				DialogUtil.showTimerPickerDialog(getActivity(), timeSetListener);
			} else if (v == prepareAddressTv) {
				SpriteLiveUtil.hideSoftInput(getActivity(),
						prepareThemeEt);
				requestDianping();
			} else if (v == prepareNextBtn) {
				SpriteLiveUtil.hideSoftInput(getActivity(),
						prepareThemeEt);
				String theme = prepareThemeEt.getText().toString();
				// An empty theme falls back to the selected type label.
				if (TextUtils.isEmpty(theme)) {
					theme = params.getType();
				}
				params.setTheme(theme);
				// Time is checked before venue; the first missing field shows a toast and returns,
				// so tagsSucess is reached only with both set.
				if (TextUtils.isEmpty(params.getTime())) {
					XToast.makeText(getActivity(), "请选择约会时间", Color.WHITE)
							.show();
					return;
				}
				if (params.getDianpingInfo() == null) {
					XToast.makeText(getActivity(), "请选择约会地点", Color.WHITE)
							.show();
					return;
				}
				mActivity.tagsSucess(params);
			}
		}

	};

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// same "HH:mm" form as the default time set in init()
			String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
			prepareTimeTv.setText(time);
			params.setTime(time);
		}
	};

	private void requestDianping() {
		// Request code 100 must match the check in onActivityResult; the current category is
		// passed along as an extra.
		Intent intent = new Intent(getActivity(), DianpingActivity.class);
		intent.putExtra("category", params.getCategory());
		startActivityForResult(intent, 100);
	}
}
