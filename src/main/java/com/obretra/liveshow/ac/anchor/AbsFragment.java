/*
 * Base for the prepare-step fragments. Once the view exists it looks up the back button, title and
 * camera-orientation views that every subclass layout must contain. By default a back click calls
 * the activity's backPress, but only while mActivity is set; subclasses can change the label or
 * replace that handler.
 */
package com.obretra.liveshow.ac.anchor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.liveshow.R;

public class AbsFragment extends Fragment {
	protected TextView prepareBackBtn;
	protected TextView prepareTitle;
	protected ImageView prepareCameraOriBtn;
	protected AnchorActivity mActivity;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		prepareBackBtn = (TextView) view.findViewById(R.id.prepareBackBtn);
		prepareTitle = (TextView) view.findViewById(R.id.prepareTitle);
		prepareCameraOriBtn = (ImageView) view.findViewById(R.id.prepareCameraOriBtn);
		prepareBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == prepareBackBtn && mActivity != null) {
					mActivity.backPress();
				}
			}
		});
	}

	protected void setGoBackText(int id) {
		prepareBackBtn.setText(getResources().getString(id));
	}

	/**
	 * A null listener is ignored, so the handler installed in onViewCreated stays in place.
	 */
	protected void setGoBackClickListener(View.OnClickListener listener) {
		if (listener == null) {
			return;
		}
		prepareBackBtn.setOnClickListener(listener);
	}

}
