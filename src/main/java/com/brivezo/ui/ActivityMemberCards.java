/*
 * Lists the user's bound member cards in a pull-to-refresh list and opens the detail screen for a
 * tapped card. onResume requests the list after a one-second delay when the adapter is empty or
 * when MovieApp.sRefreshMembercardList is set, as the unbind screen does. Pull-to-refresh requests
 * it at once. Success and failure both go through one updater, which hands the data to
 * ListViewHelper. It then shows either the not-bound tip or the title's bind action, depending on
 * whether the adapter is empty.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brivezo.adapter.AdapterMemberCard;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;

import java.util.List;

public class ActivityMemberCards extends ActivityBaseCommonTitle implements View.OnClickListener,
        AdapterView.OnItemClickListener,IOnRefreshListener{


    /**************************************
     *  UI widgets
     ***************************************/
    PRListView listView;

    /**************************************
     *  List view adapter
     ***************************************/
    AdapterMemberCard adapter;

    /**
     * Shown only after a response leaves the adapter empty, and hidden again by showLoading.
     */
    LinearLayout notBindTipLayout;

    /**************************************
     * UI components
     ***************************************/
    private LinearLayout bindLayout;


    /**
     * Created with the activity on the main thread, so its posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();


    /**********************************
     * Initialize methods
     **********************************/

    /**
     * 初始化UI
     */
    private void initViews() {
        listView = (PRListView) findViewById(R.id.lv);
        // The adapter must exist before this call, which is why onCreate creates it before
        // initViews.
        listView.setAdapter(adapter);
        listView.setLoadingTip("正在查询绑定的会员卡，请稍候...");
        listView.setNoDataTip("亲，还没查询到绑定的会员卡\n请您下拉刷新试试吧～");
        listView.setOnItemClickListener(this);
        listView.setIOnRefreshListener(this);

        notBindTipLayout = (LinearLayout) findViewById(R.id.lay_not_bind_club_card);
        notBindTipLayout.setVisibility(View.GONE);
        bindLayout = (LinearLayout) findViewById(R.id.lay_bind);
        bindLayout.setOnClickListener(this);
    }


    /**********************************
     * Load methods
     **********************************/

    /**
     * 显示加载动画
     */
    private void showLoading() {
        notBindTipLayout.setVisibility(View.GONE);
        listView.showLoadingProgress();
    }


    /**
     * 请求绑定的会员卡列表
     */
    final void requestBindedCards() {
        Query.MemberQuery.queryBindedCards(mContext, new SimpleRespondListener<List<MemberCard>>() {
            private void updateList(List<MemberCard> data) {
                // Failure passes null here, so the empty check below works on whatever the adapter
                // holds after ListViewHelper has run.
                ListViewHelper.handleResult(mContext, listView, adapter, data);
                if (adapter.isEmpty()) {
                    notBindTipLayout.setVisibility(View.VISIBLE);
                    // With no cards the bind prompt is in the tip layout, so the title action is
                    // hidden. It is shown again once cards are present.
                    layTitleBar.hideActionButton();
                } else {
                    notBindTipLayout.setVisibility(View.GONE);
                    layTitleBar.showActionButton();
                }
            }

            @Override
            public void onFailure(int code, String message, HttpResult result) {
                updateList(null);
            }

            @Override
            public void onSuccess(List<MemberCard> data) {
                updateList(data);
            }


        });
    }

    @Override
    public void onRefresh() {
        requestBindedCards();
    }

    @Override
    public void loadMore() {

    }

    /**********************************
     * Override methods
     **********************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_bind:
                ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cards);
        adapter = new AdapterMemberCard(mContext);
        initViews();
        // The title action opens the same bind screen as the bind layout in onClick.
        layTitleBar.displayActionButton("绑定会员卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCtrl.gotoSimple(ActivityMemberCards.this, ActivityMemberCardBind.class);
            }
        });
        // The action stays hidden until a response shows at least one card.
        layTitleBar.hideActionButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one set triggers exactly one reload.
        if(adapter.isEmpty() || MovieApp.sRefreshMembercardList) { // 若list view为空，则重新请求数据，主要用于绑定卡后刷新卡列表
            MovieApp.sRefreshMembercardList = false;
            showLoading();
            // The loading view appears at once, and the request starts 1000 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBindedCards();
                }
            },1000);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the list position. For example, with one header, tapping position 1
        // opens adapter item 0.
        MemberCard card = adapter.getItem(position - listView.getHeaderViewsCount());
        ActivityCtrl.gotoMemberCardDetail(mContext, card);
    }

}
