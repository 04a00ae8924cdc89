/*
 * Lets the user edit the nickname, sex, birthday, region, introduction and portrait of the User
 * received in the intent, then sends all fields in one update request. The form is filled once
 * from that User. Sex and portrait are chosen through selection dialogs, and the birthday through
 * a date picker. A new portrait comes from the camera or the album, goes through a 512 by 512 clip
 * step, and its file path is kept in mPath until saving. The update callback shows a progress bar
 * while the request runs; on an OK reply that carries a user, it hands that user back and closes.
 */
package com.obretra.liveshow.ac.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.UserInfoResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.Constants;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

import java.io.File;

/**
 * Edits the profile of the User passed as "edit_user". Saving goes through the text button on the
 * right of the navigation bar. On success the updated user is returned to the caller with result
 * code 100 (MineActivity.EDIT_INFO_CODE).
 */
public class EditProfileActivity extends BaseActvity implements View.OnClickListener {
	private RelativeLayout userPortraitLayout, userSexLayout, userBirthdayLayout;
	private RoundAsyncImageView userPortrait; // 头像
	private EditText userNicknsame; // 昵称
	private TextView userSexText; // 性别
	private TextView userBirthdayText; // 生日
	private EditText userAddress; // 地区
	private TextView userIntro; // 个人介绍
	/**
	 * Path of the clipped portrait: null until a clip result arrives, and used on save only if the
	 * file still exists.
	 */
	private String mPath;
	private User mUser;
	/**
	 * The dialog click listeners compare each clicked view's tag against these exact strings to
	 * decide what was picked.
	 */
	private String[] sexs = new String[] { "男", "女" };
	private String[] pictures = { "拍照", "相册" };

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_editprofile, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.edit_profile);
		addBackBtn(null);
		// A null listener makes the right button call saveData.
		setRightView(null);

		// fillData reads this User directly, so the activity relies on the extra being present.
		mUser = (User) getIntent().getSerializableExtra("edit_user");

		userPortraitLayout = (RelativeLayout) findViewById(R.id.userPortraitLayout);
		userPortrait = (RoundAsyncImageView) findViewById(R.id.userPortrait);
		userNicknsame = (EditText) findViewById(R.id.userNicknsame);
		userSexLayout = (RelativeLayout) findViewById(R.id.userSexLayout);
		userSexText = (TextView) findViewById(R.id.userSexText);
		userBirthdayLayout = (RelativeLayout) findViewById(R.id.userBirthdayLayout);
		userBirthdayText = (TextView) findViewById(R.id.userBirthdayText);
		userAddress = (EditText) findViewById(R.id.userAddress);
		userIntro = (TextView) findViewById(R.id.userIntro);

		userPortraitLayout.setOnClickListener(this);
		userSexLayout.setOnClickListener(this);
		userBirthdayLayout.setOnClickListener(this);

		fillData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: 相册返回, 2: 拍照返回, 3: 裁剪返回
		if (requestCode == Constants.RESULT_SELPICTURE_FROM_ALBUM && data != null) {
			SpriteLiveUtil.disposeResultFromAlbum(this, data, 512, 512);
		} else if (requestCode == Constants.RESULT_SELPICTURE_FROM_CAMERA && resultCode == RESULT_OK) {
			SpriteLiveUtil.launchClipImage(this, SpriteLiveUtil.imagePath, 512, 512);
		} else if (requestCode == Constants.RESULT_CLIP_PICTURE && data != null) {
			// The clipped image's path is kept for saveData and shown at once as a preview; no
			// upload happens until the user saves.
			mPath = data.getStringExtra("image-path");
			if (!TextUtils.isEmpty(mPath)) {
				userPortrait.setAsyncCacheImage(mPath);
			}
		}
	}

	private void setRightView(View.OnClickListener listener) {
		TextView rightBtn = (TextView) getLayoutInflater().inflate(R.layout.navigation_bar_right_textview, null);
		// The anonymous class captures the listener parameter, so that parameter must stay
		// effectively final.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
				else
					saveData();
			}
		});
		if (mNavigationBar != null)
			mNavigationBar.setRightView(rightBtn);
	}
	
	private void fillData() {
		userNicknsame.setText(mUser.getUsername());
		userSexText.setText(SpriteLiveUtil.sexFormat(mUser.getSex()));
		// A missing birthday, city or introduction becomes an empty string, so these fields show
		// empty text instead of null.
		userBirthdayText.setText(mUser.getBirthday()==null ? "" : mUser.getBirthday());
		userAddress.setText(mUser.getCity()==null ? "" : mUser.getCity());
		userIntro.setText(mUser.getIntroduction()==null ? "" : mUser.getIntroduction());
		userPortrait.setAsyncCacheImage(mUser.getProfile_image());
	}

	@Override
	public void onClick(View v) {
		if (v == userPortraitLayout) {
			DialogUtil.showSelectDialog(this, pictures, pictureClickListener);
		} else if (v == userSexLayout) {
			DialogUtil.showSelectDialog(this, sexs, sexClickListener);
		} else if (v == userBirthdayLayout) {
			DialogUtil.showDatePickerDialog(this, dateSetListener);
		}
	}

	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if (pictures[0].equals(tag)) {
				SpriteLiveUtil.selPictureFromCamera(EditProfileActivity.this);
			} else if (pictures[1].equals(tag)) {
				SpriteLiveUtil.selPictureFromAlbum(EditProfileActivity.this);
			}
		}
	};

	private View.OnClickListener sexClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			// Only the two known labels change the text; any other tag leaves the shown sex as it
			// was.
			if (sexs[0].equals(tag)) {
				userSexText.setText(sexs[0]);
			} else if (sexs[1].equals(tag)) {
				userSexText.setText(sexs[1]);
			}

		}
	};

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1: picking 5 March 1990 gives
			// monthOfYear 2 and the text "1990-3-5", with no zero padding.
			String birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			userBirthdayText.setText(birthday);
		}
	};

	private void saveData() {
		String username = userNicknsame.getText().toString();
		String sex = userSexText.getText().toString();
		// The shown label goes through sexReverseFormat before sending, since fillData displayed
		// it through sexFormat.
		sex = SpriteLiveUtil.sexReverseFormat(sex);
		String birthday = userBirthdayText.getText().toString();
		String address = userAddress.getText().toString();
		String info = userIntro.getText().toString();

		File file = null;
		// A portrait file is attached only if a clip produced a path and that file still exists;
		// otherwise null is passed for the file.
		if (!TextUtils.isEmpty(mPath)) {
			file = new File(mPath);
			if (!file.exists())
				file = null;
		}
		// Every field is sent each time, read back from the form, including fields the user did
		// not touch.
		SpriteLiveApplication.mHRManager.updateUserinfo(username, sex, birthday, address, info, file, callBack);
	}

	private MAjaxCallBack callBack = new MAjaxCallBack(UserInfoResult.class) {

		@Override
		public void onStart() {
			showLoadProgressbar();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// A failure only hides the progress bar; the form stays open with no message, so the
			// user can save again.
			dismissLoadProgressbar();
		}

		@Override
		public void onSuccess2(Object t) {
			dismissLoadProgressbar();
			if (t instanceof UserInfoResult) {
				UserInfoResult result = (UserInfoResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {// 成功
					// The user returned by the server replaces mUser and is what the caller
					// receives, rather than the local form values.
					mUser = result.getInfo();
					if (mUser != null) {
						Intent intent = new Intent(getApplicationContext(), MineActivity.class);
						intent.putExtra("edit_user", mUser);
						setResult(100, intent);
						finish();
					} else
						XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
				} else //错误信息
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
}
