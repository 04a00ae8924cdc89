/*
 * Shows the confirmation step before going live. It reads the host's CreateLiveParams, puts the
 * chosen type into the name label and loads the cover image file if one is present. The confirm
 * button calls the host's previewSucess. The title bar is hidden and the whole view is drawn at
 * 80% opacity.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.bean.CreateLiveParams;

import java.io.File;

public class PreparePreviewFragment extends AbsFragment {

	private TextView previewName;
	private AsyncImageView previewPicture;
	private Button previewConfirm;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AnchorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prepare_preview, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setGoBackText(R.string.last_step);
		view.setAlpha(0.8f);
		prepareTitle.setVisibility(View.GONE);

		previewName = (TextView) view.findViewById(R.id.previewName);
		previewPicture = (AsyncImageView) view
				.findViewById(R.id.previewPicture);
		previewConfirm = (Button) view.findViewById(R.id.previewConfirm);

		// Reads the params object the host holds, as filled in by the earlier steps.
		CreateLiveParams params = mActivity.getCreateLiveParams();

		previewName.setText(params.getType());

		File file = params.getImage();
		// If no image was set or the file is gone, previewPicture keeps what the layout gives it.
		if (file != null && file.exists()) {
			String path = file.getAbsolutePath();
			previewPicture.setAsyncCacheImage(path);
		}
		previewConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.previewSucess();
			}
		});
	}

}
