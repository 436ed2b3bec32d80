/*
 * Lets the user pay an existing order with one of their bound member cards. The order comes from
 * the launching intent in onResume, and the bound cards are fetched from the server into a
 * pull-to-refresh list. Checking a card asks the server for that card's price for this order and
 * shows it. The commit button pays with the checked card and, on success, flags the order list for
 * refresh and opens the success screen. Two app-wide flags on MovieApp link this screen to others:
 * one forces the card list here to reload, and the other is set here so the order list reloads.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCardPay;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberDiscount;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityPayByMemberCard extends ActivityBaseCommonTitle implements View.OnClickListener, AdapterMemberCardPay.IOnMemberCardCheckedListener, IOnRefreshListener{

    PRListView listView;// 绑定的会员卡列表
    LinearLayout noBindLayout;

    /**
     * Read from the intent on every onResume; onMemberCardChecked and payByMemberCard both use it,
     * so they rely on onResume having run first.
     */
    PayOrderExtra orderExtra;
    AdapterMemberCardPay adapter;

    private LinearLayout bindLayout;// 添加其他会员卡
    private Button commitButton;// 提交支付
    /**
     * Shows the order amount until a card is checked, then is cleared and refilled with that
     * card's price, or with the order amount again when the price is not positive.
     */
    TextView agioText;// 优惠金额

    private void initViews(){
        listView = (PRListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setLoadingTip("正在查询绑定的会员卡，请稍候...");
        listView.setNoDataTip("亲，还没查询到绑定的会员卡\n请您下拉刷新试试吧～");
        listView.setIOnRefreshListener(this);

        noBindLayout = (LinearLayout) findViewById(R.id.lay_not_bind_club_card);
        noBindLayout.setVisibility(View.GONE);

        bindLayout = (LinearLayout) findViewById(R.id.lay_bind);
        bindLayout.setOnClickListener(this);

        agioText = (TextView) findViewById(R.id.tv_money_agio);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    private void payByMemberCard(MemberCard membercard){
        // Sends the order id, the card number and UserManager.getExtra4() to the server; the
        // progress dialog that onClick showed is dismissed in both callbacks.
        Query.OrderQuery.payByMemberCard(mContext, orderExtra.getOrderId(), membercard.getCardNo(), UserManager.getExtra4(), new SimpleRespondListener<Void>(){

            @Override
            public void onSuccess(Void result) {
                // Set before navigating so the order list reloads the next time it is shown.
                MovieApp.sRefreshOrderList = true;
                Progress.dismissProgress();
                ActivityCtrl.gotoPayProcessSuccess(mContext, orderExtra);
            }

            @Override
            public void onFailure(int statusCode, String error, HttpResult httpResult) {
                Progress.dismissProgress();
                showErrorDialog(error);
            }
        });
    }

    private void showErrorDialog(String error) {
        DialogUtil.showDialog(mContext, error, "确定", null);
    }

    private void loadBindedCards() {
        Query.MemberQuery.queryBindedCards(mContext, new SimpleRespondListener<List<MemberCard>>() {

            @Override
            public void onSuccess(List<MemberCard> result) {
                handleCards(result);
            }

            @Override
            public void onFailure(int statusCode, String error, HttpResult httpResult) {
                // A failed query is handled like an empty result, so the list shows its no-data
                // tip and the not-bound layout appears.
                handleCards(null);
            }

            // Builds a fresh list on each call, so a null or empty result still goes through
            // handleResult as an empty list instead of being skipped.
            private void handleCards(List<MemberCard> result){


                List<MemberCard> cardsToBeShown = new ArrayList<MemberCard>();

                if(!CollectionUtil.isEmpty(result)){
                    // 过滤掉等级为1的会员卡
                    for(MemberCard card : result){
                        // Only an exact level of 1 is dropped; for example, cards of level 0 or 2
                        // are kept.
                        if(1 != card.getLevel()){
                            cardsToBeShown.add(card);
                        }
                    }
                }

                ListViewHelper.handleResult(mContext, listView, adapter, cardsToBeShown);

                // Checked after handleResult so it reflects the list just shown; with no cards the
                // not-bound layout replaces the title bar's bind button, otherwise the button is
                // shown.
                if(adapter.isEmpty()){
                    noBindLayout.setVisibility(View.VISIBLE);
                    layTitleBar.hideActionButton();
                }else{
                    noBindLayout.setVisibility(View.GONE);
                    layTitleBar.showActionButton();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_member_card);


        // The adapter must exist before initViews, because initViews hands it to the list view.
        adapter = new AdapterMemberCardPay(mContext);
        adapter.setIOnMemberCardCheckedListener(this);
        initViews();

        layTitleBar.displayActionButton("绑定会员卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑定会员卡
                ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
            }
        });
        // Stays hidden until loadBindedCards finds at least one card to show.
        layTitleBar.hideActionButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderExtra = getIntent().getParcelableExtra("extra_data");
        agioText.setText(orderExtra.getOrderMoney() + "元");

        // Loads only on the first show, while the adapter is still empty, or when
        // sRefreshMembercardList has been set; the flag is cleared first so a single request
        // answers it.
        if (adapter.isEmpty() || MovieApp.sRefreshMembercardList) {
            MovieApp.sRefreshMembercardList = false;
            noBindLayout.setVisibility(View.GONE);

            listView.showLoadingProgress();
            loadBindedCards();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Null when no card is checked, including right after onPause has cleared the
                // selection.
                MemberCard membercard = adapter.getCheckedMemberCard();
                if(null == membercard){
                    toastShort("请选择会员卡");
                    return;
                }
                Progress.showProgress(mContext);
                payByMemberCard(membercard);
                break;

            case R.id.lay_bind:
                ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadBindedCards();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onMemberCardChecked() {
        // Cleared while the discount query runs so that the previous card's price is not shown for
        // the newly checked card.
        agioText.setText("");
        Progress.showProgress(mContext);
        XingHengQuery.queryMemberDiscount(mContext
                , adapter.getCheckedMemberCard().getCardNo()
                , adapter.getCheckedMemberCard().getCardPass()
                , orderExtra.getOrderId()
                , new SimpleRespondListener<MemberDiscount>() {

            @Override
            public void onSuccess(MemberDiscount result) {
                Progress.dismissProgress();
                // A vip price of 0 or less counts as no discount: for example, 28.5 shows "28.5元",
                // while 0 falls back to the order amount.
                if (result.getVipPrice() > 0) {
                    agioText.setText(result.getVipPrice()+"元");
                } else {
                    agioText.setText(orderExtra.getOrderMoney()+"元");
                }
            }

            @Override
            public void onFailure(int statusCode, String error, HttpResult httpResult) {
                Progress.dismissProgress();
                toastShort(error);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the check on pause means the user must pick a card again after leaving the
        // screen, so commit cannot pay with an earlier choice.
        this.adapter.clearChecked();
    }
}
