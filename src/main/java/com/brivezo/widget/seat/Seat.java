/*
 * Holds one seat's server data plus its selection state on this device. Its public setters are how
 * fastjson fills the fields, so renaming a setter changes which JSON key it binds to. The drawing
 * grid position gives a lookup key, and seatStatus is switched between free and selected as the
 * user taps.
 */
package com.brivezo.widget.seat;

/**
 * One seat of a hall, parsed by fastjson from the "data" array of getseatbyplanid. graphRow and
 * graphCol are the 1-based drawing grid; seatStatus is 0 free, 1 locked or sold, and 200 while
 * selected on this device.
 */
public class Seat {

    /**
     * Any other status value from the server makes both isSelected() and isSelectable() false.
     */
    private static final int STATUS_FREE = 0;
    private static final int STATUS_LOCKED = 1;
    private static final int STATUS_SELECTED = 200;

    private String seatNo;
    private String seatInfo;
    private String seatAreaId;
    private String seatRow;
    private String seatCol;
    private int graphRow;
    private int graphCol;
    private int seatStatus;
    private int seatType;
    private boolean lover;
    private boolean loverL;
    private boolean badSeat;

    /**
     * Key of the grid position, "row-col" (SeatView looks seats up by it).
     */
    public String getSeatKey() {
        // For graphRow 5 and graphCol 7 the key is "5-7". It is unique only if the server never
        // puts two seats in one grid cell.
        return graphRow + "-" + graphCol;
    }

    public boolean isSelected() {
        return seatStatus == STATUS_SELECTED;
    }

    /**
     * Free and not a bad seat.
     */
    public boolean isSelectable() {
        // A selected seat (200) is not selectable, so a tap handler must test isSelected() first
        // to let the user deselect.
        return seatStatus == STATUS_FREE && !badSeat;
    }

    public void selectSeat() {
        // Only the local status changes; nothing is sent to the server.
        seatStatus = STATUS_SELECTED;
    }

    public void cancelSelected() {
        // The status is set to free whatever it was before.
        seatStatus = STATUS_FREE;
    }

    /** Number the order is placed with (seat_no) */
    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    /** Label shown for a chosen seat, e.g. "5排7座" */
    public String getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public String getSeatAreaId() {
        return seatAreaId;
    }

    public void setSeatAreaId(String seatAreaId) {
        this.seatAreaId = seatAreaId;
    }

    /** Real row label of the hall (not the drawing grid) */
    public String getSeatRow() {
        return seatRow;
    }

    public void setSeatRow(String seatRow) {
        this.seatRow = seatRow;
    }

    /** Real column label of the hall (not the drawing grid) */
    public String getSeatCol() {
        return seatCol;
    }

    public void setSeatCol(String seatCol) {
        this.seatCol = seatCol;
    }

    public int getGraphRow() {
        return graphRow;
    }

    public void setGraphRow(int graphRow) {
        this.graphRow = graphRow;
    }

    public int getGraphCol() {
        return graphCol;
    }

    public void setGraphCol(int graphCol) {
        this.graphCol = graphCol;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        // Also lets fastjson write the raw server status, so a seat already sold arrives as 1.
        this.seatStatus = seatStatus;
    }

    /** 3 is a wheelchair seat */
    public int getSeatType() {
        return seatType;
    }

    public void setSeatType(int seatType) {
        // Only 3 has a meaning stated here; other values are stored as received.
        this.seatType = seatType;
    }

    /** Half of a couple seat; the other half is the next column (left half) or the previous one */
    public boolean isLover() {
        return lover;
    }

    public void setLover(boolean lover) {
        this.lover = lover;
    }

    public boolean isLoverL() {
        return loverL;
    }

    public void setLoverL(boolean loverL) {
        this.loverL = loverL;
    }

    /** Placeholder or broken seat: takes its grid place but is not drawn nor selectable */
    public boolean isBadSeat() {
        return badSeat;
    }

    public void setBadSeat(boolean badSeat) {
        this.badSeat = badSeat;
    }
}
