/*
 * Feeds a NoScrollListLayout two strings through an ArrayAdapter, which may reuse a row view it is
 * handed. The test expects one child view per item. A click on the first child must report that
 * same view to the item-click listener.
 */
package com.brivezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ArrayAdapter;

import com.brivezo.xingheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The period list of a member card for sale (job 30), fed by an adapter that reuses rows. */
@RunWith(RobolectricTestRunner.class)
public class NoScrollListLayoutTest {

    @Test
    public void eachItemGetsItsOwnRowAndAClickReportsThatRow() {
        NoScrollListLayout list = new NoScrollListLayout(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the clicked view, since a lambda may only
        // capture effectively final locals.
        View[] clicked = new View[1];
        list.setOnItemClickedListener((view, position) -> clicked[0] = view);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), R.layout.item_single_choice, R.id.tv,
                Arrays.asList("一个月", "一年")));
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        assertSame(list.getChildAt(0), clicked[0]);
    }
}
