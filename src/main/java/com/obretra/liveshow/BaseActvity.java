package com.obretra.liveshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretra.liveshow.wdiget.NavigationBar;

/**
 * Base screen: a navigation bar, the subclass's content below it and a loading indicator over
 * it. Subclasses supply the content in onCreateView and set it up in onViewCreated.
 */
public abstract class BaseActvity extends FragmentActivity {

	protected NavigationBar mNavigationBar;
	private TextView mTitleView;
	private View mProgressbarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mProgressbarLayout = findViewById(R.id.layoutProgressbar);

		mTitleView = (TextView) getLayoutInflater().inflate(R.layout.navigation_bar_title, null);
		mNavigationBar.setMidView(mTitleView);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		View content = onCreateView(getLayoutInflater(), savedInstanceState);
		contentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		onViewCreated(savedInstanceState);
	}

	protected abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void onViewCreated(Bundle savedInstanceState);

	/**
	 * setTitle(int) comes here too.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	/**
	 * Puts a back button in the bar's left slot; a null listener closes the screen.
	 */
	public void addBackBtn(View.OnClickListener listener) {
		View backBtn = getLayoutInflater().inflate(R.layout.navigation_bar_backbtn, null);
		if (listener != null) {
			backBtn.setOnClickListener(listener);
		} else {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mNavigationBar.setLeftView(backBtn);
	}

	public void setTitlebarHide(boolean hide) {
		mNavigationBar.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void showLoadProgressbar() {
		mProgressbarLayout.setVisibility(View.VISIBLE);
	}

	public void dismissLoadProgressbar() {
		mProgressbarLayout.setVisibility(View.GONE);
	}
}
