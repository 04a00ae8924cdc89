/*
 * Paged list of appointments for the user id in the "user_id" extra, shown through billListAdapter
 * in a pull-to-refresh XListView. The list listener sends a pull-down to refreshData, which starts
 * again from an empty cursor. A pull-up goes to loadMoreData, which sends the appointment_id saved
 * from the last page. The refresh callback replaces the adapter data and the load-more callback
 * appends to it; each stores the next cursor and switches pull-to-load on or off from the paging
 * info.
 */
package com.obretra.liveshow.ac.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.billListAdapter;
import com.obretra.liveshow.bean.AppointmentInfo;
import com.obretra.liveshow.bean.BillItem;
import com.obretra.liveshow.datatype.BillListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.List;

public class ParticipantListActivity extends BaseActvity {

    private XListView mListView;
    private billListAdapter mAdapter;
    private String user_id;

    /**
     * Paging cursor: reset to 0 by refreshData and overwritten by each response whose paging info
     * reports more data; loadMoreData sends it as text.
     */
    private int appointment_id;
    /**
     * Read from the "type" extra with a default of 0, and used only to choose the title.
     */
    private int type;

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }

        @Override
        public void onLoadMore() {
            loadMoreData();
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_participant_list, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        String title = "参与的";
        user_id = getIntent().getStringExtra("user_id");
        type = getIntent().getIntExtra("type",0);
        // Types 1 and 2 both prefix the title; any other value keeps the plain title.
        if(type == 1){
            title = "我" + title;
        }else if(type == 2){
            title = "我" + title;
        }

        setTitle(title);
        addBackBtn(null);

        mListView = (XListView) findViewById(R.id.xlistview);
        // Load-more starts disabled and is turned on only after a response reports has_data, so a
        // load-more request always sends a cursor taken from a response.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(listener);
        mAdapter = new billListAdapter(this);
        mListView.setAdapter(mAdapter);

        // onViewCreated sends no request itself; the first load depends on this toRefreshing call,
        // posted 200 ms later on a Handler of the thread running onViewCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.toRefreshing();
            }
        }, 200);
    }

    private void refreshData() {
        // Cleared before the request, which sends an empty cursor; the value is replaced only when
        // the response carries paging info.
        appointment_id = 0;
        SpriteLiveApplication.mHRManager.joinedAppointmentList(user_id + "", "",
                refreshCallBack);
    }

    private void loadMoreData() {
        // After a page whose paging info had has_data true and appointment_id 57, this request
        // sends "57".
        SpriteLiveApplication.mHRManager.joinedAppointmentList(user_id + "", appointment_id + "",
                loadMoreCallBack);
    }

    private MAjaxCallBack refreshCallBack = new MAjaxCallBack(BillListResult.class) {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Both list indicators are stopped on failure as on success, so the list does not stay
            // in a loading state after the request ends.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE)
                    .show();
        }

        @Override
        public void onSuccess2(Object t) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (t instanceof BillListResult) {
                BillListResult result = (BillListResult) t;
                String code = result.getCode();
                if ("OK".equals(code)) {
                    AppointmentInfo appointmentInfo = result.getInfo();
                    if (appointmentInfo != null) {
                        List<BillItem> lists = appointmentInfo.getList();
                        if (mAdapter != null) {
                            // Replaces all rows, unlike appentDatas in the load-more callback.
                            mAdapter.setDatas(lists);
                        } else {
                            XToast.makeText(getApplicationContext(), "您还没有记录",
                                    Color.WHITE).show();
                        }

                        AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
                        // Without paging info, the cursor and the pull-to-load state keep their
                        // previous values.
                        if (info != null) {
                            // When has_data is true, the next cursor is saved and another
                            // load-more is allowed; when it is false, pulling up is disabled, so
                            // no further page is requested.
                            if (info.isHas_data()) {
                                appointment_id = info.getAppointment_id();
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    }
                } else {
                    // A code other than "OK" shows the server's message and leaves the current
                    // rows as they are.
                    XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE)
                            .show();
                }
            } else if (t instanceof MException) {
                MException mException = (MException) t;
                XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(),
                        Color.WHITE).show();
            }
        }
    };

    /**
     * Same handling as refreshCallBack, except that it appends rows and stops only the footer
     * indicator.
     */
    private MAjaxCallBack loadMoreCallBack = new MAjaxCallBack(BillListResult.class) {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            mListView.stopLoadMore();
            XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE)
                    .show();
        }

        @Override
        public void onSuccess2(Object t) {
            mListView.stopLoadMore();
            if (t instanceof BillListResult) {
                BillListResult result = (BillListResult) t;
                String code = result.getCode();
                if ("OK".equals(code)) {
                    AppointmentInfo appointmentInfo = result.getInfo();
                    if (appointmentInfo != null) {
                        List<BillItem> lists = appointmentInfo.getList();
                        if (mAdapter != null) {
                            // New rows go after the existing ones; the cursor then advances from
                            // this page's paging info.
                            mAdapter.appentDatas(lists);
                        }
                        AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
                        if (info != null) {
                            if (info.isHas_data()) {
                                appointment_id = info.getAppointment_id();
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    }

                } else {
                    XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE)
                            .show();
                }
            } else if (t instanceof MException) {
                MException mException = (MException) t;
                // MException results show their error description and leave the rows and the
                // cursor unchanged.
                XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(),
                        Color.WHITE).show();
            }
        }
    };
}
