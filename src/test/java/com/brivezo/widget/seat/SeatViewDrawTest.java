/*
 * Gives SeatView five seats before it has any size, lays it out as a 400 px square and records
 * every bitmap onDraw draws. The view must then have chosen scale 0.5 and drawn each seat image at
 * that scale.
 */
package com.brivezo.widget.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What SeatView draws for its seats. */
@RunWith(RobolectricTestRunner.class)
public class SeatViewDrawTest {

    /** Keeps the bitmaps drawn on it. */
    private static class RecordingCanvas extends Canvas {
        final List<Bitmap> drawn = new ArrayList<>();

        /**
         * Only this drawBitmap overload is recorded; other bitmap draw calls are not.
         */
        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add(bitmap);
        }
    }

    /**
     * Every seat goes in graph row 1; only the column, status, type and the two lover flags vary.
     */
    private static Seat seat(int col, int status, int type, boolean lover, boolean loverL) {
        Seat seat = new Seat();
        seat.setGraphRow(1);
        seat.setGraphCol(col);
        seat.setSeatStatus(status);
        seat.setSeatType(type);
        seat.setLover(lover);
        seat.setLoverL(loverL);
        return seat;
    }

    /** Seats given before layout, in a 400 px square: 20 columns fit at half size. */
    @Test
    public void seatsGivenBeforeLayoutAreDrawnAtTheFitScale() {
        SeatView view = new SeatView(RuntimeEnvironment.getApplication());
        // The seats span columns 1 to 20 with varied statuses and types, including a lover pair at
        // 4 and 5. Data is set while the view still has no size, before layout.
        view.setData(new ArrayList<>(Arrays.asList(seat(1, 0, 3, false, false), seat(2, 1, 0, false, false),
                seat(4, 0, 0, true, true), seat(5, 0, 0, true, false), seat(20, 200, 0, false, false))));
        view.layout(0, 0, 400, 400);
        RecordingCanvas canvas = new RecordingCanvas();
        view.onDraw(canvas);
        assertEquals(0.5f, view.scale, 0.01f);
        // At least one recorded bitmap per seat given.
        assertTrue(canvas.drawn.size() >= 5);
        for (Bitmap bitmap : canvas.drawn) {
            // Each recorded bitmap must be exactly seatWidth times scale wide, truncated to int,
            // so no seat image is drawn at its unscaled width.
            assertEquals("seat image at the fit scale", (int) (view.seatWidth * view.scale), bitmap.getWidth());
        }
    }
}
