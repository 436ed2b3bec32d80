/*
 * Checks that AdapterTicketOrder reuses a row for a second order and clears the movie, cinema and
 * showing time when that order has no plan.
 */
package com.brivezo.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.TicketOrder;
import com.brivezo.xingheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rows of the ticket order list (job 17). */
@RunWith(RobolectricTestRunner.class)
public class AdapterTicketOrderTest {

    @Test
    public void aRecycledRowForAnOrderWithoutPlanShowsNoDetailsOfTheOrderBefore() {
        AdapterTicketOrder adapter = new AdapterTicketOrder(RuntimeEnvironment.getApplication());
        adapter.addData(Arrays.asList(
                JSON.parseObject("{\"orderStatus\":\"4\",\"plan\":{\"featureTime\":\"2026-03-07 19:30:00\","
                        + "\"movie\":{\"movieName\":\"星河漫游\"},\"cinema\":{\"cinemaName\":\"长安影院\"}}}", TicketOrder.class),
                JSON.parseObject("{\"orderStatus\":\"2\"}", TicketOrder.class)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The first order fills all three fields, with the time shown in the adapter's Chinese
        // date format.
        View row = adapter.getView(0, null, parent);
        assertEquals("星河漫游|长安影院|2026年3月7日 19:30", texts(row));
        // Passing the row back as convertView must return the same view, so any text left over
        // from order 0 would show up in the next check.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("||", texts(row));
    }

    /**
     * Joins the three fields with | so one assertion covers them all; a row with every field empty
     * reads "||".
     */
    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.tv_movie_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tv_cinema_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tv_plan_info)).getText();
    }
}
