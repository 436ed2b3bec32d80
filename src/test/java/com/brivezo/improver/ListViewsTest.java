/*
 * Exercises ListViewImprove, ExpandableListViewImprove, ScrollbarPanelListView and PRListView
 * under Robolectric. Each interactive test builds a resumed Activity with screen() and passes its
 * list through shown(), which fills it with 50 rows, makes it the content view and lets the looper
 * run so layout has happened before any scroll or touch. The checks cover the divider after
 * construction from an empty attribute set, the scroll bar panel becoming visible on scroll, a
 * smooth scroll finishing with a position listener but no panel, and a pull gesture at the list's
 * end that must not call loadMore.
 */
package com.brivezo.improver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.AppRule;
import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.lv.ScrollbarPanelListView;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's list views: their default style, the scrollbar panel and pulling at the list's end. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    /** A list of 50 rows, shown in a screen of its own. */
    private static <T extends ListView> T shown(T list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            rows.add("row " + i);
        }
        // The adapter uses the list's own context, which must be the Activity cast on the next
        // line.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
        ((Activity) list.getContext()).setContentView(list);
        // Idling lets the list measure and lay out its rows, so positions and children exist
        // before a test scrolls or selects.
        AppRule.idle(100);
        return list;
    }

    private static Activity screen() {
        // setup() drives the Activity to the resumed state, so a content view set on it is laid
        // out.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listsFromALayoutKeepTheListStyle() {
        // An empty attribute set stands for inflation with no list attributes; a non-null divider
        // shows the constructor still applies the default list style.
        assertNotNull(new ExpandableListViewImprove(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build()).getDivider());
        assertNotNull(new ListViewImprove(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build()).getDivider());
    }

    @Test
    public void scrollbarPanelShowsWhileScrolling() {
        ScrollbarPanelListView list = new ScrollbarPanelListView(screen());
        TextView panel = new TextView(list.getContext());
        // A fixed 100 by 40 size gives the panel something to measure and place beside the scroll
        // bar.
        panel.setLayoutParams(new AbsListView.LayoutParams(100, 40));
        list.setScrollBarPanel(panel);
        // shown returns the same list after layout, so the 100 pixel scroll runs over real rows.
        shown(list).scrollListBy(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void scrollStopsWithAPositionListenerAndNoPanel() {
        ScrollbarPanelListView list = new ScrollbarPanelListView(screen());
        // The listener does nothing; it only makes scrolling go through the listener path while no
        // scroll bar panel is set.
        list.setOnPositionChangedListener(new ScrollbarPanelListView.IOnPositionChangedListener() {
            public void onPositionChanged(ScrollbarPanelListView lv, int position, View scrollBarPanel) {}

            public void onScollPositionChanged(View scrollBarPanel, int position) {}

            public void onScrollIdle(ScrollbarPanelListView lv, int position) {}
        });
        shown(list).smoothScrollBy(200, 100);
        // One second covers the 100 ms smooth scroll and the callbacks that follow when it stops.
        AppRule.idle(1000);
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void pullUpAtTheEndOfAPullFromStartListLoadsNothing() {
        PRListView list = shown(new PRListView(screen()));
        // With more data announced, a missing load can only come from how the gesture is handled.
        list.getPullProxy().setHasMore(true);
        int[] loads = new int[1];
        list.setIOnRefreshListener(new IOnRefreshListener() {
            public void onRefresh() {}

            public void loadMore() {
                loads[0]++;
            }
        });
        // Selecting the last row and idling brings the list's end on screen, which the next
        // assertion confirms.
        list.setSelection(list.getCount() - 1);
        AppRule.idle(100);
        assertTrue(list.getPullProxy().isLastPositionVisible());
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves to 350, 300 and then 0 before lifting, an upward
        // drag of 400 pixels at the list's end.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 350},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
        for (int[] move : moves) {
            // Events go straight to the pull proxy, all at x 100 and sharing one down time and
            // event time.
            list.getPullProxy().onTouchEvent(MotionEvent.obtain(time, time, move[0], 100, move[1], 0));
        }
        assertEquals(0, loads[0]);
        assertFalse(list.getPullProxy().isLoadingMore());
    }
}
