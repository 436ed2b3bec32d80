/*
 * Parses JSON with fastjson into Plan, Movie, Seat and City models and checks what the app derives
 * from them. Date strings become epoch milliseconds, or 0 when the format doesn't match, and
 * ModelHelper decides the new badge from such a value. SeatView receives parsed seats and checks
 * that a chosen set leaves no lone free seat. LocationHelper.getGPSCity then picks a listed city
 * for the fix MapLocationManager got from the system properties the test sets.
 */
package com.brivezo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivezo.AppRule;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.widget.seat.Seat;
import com.brivezo.widget.seat.SeatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * How the app reads the server's models: its date formats, seats as SeatView uses them, and the
 * listed city nearest to the GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void serverDateFormats() {
        Plan plan = JSON.parseObject("{\"starttime\":\"2026-12-14 19:30:00\"}", Plan.class);
        // GregorianCalendar months start at 0, so 11 is December; both sides use the default time
        // zone.
        assertEquals(new GregorianCalendar(2026, 11, 14, 19, 30).getTimeInMillis(), plan.getStarttimeLong());
        Movie movie = JSON.parseObject("{\"showdate\":\"2026-12-24\"}", Movie.class);
        assertEquals(new GregorianCalendar(2026, 11, 24).getTimeInMillis(), movie.getShowdateLong());
        // A day-first date yields 0 rather than an exception.
        assertEquals(0, JSON.parseObject("{\"showdate\":\"24/12/2026\"}", Movie.class).getShowdateLong());
        // the "new" badge: released within the last days, not a future or unknown date
        assertTrue(ModelHelper.isNewMovie(System.currentTimeMillis() - 2 * 86400000L));
        assertFalse(ModelHelper.isNewMovie(System.currentTimeMillis() + 2 * 86400000L));
        assertFalse(ModelHelper.isNewMovie(0));
    }

    @Test
    public void seatViewFindsSeatsByKeyAndRefusesASingleGap() {
        // one row: seat 1 sold, seats 2..5 free, then an aisle and seat 7
        List<Seat> seats = JSON.parseArray("["
                + "{\"seatNo\":\"a1\",\"graphRow\":1,\"graphCol\":1,\"seatStatus\":1},"
                + "{\"seatNo\":\"a2\",\"graphRow\":1,\"graphCol\":2,\"seatStatus\":0},"
                + "{\"seatNo\":\"a3\",\"graphRow\":1,\"graphCol\":3,\"seatStatus\":0},"
                + "{\"seatNo\":\"a4\",\"graphRow\":1,\"graphCol\":4,\"seatStatus\":0},"
                + "{\"seatNo\":\"a5\",\"graphRow\":1,\"graphCol\":5,\"seatStatus\":0},"
                + "{\"seatNo\":\"a7\",\"graphRow\":1,\"graphCol\":7,\"seatStatus\":0}]", Seat.class);
        Context context = RuntimeEnvironment.getApplication();
        SeatView view = new SeatView(context);
        view.setData(seats);
        // The key is row and column joined by a dash; index 2 has graphRow 1 and graphCol 3,
        // giving "1-3".
        assertEquals("1-3", seats.get(2).getSeatKey());
        // Seat status 1 marks the sold seat, which cannot be selected.
        assertFalse(seats.get(0).isSelectable());

        // Choosing only seat 3 leaves free seat 2 alone between sold seat 1 and the choice.
        choose(view, seats.get(2));
        assertFalse("seat 2 would be left alone", view.checkSeatChooseAvailable());
        choose(view, seats.get(1), seats.get(2));
        assertTrue(view.checkSeatChooseAvailable());
        // Choosing seat 5 leaves 2 to 4 together, and column 6 holds no seat, so nothing is
        // stranded on that side.
        choose(view, seats.get(4));
        assertTrue("next to the aisle", view.checkSeatChooseAvailable());
        // Choosing seat 4 strands seat 5 between the choice and the empty column 6.
        choose(view, seats.get(3));
        assertFalse("seat 5 would be left alone", view.checkSeatChooseAvailable());
        view.clearSelectedSeats();
        // Clearing the selection makes a chosen seat selectable again.
        assertTrue(seats.get(3).isSelectable());
    }

    @Test
    public void gpsCityIsTheNearestListedCityWithCoordinates() {
        Context context = RuntimeEnvironment.getApplication();
        // The properties are set before startGPSLocate and cleared only once a fix is reported, so
        // they are present for the whole locate.
        System.setProperty("baidu.location.latitude", "31.22");
        System.setProperty("baidu.location.longitude", "121.54");
        System.setProperty("baidu.location.city", "浦东新区");
        MapLocationManager.getInstance(context).startGPSLocate(context);
        AppRule.waitUntil("a fix", MapLocationManager::isGPSLocated);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");

        // no listed name holds 浦东新区: the nearest city within 60 km, past a gap and one without coordinates
        City shanghai = JSON.parseObject("{\"id\":\"2\",\"cityName\":\"上海\",\"lat\":\"31.23\",\"lon\":\"121.47\"}", City.class);
        City unplaced = JSON.parseObject("{\"id\":\"9\",\"cityName\":\"昆山\"}", City.class);
        // Shanghai lies about 0.01 degree north and 0.07 degree west of the fix, roughly 1.1 km
        // and 6.7 km, under 7 km in all; the null entry and the city without coordinates must be
        // skipped, and the same instance comes back.
        assertSame(shanghai, LocationHelper.getGPSCity(context, Arrays.asList(null, shanghai, unplaced)));
    }

    /**
     * Each choice starts from an empty selection, marks every seat as selected and then hands the
     * list to the view.
     */
    private static void choose(SeatView view, Seat... chosen) {
        view.clearSelectedSeats();
        for (Seat seat : chosen) {
            seat.selectSeat();
        }
        view.setSelectedSeats(Arrays.asList(chosen));
    }
}
