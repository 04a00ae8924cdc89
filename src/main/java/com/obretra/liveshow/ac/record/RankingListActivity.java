/*
 * Hosts a RankingFragment in the rankingContent container under a hidden title bar, and opens
 * SearchActivity when the search text is tapped.
 */
package com.obretra.liveshow.ac.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SearchActivity;

public class RankingListActivity extends BaseActvity {

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_ranking, null);
	}

	private TextView searchTextView;
	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		
		searchTextView = (TextView) findViewById(R.id.searchTextView);
		searchTextView.setOnClickListener(onClickListener);
		
		// commit schedules the add, so the fragment attaches after this method returns.
		RankingFragment rankingContent = new RankingFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rankingContent, rankingContent).commit();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the search view triggers navigation, and taps on any other view are ignored.
			if (v == searchTextView) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		}
	};
}
