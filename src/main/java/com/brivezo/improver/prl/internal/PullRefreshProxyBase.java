/*
 * Tracks a pull-to-refresh and load-more gesture on a wrapped view and drives its header, footer
 * and tip views through one state machine. onTouchEvent picks the edge being pulled on DOWN, or on
 * a later MOVE once the view reaches an edge, and records the start Y. It then moves state among
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and LOADING_MORE through changePullState,
 * whose enter methods update the pull layouts and notify mPrlBase. Leaving REFRESHING or
 * LOADING_MORE happens through onRefreshComplete and resetPullState, which may first start a
 * load-more queued during the refresh. A tip header shows loading progress or no-data messages
 * sized from the view height, deferring that sizing to a global layout listener until the view has
 * been measured.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 下拉刷新支持类。 1、实现顶部下拉刷新（Pull & Refresh）功能 2、实现底部下拉[自动加载更多]（Load More）功能
 * 3、实现底部下拉刷新（Pull & Refresh，***非标准用法***）功能，
 * 推荐顶部刷新+底部[自动加载更多]的组合用法
 */
public abstract class PullRefreshProxyBase<T extends View> {

    // /////////////////////////////////////////////////////////////////////////////////////////
    // inner class
    /**
     * 刷新类型。
     */
    public enum Mode {
        /** 禁用下拉刷新或加载更多 */
        None,
        /** 从顶部下拉刷新(Pull->Refresh) */
        PullFromStart,
        /** 从底部下拉刷新(Pull->Refresh) */
        PullFromEnd,
        /** 自动加载更多 */
        AutoLoadMore,
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // constants
    protected final static long MIN_REFRESHING_INTERVAL = 500;
    /**
     * Divides finger travel into pull distance, so a 240 px drag moves a layout by 120 px. The
     * release threshold is therefore RATIO * mHeaderSize of travel.
     */
    protected final static int RATIO = 2;
    /**
     * Read once in the constructor into mHeaderSize, which sizes both the header and footer pull
     * layouts.
     */
    private final static int headerSizeRes = R.dimen.lib_prl_header_pull_size;

    // /////////////////////////////////////////////////////////////////////////////////////////
    // variables
    protected Context                                mContext;
    protected T                                      mPrlView;
    protected IPullRefreshBase                       mPrlBase;
    /**
     * Filled only by addHeaderView; calculateHeaderSize subtracts the heights of the visible
     * entries other than the tip and pull headers.
     */
    protected List<FixedView>                        mHeaderViews;
    
    /**
     * Set once in the constructor; it decides which footer is built and which footer branches run
     * in the touch and reset logic.
     */
    private Mode                                     listMode;
    /**
     * Kept as a field so onGlobalLayout can remove this same instance once the view has a height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener  measureListener;

    /**
     * Starts as DONE and is written by the enter methods, plus once directly in resetPullState.
     */
    protected PullState                              state;
    /**
     * Which edge the current gesture pulls; null between gestures. It is set at most once per
     * gesture by beginHeaderPull or beginFooterPull and cleared on UP or CANCEL.
     */
    private PullMode                                 pullMode;
    private boolean                                  hasMore;
    /**
     * Y position in pixels where the current pull began; all pull distances are measured from it.
     */
    protected int                                    startPoint;
    /**
     * Pull layout height in px; a padding of -mHeaderSize hides a pull layout and 0 shows it
     * fully.
     */
    protected int                                    mHeaderSize;
    
    protected int                                    mHeaderFooterTextColor;
    /**
     * Replaced in readStyledAttributes, which the constructor calls before it builds the header
     * pull layout that reads it.
     */
    private int                                      pullArrowRes = -1;
    /**
     * Set in enterRefreshing and read by onRefreshComplete to enforce MIN_REFRESHING_INTERVAL.
     */
    protected long                                   refreshingStartTime;

    /** 提示区域view **/
    protected HeaderTipLayout                        mTipHeaderView;
    private HeaderPullLayout                         headerPullLayout;
    protected HeaderPullLayout                       mFooterPullLayout;
    protected FooterLoadingMoreLayout                mFooterLoadingMore;
    protected FrameLayout                            mLvFooterLoadingFrame;

    /**
     * True from showLoadingProgress until dismissLoadingProgress or notifyDone; isPullEnable
     * reports false while it is set.
     */
    private boolean                                  showingLoadingProgress;
    /**
     * Set once the listener sees a nonzero height. After that, a computed tip height of 0 is
     * applied instead of deferred.
     */
    private boolean                                  layoutMeasured;
    /**
     * Set when a loading-progress request arrives before the first measured layout; the listener
     * applies it later.
     */
    private boolean                                  pendingLoadingProgress;
    /**
     * Set by showNoDataTip or showNetworkDisableTip before the first measured layout; the listener
     * then applies only the height.
     */
    private boolean                                  pendingNoDataTip;
    private boolean                                  headerTipAdded;
    private boolean                                  footerAdded;
    /**
     * Lower bound for the computed tip height whenever the view already has a height.
     */
    private int                                      tipMinHeight;

    /**
     * A load-more requested while refreshing; resetPullState consumes it, and enterRefreshing and
     * enterLoadingMore clear it.
     */
    private boolean                                  loadMoreCommitted;


    /**
     * Order matters here. Styled attributes are read first so the text color and arrow resource
     * exist before the tip and pull layouts are built, and mHeaderSize is computed before
     * createHeaderPullLayout applies -mHeaderSize padding.
     */
    public PullRefreshProxyBase(Context context, AttributeSet attrs, int defStyleAttr, T view, IPullRefreshBase refreshBase, Mode mode) {
        measureListener = new OnMeasureViewListener();

        readStyledAttributes(context, attrs, defStyleAttr);

        mHeaderViews = new ArrayList<FixedView>();

        mContext = context;
        mPrlView = view;
        mPrlBase = refreshBase;

        listMode = mode;

        state = PullState.DONE;

        // Pull header view init
        mHeaderSize = ResourceUtil.dimen2px(context, headerSizeRes);
        tipMinHeight = ResourceUtil.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);

        // tip header view init
        mTipHeaderView = createHeaderTipLayout();

        headerTipAdded = false;
        layoutMeasured = false;

        // If the observer is not alive, no listener is added, so layoutMeasured stays false and
        // deferred tip heights are never applied by it.
        if (mPrlView.getViewTreeObserver().isAlive()) {
            mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(measureListener);
        }

        headerPullLayout = createHeaderPullLayout();
        // AutoLoadMore gets an empty frame that createAutoLoadMoreFooter fills later. Every other
        // mode gets a footer pull layout, but its padding and state are updated only in
        // PullFromEnd.
        if (isAutoLoadMoreFooter()) {
            // auto load more footer view init
            mLvFooterLoadingFrame = new FrameLayout(mContext);
        } else {
            mFooterPullLayout = createFooterPullLayout();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // abstract methods
    /**
     * 对PullView的滚动状态进行监听，并对头部初始化。
     */
    public abstract void proxy();

    /**
     * 判断当前PullView的第一个child节点（adapterView类型为0，普通View类型为背后的view）是否处于topSide，针对于不同的View会有不同的判定方式
     */
    protected abstract boolean isChild0Topside(View child0);

    /**
     * 添加TipHeader到list头部
     */
    protected abstract void notifyAddTipHeader();

    /**
     * 添加LoadingFooter到list底部
     */
    protected abstract void notifyAddFooter();

    /**
     * 判断是否列表为空
     */
    protected abstract boolean isEmpty();

    /**
     * 顶部刷新组件是否完全露出
     */
    protected abstract void onPullHeaderVisibleCompletely(PullMode pullMode);

    /**
     * 判断列表是否滑到了末尾
     */
    public abstract boolean isLastPositionVisible();

    /**
     * 判断列表是否滑到了第一个可见条目
     */
    public abstract boolean isFirstPositionVisible();

    // /////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    /**
     * 为ListView添加顶部下拉组件，并监听其布局测量。
     */
    public void proxy(ListView view) {
        // For ListView hosts a fresh header pull layout replaces the field and is added as a
        // non-selectable header. The shared measureListener is also registered on this view's
        // observer.
        headerPullLayout = createHeaderPullLayout();
        view.addHeaderView(headerPullLayout, null, false);
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(measureListener);
        }
    }

    protected HeaderPullLayout getPullHeader() {
        return headerPullLayout;
    }

    /**
     * Requires mFooterLoadingMore, which exists only in AutoLoadMore after notifySetAdapter has
     * built the footer.
     */
    public void refreshing() {
        mFooterLoadingMore.setVisibility(View.VISIBLE);
        mFooterLoadingMore.refreshing();
    }

    /**
     * 刷新完成。
     */
    public void onRefreshComplete() {

        // Keeps the refreshing indicator up for at least MIN_REFRESHING_INTERVAL. For example, 200
        // ms after refreshing began, the reset is posted on headerPullLayout with a 300 ms delay;
        // any other state resets at once.
        if (state == PullState.REFRESHING) {
            long elapsedTime = System.currentTimeMillis() - refreshingStartTime;
            if (elapsedTime < MIN_REFRESHING_INTERVAL) {
                Log.w("widget.PullRefreshProxy", "show refreshing interval is less.......");
                headerPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPullState();
                    }
                }, MIN_REFRESHING_INTERVAL - elapsedTime);
            } else {
                resetPullState();
            }
        } else {
            resetPullState();
        }
    }

    /**
     * Acts only when isAutoLoadMoreEnable holds. During a refresh the request is queued through
     * loadMoreCommitted and run by resetPullState, instead of interrupting the refresh.
     */
    public void notifyScrollIdleForLoadMore() {
        if (isAutoLoadMoreEnable()) {
            Log.e("widget.PullRefreshProxy", "notifyLoadingmore -----------" + isRefreshing() + ", state: " + state);
            if (isRefreshing()) {
                commitLoadMoreWhileRefreshCompleted();// 下次刷新任务完成时再加载更多
            } else {
                changePullState(PullState.LOADING_MORE);
            }
        }
    }

    /**
     * The stored flag also gates footer pulls in beginFooterPull and load-more in
     * isAutoLoadMoreEnable.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;

        if (isAutoLoadMoreFooter()) {

            // updateFooterLoading view state
            if (mFooterLoadingMore != null) {
                mFooterLoadingMore.setHasMore(hasMore);
            }
            // 如果有更多数据，就需要显示底部加载更多，否则当正在加载的时候需要显示加载更多进度条
            if (hasMore) {
                showFooterLoadingMore();
            } else if (!isLoadingMore()) {
                hideFooterLoadingMore();
            }
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isShowingLoadingProgress() {
        return showingLoadingProgress;
    }


    public void commitLoadMoreWhileRefreshCompleted() {
        loadMoreCommitted = true;
    }

    /**
     * All four conditions must hold. For example, with hasMore true but the last item not visible,
     * no load-more starts.
     */
    public boolean isAutoLoadMoreEnable() {
        return isAutoLoadMoreFooter() && hasMore && !isLoadingMore() && isLastPositionVisible();
    }

    public boolean isLoadingMore() {
        return state == PullState.LOADING_MORE;
    }

    public boolean isRefreshing() {
        return state == PullState.REFRESHING;
    }

    public boolean isPullEnable() {
        return !showingLoadingProgress;
    }

    /**
     * Guarded by flags so repeated adapter changes add the tip header and footer only once. The
     * footer is added only in PullFromEnd or AutoLoadMore, and in AutoLoadMore its content is
     * built before notifyAddFooter is called.
     */
    public void notifySetAdapter() {

        // 初始化header View
        if (!headerTipAdded) {
            mTipHeaderView.hide();
            notifyAddTipHeader();
            headerTipAdded = true;
        }

        // 初始化底部加载进度条
        if (!footerAdded && hasFooterMode()) {
            footerAdded = true;

            if (isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null) {
                createAutoLoadMoreFooter();
            }

            notifyAddFooter();
        }
    }

    /**
     * 触摸事件处理 该方法用于手势拉动当前listView可视mHeaderView。 listView滚动到顶部时，pull可行；滚动至底部时，
     * pullFooter更新。
     * 
     * @param event
     * @return 始终为false
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only the header is tried on DOWN; the footer is tried here only in PullFromEnd mode.
            case MotionEvent.ACTION_DOWN: {

                // 仅始于初次Down的PullMode为有效标识
                beginHeaderPull(event);

                if (isPullFromEndFooter()) {
                    beginFooterPull(event);
                }

                Log.v("widget.PullRefreshProxy", "ACTION_DOWN, record MotionEvent press position...");
                break;
            }
            // PULL_TO_REFRESH snaps back to DONE. RELEASE_TO_REFRESH starts a refresh for a header
            // pull and a load-more for a footer pull. REFRESHING and LOADING_MORE are left
            // untouched.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 仅处于PullStatus状态时再进行Done或者refreshing转移
                if (state != PullState.REFRESHING) {
                    if (state == PullState.PULL_TO_REFRESH) {
                        changePullState(PullState.DONE);
                        Log.v("widget.PullRefreshProxy", "pull to done state...");
                    }

                    // Reads state after the check above may have set DONE, so at most one
                    // transition happens per release.
                    if (state == PullState.RELEASE_TO_REFRESH) {
                        if (pullMode == PullMode.Header) {
                            changePullState(PullState.REFRESHING);
                        } else {
                            changePullState(PullState.LOADING_MORE);
                        }

                        Log.v("widget.PullRefreshProxy", "release to done state...");
                    }
                }

                // Cleared on every release so the next gesture picks its edge again.
                pullMode = null;// 重置Pull类型
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If the DOWN happened away from either edge, every MOVE retries. A pull can then
                // start mid-gesture once the list reaches an edge, measured from that moment's Y.
                // Header is tried first, so it wins when both ends are visible. The footer is
                // tried here in PullFromEnd and AutoLoadMore modes, unlike on DOWN.
                if (pullMode == null) {
                    beginHeaderPull(event);

                    if (hasFooterMode()) {
                        beginFooterPull(event);
                    }

                    Log.v("widget.PullRefreshProxy", "record position when ACTION_MOVE...");
                }

                // Current finger Y; each check below compares it with startPoint.
                int tempPoint = (int) event.getY();
                // Transitions and padding updates run only while a pull is active and no refresh
                // or load-more is in progress.
                if (pullMode != null && isIdle()) {

                    if (state == PullState.RELEASE_TO_REFRESH) {
                        onPullHeaderVisibleCompletely(pullMode);

                        // Integer division: RATIO 2 and a 60 px header give 119 / 2 = 59, so a
                        // drag of 119 px falls back to pull-to-refresh. A drag of 120 px stays in
                        // release. This is the same 120 px threshold that the PULL_TO_REFRESH
                        // check below applies with float division.
                        if (Math.abs(tempPoint - startPoint) / RATIO < mHeaderSize) {
                            // The product is positive when the drag since startPoint has the same
                            // sign as pullMode.value, meaning the finger is still on the pulling
                            // side of where it started.
                            if (pullMode != null && (tempPoint - startPoint) * pullMode.value > 0) {
                                changePullState(PullState.PULL_TO_REFRESH);
                            }

                            Log.v("widget.PullRefreshProxy", "Pull state: ReleaseToRefresh -> PullToRefresh");
                        } else if (pullMode != null && (tempPoint - startPoint) * pullMode.value <= 0) {
                            changePullState(PullState.DONE);

                            Log.v("widget.PullRefreshProxy", "Pull state: ReleaseToRefresh -> Done");
                        }
                    }

                    // Runs after the release block, so a state that just fell back to
                    // PULL_TO_REFRESH is re-checked in the same event.
                    if (state == PullState.PULL_TO_REFRESH) {
                        onPullHeaderVisibleCompletely(pullMode);

                        // 注，在完全拉出Header view后即刻切换至"RELEASE_TO_REFRESH"状态；
                        if (Math.abs(tempPoint - startPoint) * 1.0f / RATIO >= mHeaderSize) {
                            changePullState(PullState.RELEASE_TO_REFRESH);

                            Log.v("widget.PullRefreshProxy", "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
                        } else if (pullMode != null && (tempPoint - startPoint) * pullMode.value <= 0) {
                            changePullState(PullState.DONE);

                            Log.v("widget.PullRefreshProxy", "Pull state: Done/PullToRefresh -> Done");
                        }
                    }

                    // Any movement in the pull direction starts a pull from DONE. A backward drag
                    // that just set DONE above cannot re-enter here, because its product is not
                    // positive.
                    if (state == PullState.DONE && pullMode != null && (tempPoint - startPoint) * pullMode.value > 0) {
                        changePullState(PullState.PULL_TO_REFRESH);
                    }

                    // 更新Header view的Padding值
                    if (state == PullState.PULL_TO_REFRESH) {

                        int margin = (int) (Math.abs(tempPoint - startPoint) * 1.0f / RATIO - mHeaderSize);
                        if (pullMode == PullMode.Header) {
                            setHeaderPullPadding(margin, false);
                        } else {
                            setFooterPullPadding(margin, false);
                        }
                        Log.v("widget.PullRefreshProxy", "PULL_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + margin);
                    }

                    // Same formula, applied when the event ends in the release state, so the
                    // layout keeps stretching past full size.
                    if (state == PullState.RELEASE_TO_REFRESH) {
                        int margin = (int) (Math.abs(tempPoint - startPoint) * 1.0f / RATIO - mHeaderSize);
                        if (pullMode == PullMode.Header) {
                            setHeaderPullPadding(margin, false);
                        } else {
                            setFooterPullPadding(margin, false);
                        }

                        Log.v("widget.PullRefreshProxy", "RELEASE_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + margin);
                    }
                }

                break;
            }

        }

        return false;
    }

    /**
     * Example: an 800 px view with 100 px of other visible headers gives 800 - 100 - 5 = 695,
     * raised to tipMinHeight if smaller. It returns 0 when the view has no height yet, which
     * callers treat as a signal to defer.
     */
    protected int calculateHeaderSize() {
        // header size 的计算方式为: 列表高度 - 其它Header的高度之和
        int otherHeadersHeight = 0;
        int headerViewSize = CollectionUtil.size(mHeaderViews);
        for (int i = 0; i < headerViewSize; i++) {
            FixedView fixedHeaderView = mHeaderViews.get(i);
            int fixedHeaderHeight = 0;
            if (fixedHeaderView != null && fixedHeaderView.view != null && //
                    fixedHeaderView.view != mTipHeaderView && fixedHeaderView.view != headerPullLayout && //
                    fixedHeaderView.view.getVisibility() == View.VISIBLE) {
                fixedHeaderHeight = fixedHeaderView.view.getHeight();
            }
            otherHeadersHeight += fixedHeaderHeight;
        }

        int viewHeight = mPrlView.getHeight();
        int tipHeaderHeight = 0;
        if (viewHeight > 0) {
            tipHeaderHeight = viewHeight - otherHeadersHeight - 5;
            
            // 保存一个最小高度
            if (tipHeaderHeight < tipMinHeight) {
                tipHeaderHeight = tipMinHeight;
            }
        } else {
            Log.w("widget.PullRefreshProxy", "no measure height value.");
        }
        return tipHeaderHeight;
    }

    /**
     * A result of 0 (unmeasured view) leaves the current tip height unchanged.
     */
    public void refreshHeaderTipHeight() {
        int tipHeaderHeight = calculateHeaderSize();
        if (tipHeaderHeight > 0) {
            mTipHeaderView.setHeight(tipHeaderHeight);
        }
    }

    /**
     * 是否展示自动加载更多
     */
    protected boolean isAutoLoadMoreFooter() {
        return listMode == Mode.AutoLoadMore;
    }

    /**
     * 是否展示底部下拉刷新
     */
    protected boolean isPullFromEndFooter() {
        return listMode == Mode.PullFromEnd;
    }

    /**
     * 读取自定义属性值
     */
    private void readStyledAttributes(Context context, AttributeSet attrs,
                                      int defStyle) {
        // Falls back to the default list style, then to white text and the default vertical
        // indicator drawable. The TypedArray must be recycled once the values are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PullRefreshListView, defStyle,
                R.style.PrlListView_Default);
        mHeaderFooterTextColor = a.getColor(
                R.styleable.PullRefreshListView_prlHeaderFooterTextColor,
                context.getResources().getColor(R.color.white));

        int arrowResId = R.drawable.lib_prl_indicator_vertical;
        pullArrowRes = a.getResourceId(
                R.styleable.PullRefreshListView_prlDrawable, arrowResId);

        a.recycle();
    }

    /**
     * 预备刷新数据，获得按下时坐标值 第二个条件：判断是否处于数据容器的Header顶部/Footer底部，
     * 否则当数据容器已经处于自动滚动时，点击处于惯性消退状态，会被判定为事件开始
     */
    private void beginHeaderPull(MotionEvent event) {
        // Does nothing once pullMode is set, so the first edge detected in a gesture wins for that
        // gesture.
        if (pullMode == null && isFirstPositionVisible()) {
            pullMode = PullMode.Header;
            startPoint = (int) event.getY();
        }
    }

    private void beginFooterPull(MotionEvent event) {
        // A footer pull also requires hasMore, so with no more data only the header can be pulled.
        if (pullMode == null && isLastPositionVisible() && isHasMore()) {
            pullMode = PullMode.Footer;
            startPoint = (int) event.getY();
        }
    }

    /*
     * 处于可刷新状态。
     */
    private void enterPullToRefresh(PullMode pullMode) {
        // Captured before state is overwritten, so the layout learns whether the pull fell back
        // from release.
        boolean releaseToRefresh = state == PullState.RELEASE_TO_REFRESH;

        state = PullState.PULL_TO_REFRESH;
        mPrlBase.onPullToRefresh(pullMode);

        // A footer pull updates its layout only in PullFromEnd; mPrlBase is notified in every
        // mode.
        if (pullMode == PullMode.Header) {
            headerPullLayout.setPullToRefreshState(releaseToRefresh);
        } else {
            if (isPullFromEndFooter() && mFooterPullLayout != null) {
                mFooterPullLayout.setPullToRefreshState(releaseToRefresh);
            }
        }
    }

    /*
     * 确认可刷新。
     */
    private void enterReleaseToRefresh(PullMode pullMode) {
        // Footer visuals change only in PullFromEnd; mPrlBase is still notified for footer pulls
        // in other modes.
        state = PullState.RELEASE_TO_REFRESH;
        mPrlBase.onReleaseToRefresh(pullMode);

        if (pullMode == PullMode.Header) {
            headerPullLayout.setReleaseToRefreshState();
        } else {
            if (isPullFromEndFooter() && mFooterPullLayout != null) {
                mFooterPullLayout.setReleaseToRefreshState();
            }
        }
    }

    /*
     * 当前是否处于空闲（"不确定"状态），即非刷新或者加载更多状态
     */
    private boolean isIdle() {
        // REFRESHING and LOADING_MORE block all drag transitions until resetPullState runs.
        return state != PullState.REFRESHING && state != PullState.LOADING_MORE;
    }

    /*
     * 确定开始刷新。
     */
    private void enterRefreshing() {
        // Animates the header to padding 0 so it stays fully shown while refreshing, and dismisses
        // any tip progress. It also timestamps the start for onRefreshComplete and drops any
        // load-more queued before this refresh.
        state = PullState.REFRESHING;
        setHeaderPullPadding(0, true);
        headerPullLayout.setRefreshingState();

        if (showingLoadingProgress) {
            dismissLoadingProgress();
        }

        // 记录刷新开始时间
        refreshingStartTime = System.currentTimeMillis();
        loadMoreCommitted = false;

        mPrlBase.onRefreshing(PullMode.Header);
    }

    /*
     * 呈现Done的状态。
     */
    private void enterDone(PullMode pullMode) {
        // The state is set before notifyDone, so listeners called from onDone already see DONE.
        state = PullState.DONE;
        notifyDone(pullMode);
    }

    /**
     * Always hides the header with an animated -mHeaderSize padding, whichever edge was pulled. In
     * PullFromEnd it hides the footer too, and it clears tip loading progress.
     */
    private void notifyDone(PullMode pullMode) {
        // dismiss footer or header progressbar
        setHeaderPullPadding(-mHeaderSize, true);
        headerPullLayout.setDoneState();

        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            setFooterPullPadding(-mHeaderSize, true);
            mFooterPullLayout.setDoneState();
        }

        mPrlBase.onDone(pullMode);

        showingLoadingProgress = false;
        mTipHeaderView.hideLoadingProgress();
    }

    /*
     * 加载更多。
     */
    private void enterLoadingMore() {
        // mPrlBase receives onRefreshing with Footer. The footer pull layout is revealed only in
        // PullFromEnd; the auto-load footer is not touched here.
        state = PullState.LOADING_MORE;
        mPrlBase.onRefreshing(PullMode.Footer);

        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            setFooterPullPadding(0, true);
            mFooterPullLayout.setRefreshingState();
        }

        if (showingLoadingProgress) {
            dismissLoadingProgress();
        }

        loadMoreCommitted = false;
    }

    /**
     * The pending progress flag is cleared first, so a progress request deferred before layout is
     * never shown after the refresh ends.
     */
    final void resetPullState() {
        pendingLoadingProgress = false;
        boolean refresh = false;
        // A queued load-more is consumed only when a refresh is ending. If auto-load is no longer
        // enabled at that moment, the request is dropped.
        if (state == PullState.REFRESHING && loadMoreCommitted) {
            loadMoreCommitted = false;
            refresh = true;
        }
        if (refresh && isAutoLoadMoreFooter() && isAutoLoadMoreEnable()) {
            // 刷新结束之后加载更多
            state = PullState.LOADING_MORE;
            notifyDone(pullMode);
            changePullState(PullState.LOADING_MORE);
        } else {
            changePullState(PullState.DONE);

            if (isAutoLoadMoreFooter() && mFooterLoadingMore != null) {
                mFooterLoadingMore.setHasMore(hasMore);

                // State was just set to DONE, so isLoadingMore is false here. The footer is
                // therefore hidden whenever the list is empty or hasMore is false.
                if (isEmpty() || (!hasMore && !isLoadingMore())) {
                    mFooterLoadingMore.setVisibility(View.GONE);
                } else {
                    if (!NetworkManager.isNetworkAvailable(mContext)) {
                        mFooterLoadingMore.setNetworkDisabled();
                    }
                }
            }
        }

    }

    /**
     * The parameter shadows the field; each enter method writes the field. Every branch passes the
     * current pullMode field, which is null outside a gesture, for example when called from
     * resetPullState.
     */
    protected void changePullState(PullState state) {
        if (state == PullState.RELEASE_TO_REFRESH) {
            Log.v("widget.PullRefreshProxy", "Pull state: release to refresh~!");
            enterReleaseToRefresh(pullMode);
        } else if (state == PullState.PULL_TO_REFRESH) {
            Log.v("widget.PullRefreshProxy", "Pull state: pull to refresh~");
            enterPullToRefresh(pullMode);
        } else if (state == PullState.REFRESHING) {
            Log.v("widget.PullRefreshProxy", "Pull state: refreshing...");
            enterRefreshing();
        } else if (state == PullState.LOADING_MORE) {
            Log.v("widget.PullRefreshProxy", "Pull state: loading more...");
            enterLoadingMore();
        } else if (state == PullState.DONE) {
            Log.v("widget.PullRefreshProxy", "Pull state: done!");
            enterDone(pullMode);
        }
    }

    // =========================================================================
    // Top Header View
    // =========================================================================

    /**
     * 生成一个顶部区域view
     */
    private HeaderTipLayout createHeaderTipLayout() {
        // Takes the color read by readStyledAttributes, so the constructor must read attributes
        // before calling this.
        HeaderTipLayout tipLayout = new HeaderTipLayout(mContext);
        tipLayout.setTextColor(mHeaderFooterTextColor);
        return tipLayout;
    }

    private HeaderPullLayout createHeaderPullLayout() {
        // Assigned to the field before setHeaderPullPadding, because that method reads the field.
        // The layout starts hidden at -mHeaderSize without animation.
        headerPullLayout = new HeaderPullLayout(mContext, PullMode.Header);
        // Pull header view init
        headerPullLayout.setHeaderSize(mHeaderSize);
        headerPullLayout.setHeaderPullArrow(pullArrowRes);
        setHeaderPullPadding(-mHeaderSize, false);
        headerPullLayout.setHeaderTextColor(mHeaderFooterTextColor);

        // update display
        headerPullLayout.invalidate();

        return headerPullLayout;
    }

    /**
     * 生成一个底部区域view
     */
    private HeaderPullLayout createFooterPullLayout() {
        // Built for every mode except AutoLoadMore, but setFooterPullPadding applies the hidden
        // padding only in PullFromEnd. No pull arrow is set on the footer.
        mFooterPullLayout = new HeaderPullLayout(mContext, PullMode.Footer);
        mFooterPullLayout.setHeaderSize(mHeaderSize);
        setFooterPullPadding(-mHeaderSize, false);
        mFooterPullLayout.setHeaderTextColor(mHeaderFooterTextColor);
        mFooterPullLayout.invalidate();

        return mFooterPullLayout;
    }

    private void setHeaderPullPadding(int margin, boolean animate) {
        headerPullLayout.setPullPadding(margin, animate);
    }

    private void setFooterPullPadding(int margin, boolean animate) {
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setPullPadding(margin, animate);
        }
    }

    /**
     * Only records the view for calculateHeaderSize; it does not attach anything to mPrlView.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        if (mHeaderViews == null) {
            mHeaderViews = new ArrayList<FixedView>();
        }

        FixedView fixedView = new FixedView();
        fixedView.view = v;
        fixedView.data = data;
        fixedView.isSelectable = isSelectable;

        mHeaderViews.add(fixedView);
    }

    /**
     * True for PullFromEnd and AutoLoadMore.
     */
    private boolean hasFooterMode() {
        return (listMode != Mode.None && listMode != Mode.PullFromStart);
    }

    // =========================================================================
    // Bottom Footer View
    // =========================================================================
    /**
     * 只有AutoLoadMore类型时调用，创建AutoLoadMore相关组件
     */
    protected void createAutoLoadMoreFooter() {
        // Full width and horizontally centered in the frame. It starts GONE until setHasMore or
        // refreshing shows it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

        mFooterLoadingMore = new FooterLoadingMoreLayout(mContext);
        mFooterLoadingMore.setTextColor(mHeaderFooterTextColor);
        mFooterLoadingMore.setVisibility(View.GONE);
        mLvFooterLoadingFrame.addView(mFooterLoadingMore, layoutParams);
    }

    // =========================================================================
    // Also View
    // =========================================================================
    public void showLoadingProgress() {
        // The flag is set at once, so isPullEnable turns false even while display is deferred.
        // Before the first measured layout, a 0 height defers display to the listener; after it,
        // even a 0 height is applied directly.
        showingLoadingProgress = true;
        int tipHeaderHeight = calculateHeaderSize();
        if (tipHeaderHeight == 0 && !layoutMeasured) {
            pendingLoadingProgress = true;
        } else {
            pendingLoadingProgress = false;
            mTipHeaderView.showLoadingProgress();
            mTipHeaderView.setHeight(tipHeaderHeight);
        }
    }

    private void dismissLoadingProgress() {
        showingLoadingProgress = false;
        mTipHeaderView.hideLoadingProgress();
    }

    public void hideNoDataTip() {
        mTipHeaderView.hideTip();
    }

    public void showNoDataTip() {
        // The tip content switches at once; only the height follows the same deferral rule as
        // showLoadingProgress.
        mTipHeaderView.showNoDataTip();

        int tipHeaderHeight = calculateHeaderSize();
        if (tipHeaderHeight == 0 && !layoutMeasured) {
            pendingNoDataTip = true;
        } else {
            mTipHeaderView.setHeight(tipHeaderHeight);
            pendingNoDataTip = false;
        }

        Log.i("widget.PullRefreshProxy", "show no data tip: " + tipHeaderHeight);
    }

    public void showNetworkDisableTip() {
        // Shares pendingNoDataTip, because the listener only reapplies the height and keeps
        // whichever tip content was set last.
        mTipHeaderView.showNetworkDisabledTip();

        int tipHeaderHeight = calculateHeaderSize();
        if (tipHeaderHeight == 0 && !layoutMeasured) {
            pendingNoDataTip = true;
        } else {
            mTipHeaderView.setHeight(tipHeaderHeight);
            pendingNoDataTip = false;
        }

        Log.i("widget.PullRefreshProxy", "show no network tip: "
                + tipHeaderHeight);
    }

    public void setNoDataTip(int stringResId) {
        mTipHeaderView.setNoDataTip(stringResId);
    }

    public void setNoDataTip(String tip) {
        mTipHeaderView.setNoDataTip(tip);
    }

    public void setNoDataTipClickListener(View.OnClickListener onClickListener) {
        mTipHeaderView.setNoDataTipOnClickListener(onClickListener);
    }

    public void setLoadingTip(String tip) {
        mTipHeaderView.setLoadingText(tip);
    }

    public void hideFooterLoadingMore() {
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setVisibility(View.GONE);
        }
    }

    public void showFooterLoadingMore() {
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the refreshing look while padding stays at -mHeaderSize and state is unchanged. A
     * later onRefreshComplete therefore skips the minimum interval and goes straight to DONE.
     */
    public void showHeaderLoading() {
        setHeaderPullPadding(-mHeaderSize, false);
        headerPullLayout.setRefreshingState();

        mPrlBase.onRefreshing(PullMode.Header);
    }

    public void setPullHeaderBackground(int color) {
        headerPullLayout.setHeaderBackground(color);
    }

    public void setHeaderPullStatusLabels(int[] statusStrResId) {
        headerPullLayout.setPullStatusLabels(statusStrResId);
    }

    /**
     * Footer views are updated only if they exist; the footer pull layout is updated only in
     * PullFromEnd.
     */
    public void setHeaderTextSize(int unit, float size) {
        headerPullLayout.setTextSize(unit, size);
        mTipHeaderView.setTextSize(unit, size);
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setTextSize(unit, size);
        }
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setTextSize(unit, size);
        }
    }

    /**
     * Only the header pull layout and the tip header change; footer text keeps its color.
     */
    public void setHeaderTextColor(int textColor) {
        headerPullLayout.setHeaderTextColor(textColor);
        mTipHeaderView.setTextColor(textColor);
    }

    public void hideHeaderForce() {
        headerPullLayout.hideHeaderForce();
    }
    
    public void hideFooterForce() {
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.hideHeaderForce();
        }
    }
    // /////////////////////////////////////////////////////////////////////////////////////////
    // inner class
    /**
     * 等待PullView测量出高度后，补做此前推迟的提示区域高度设置
     */
    private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Ignores layouts where the height is still 0 and removes itself on the first nonzero
         * height. If both requests are pending, only the no-data height is applied, because of the
         * else-if.
         */
        @Override
        public void onGlobalLayout() {
            if (mPrlView.getHeight() != 0) {
                if (mPrlView.getViewTreeObserver().isAlive()) {
                    mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(measureListener);
                }

                Log.i("widget.PullRefreshProxy", "onGlobalLayout --> MeasuredHeight: " + mPrlView.getMeasuredHeight() + ", Height: " + mPrlView.getHeight());
                layoutMeasured = true;
                if (pendingNoDataTip) {
                    int tipHeaderHeight = calculateHeaderSize();
                    mTipHeaderView.setHeight(tipHeaderHeight);
                    pendingNoDataTip = false;
                } else if (pendingLoadingProgress) {
                    int tipHeaderHeight = calculateHeaderSize();
                    mTipHeaderView.showLoadingProgress();
                    mTipHeaderView.setHeight(tipHeaderHeight);
                    pendingLoadingProgress = false;
                }
            }
        }
    }

}
