/*
 * Draws a seat grid from a list of Seat objects and lets the user pan, pinch-zoom and tap seats to
 * select or deselect them, refusing choices that would strand a single empty seat. setData indexes
 * seats by "row-col" key, derives the row and column counts, and either computes a fit scale or
 * marks scale as -1 so onDraw computes it once the view is at least 200 px each way. onDraw clamps
 * scale and offset, centers the grid when it fits, draws each seat's scaled bitmap by status, then
 * dashed center lines. onTouchEvent changes offsetX, offsetY and scale and maps taps back to cells
 * through the drawX and drawY stored by the last draw. rescaleBitmaps must follow any scale change
 * so the bitmaps match the cell size.
 */
package com.brivezo.widget.seat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatView extends View {

    /**
     * Only redraws and relayouts; the fit scale is recomputed only when scale is still -1, in
     * onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
        requestLayout();
    }

    /**
     * Touch modes: DRAG starts on the first finger down, ZOOM once a second finger lands more than
     * 10 px away, and NORMAL after a pointer lifts.
     */
    private static final int NORMAL = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;

    // 座位状态：0 可选，1 不可选，200 已选，-1 没有座位

    private Context context;

    /**
     * Multiplies seatWidth and seatHeight to get the on-screen cell size; -1 means not yet
     * computed, and onDraw clamps any other value into the range from minScale to 1.
     */
    float scale = 1.0f;

    /**
     * Fit scale from computeFitScale, used as the lower bound in clampScale and rescaleBitmaps; it
     * stays 0 until a fit is computed.
     */
    private float minScale;

    /**
     * Built by setData; lookups here build keys as graph row + "-" + graph column, both 1-based,
     * and a missing key counts as no seat.
     */
    private Map<String, Seat> seatMap;

    /**
     * Each source bitmap has a scaled copy made by rescaleBitmaps at the current cell size; the
     * drawing code uses only the scaled copies.
     */
    private Bitmap singleLocked, scaledSingleLocked;

    private Bitmap singleSelected, scaledSingleSelected;

    private Bitmap singleHandicap, scaledSingleHandicap;

    private Bitmap singleAvailable, scaledSingleAvailable;

    private Bitmap loverAvailableL, scaledLoverAvailableL;

    private Bitmap loverAvailableR, scaledLoverAvailableR;

    private Bitmap loverLockedL, scaledLoverLockedL;

    private Bitmap loverLockedR, scaledLoverLockedR;

    private Bitmap loverSelectedL, scaledLoverSelectedL;

    private Bitmap loverSelectedR, scaledLoverSelectedR;

    private Paint linePaint;

    private PaintFlagsDrawFilter drawFilter;

    /**
     * onDraw can set this to null when there are no rows, so the public methods below null-check
     * it and recreate it empty.
     */
    private List<Seat> selectedSeats = new ArrayList<Seat>();
    private List<Seat> seats = new ArrayList<Seat>();

    /**
     * Pan offset of the grid origin in pixels; clampOffset keeps it between (view size minus grid
     * size) and 0 before each draw.
     */
    float offsetX;
    float offsetY;

    /**
     * Time of ACTION_DOWN; moves within 50 ms of it are ignored.
     */
    private long downTime;
    private boolean selectable;

    private int touchMode = NORMAL;

    private IOnChooseSeatListener listener;

    /**
     * Where the first finger went down; used for the tap distance test, the drag threshold and as
     * one end of the zoom pivot.
     */
    private PointF downPoint = new PointF();

    private PointF lastTouchPoint = new PointF();

    /**
     * Initial position of the second finger; with downPoint it fixes the zoom pivot for the whole
     * gesture.
     */
    private PointF secondTouchPoint = new PointF();

    /**
     * Finger spacing when the second pointer went down; the new scale is currentDistance /
     * initialDistance * initialScale.
     */
    private float initialDistance = 1.0f;

    private float currentDistance = 1.0f;

    private float initialScale = 1.0f;

    /**
     * Scale applied by the previous zoom step, so each step moves the offset only by the change
     * since then.
     */
    private float lastScale;

    /**
     * Becomes true once a drag leaves a 10 px box around downPoint and is reset on ACTION_UP.
     */
    private boolean moved;

    /**
     * Highest graph row and column seen by setData; with rowCount 0 onDraw draws nothing.
     */
    private int rowCount;

    private int colCount;

    /**
     * Unscaled cell size: 40 dp wide, with the height following the aspect ratio of the single
     * available seat bitmap.
     */
    int seatWidth;

    int seatHeight;

    /**
     * Top-left corner of the grid from the last onDraw, centering included; ACTION_UP uses it to
     * find the tapped cell.
     */
    private float drawX;

    private float drawY;

    /**
     * Reused each draw for the two dashed center lines, reset before each use.
     */
    private Path horizontalLinePath, verticalLinePath;


    public SeatView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: loadBitmaps sets seatWidth and seatHeight before initPaints calls
     * resetViewport, whose rescaleBitmaps sizes bitmaps from them; minScale is still 0 then, so
     * the bitmaps start at full size.
     */
    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        enableHardwareLayer();
        loadBitmaps(context);
        initPaints(context);
    }

    /**
     * Determine the space between the first two fingers
     */
    @SuppressLint("FloatMath")
    private float getTouchDistance(MotionEvent event) {
        // Needs at least two pointers, since it reads pointer indices 0 and 1.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 根据当前视图可见范围，自适应缩放以下，便于整图可见
     *
     * @param viewWidth  当前整个视图宽度
     * @param viewHeight 当前整个视图高度
     */
    private void computeFitScale(int viewWidth, int viewHeight) {
        // Picks the smaller of the width and height ratios so the whole grid fits. Example: a 1080
        // px wide view, 10 columns and seatWidth 120 give fitW 0.9; a 1500 px tall view, 15 rows
        // and seatHeight 100 give fitH 1.0; the result is 0.9. With no seats both counts are 0 and
        // float division gives Infinity, but onDraw returns early while rowCount is 0.
        float fitW = (viewWidth * 1.0f / colCount) / seatWidth;
        float fitH = (viewHeight * 1.0f / rowCount) / seatHeight;
        float fit = fitW > fitH ? fitH : fitW;
        // Setting minScale to the fit value means the user can never zoom out past the whole-grid
        // view.
        minScale = fit;
        scale = fit;
    }

    private void loadBitmaps(Context context) {
        Resources res = context.getResources();

        // Each drawable is looked up by name; any missing one stays null and is passed over by
        // scaleBitmap and drawBitmapIfExists.
        this.singleLocked = loadBitmap(res, "ic_seat_single_locked");
        this.singleSelected = loadBitmap(res, "ic_seat_single_selected");
        this.singleHandicap = loadBitmap(res, "ic_seat_single_handicap");
        this.singleAvailable = loadBitmap(res,"ic_seat_single_available");
        this.loverAvailableL = loadBitmap(res, "ic_seat_lover_available_l");
        this.loverAvailableR = loadBitmap(res, "ic_seat_lover_available_r");
        this.loverLockedL = loadBitmap(res, "ic_seat_lover_locked_l");
        this.loverLockedR = loadBitmap(res, "ic_seat_lover_locked_r");
        this.loverSelectedL = loadBitmap(res, "ic_seat_lover_selected_l");
        this.loverSelectedR = loadBitmap(res, "ic_seat_lover_selected_r");

        this.seatWidth = ResourceUtil.dp2px(this.context, 40);
        // Integer math truncates: a 60x54 bitmap with seatWidth 120 gives seatHeight 108.
        this.seatHeight = (seatWidth * singleAvailable.getHeight()) / singleAvailable.getWidth();
    }

    private Bitmap loadBitmap(Resources res, String name) {
        int id = res.getIdentifier(name, "drawable", getContext().getPackageName());

        // getIdentifier returns 0 when no drawable has that name, which yields a null bitmap
        // instead of a decode.
        return id == 0 ? null : BitmapFactory.decodeResource(res, id);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        // Scaled without filtering; smoothing comes from the FILTER_BITMAP flag that drawFilter
        // adds to the canvas during onDraw.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareLayer() {
        // Hardware layers exist only from API 11 on, so older devices keep the default layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * Animates scale back to 1 for the tapped cell at 1-based row and col, shifting the offset
     * each frame so that cell stays where it is, but inside the view. At scale 1 there is nothing
     * to do.
     */
    private void animateScaleBack(final float touchX, final float touchY, final int row, final int col) {
        if (scale == 1) {
            // don't need to animate
            return;
        }

        final float startScale = scale;
        // Duration grows by 100 ms per 0.5 of scale change, with a 150 ms floor: scale 0.6 gives
        // 80, raised to 150; scale 0.1 gives 180.
        long duration = (long) (Math.abs(1.0f - scale) / 0.5 * 100);// 每0.5倍变化，动画时间延长100ms
        if (duration < 150) {
            duration = 150;
        }

        ValueAnimator va = ValueAnimator.ofFloat(scale, 1);
        va.setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Per-animation copy of the previous frame's scale, starting at startScale, so each
            // frame applies only its own change.
            private float lastScale = startScale;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                if (row > 0 && col > 0) {
                    float cx = offsetX, cy = offsetY;
                    // Moving the offset by (col - 0.5) cells times the scale change keeps the
                    // cell's center fixed on screen; col 5, seatWidth 120 and a change of +0.1
                    // move it 54 px left.
                    cx = cx - (col - 0.5f) * seatWidth * (scale - lastScale);
                    cy = cy - (row - 0.5f) * seatHeight * (scale - lastScale);

                    // This variable first holds the scaled cell height for the vertical check,
                    // then the scaled width for the horizontal one.
                    float curOriSeatWidth = seatHeight * scale;
                    float minY = cy + (row - 1) * curOriSeatWidth;
                    float maxY = minY + curOriSeatWidth;
                    // If the cell's top edge is above the view, the grid is pushed down until that
                    // edge sits at 0.
                    if (minY < 0) {
                        //在上方超出
                        cy = 0 - (row - 1) * curOriSeatWidth;
                    }
                    // The getHeight() > 0 test skips the bottom check before layout, when the
                    // height would still be 0.
                    if (getHeight() > 0 && maxY > getHeight()) {
                        //下方超出
                        cy = getHeight() - curOriSeatWidth * row;
                    }

                    curOriSeatWidth = seatWidth * scale;
                    float minX = cx + (col - 1) * curOriSeatWidth;
                    float maxX = minX + curOriSeatWidth;
                    // Same clamp horizontally: the cell's left edge is kept at 0 or more, and its
                    // right edge at or before the view width.
                    if (minX < 0) {
                        //左侧超出
                        cx = 0 - (col - 1) * curOriSeatWidth;
                    }
                    if (getWidth() > 0 && maxX > getWidth()) {
                        //右侧超出
                        cx = getWidth() - curOriSeatWidth * col;
                    }

                    lastScale = scale;

                    offsetX = cx;
                    offsetY = cy;
                    Log.e("test", "======= cx: " + cx + ", cy: " + cy + ", scale: " + scale + ", col: " + col + ", row: " + row);
                }
                // The bitmaps are resized on every frame so they match the animated scale.
                rescaleBitmaps();

                postInvalidate();
            }
        });
        va.setTarget(this);
        va.start();
    }


    /**
     * Scans columns 0 to 98 of a row for runs of selected seats (status 200). For each run it
     * looks at two seats on each side. If a side neighbour is locked (1) or missing (-1), the run
     * fails only when the other side's neighbour is free and the seat beyond it is selected.
     * Otherwise both second neighbours must be available (0). Example, seats 1 to 6 all available:
     * selecting 3 passes; selecting 2 fails, because column 0 has no seat (-1) and seat 1 would be
     * left alone.
     */
    private boolean checkRowGaps(int row, int[] statusArray) {
        for (int i = 0; i < 99; i++) {
            boolean selected = getSeatStatusByKey(row + "-" + i) == 200;
            if (selected) {
                int start = i;

                int k = i + 1;
                // Moves k to the first column right of the run that is not selected, so end is one
                // past the run.
                while (k < 99) {
                    // 查找已选座位右边第一个未选中的位置
                    boolean isSelected = getSeatStatusByKey(row + "-" + k) == 200;
                    if (isSelected) {
                        k += 1;
                        continue;
                    }
                    break;
                }
                int end = k;
                int leftBegin = start - 1;
                int leftLeftBegin = start - 2;
                int rightBegin = end;
                int rightRightBegin = end + 1;
                int leftStatus = getSeatStatusByKey(row + "-" + leftBegin);
                int leftLeftStatus = getSeatStatusByKey(row + "-" + leftLeftBegin);
                int rightStatus = getSeatStatusByKey(row + "-" + rightBegin);
                int rightRightStatus = getSeatStatusByKey(row + "-" + rightRightBegin);
                if (leftStatus == 1 || leftStatus == -1 || rightStatus == 1 || rightStatus == -1) {
                    // 左边或右边相邻位置为不可选/没有座位
                    if (leftLeftStatus == 200 && leftStatus != -1 && leftStatus != 1) {
                        // 左边相邻位置可选且左边第二个位置已选，会留下单个空座
                        return false;
                    }
                    if (rightRightStatus == 200 && rightStatus != -1 && rightStatus != 1) {
                        // 右边相邻位置可选且右边第二个位置已选，会留下单个空座
                        return false;
                    }
                } else {
                    // 左右相邻位置都不为不可选/没有座位
                    if (leftLeftStatus != 0 || rightRightStatus != 0) {
                        // 左右第二个位置都必须为可选
                        return false;
                    }
                }
                // i jumps to end, and the loop's i++ then resumes past it; end itself is known not
                // to be selected.
                i = end;
            }
        }
        return true;
    }

    /**
     * Any key absent from seatMap reports -1, the "no seat" status, so positions off the row edges
     * read as missing seats.
     */
    private int getSeatStatusByKey(String key) {
        final Seat seat = seatMap.get(key);
        return seat == null ? -1 : seat.getSeatStatus();
    }

    /**
     * With nothing selected the layout is always acceptable. Otherwise each distinct graph row in
     * seats is collected once in the SparseArray, and checkRowGaps runs on each row; the first
     * failing row makes the result false.
     */
    public boolean checkSeatChooseAvailable() {
        if (selectedSeats == null || selectedSeats.size() <= 0) {
            return true;
        }

        final SparseArray<int[]> infoArray = new SparseArray<int[]>();
        for (Seat seat : seats) {
            int row = seat.getGraphRow();
            if (infoArray.get(row) == null) {
                int[] seatArray = new int[100];
                for (int i = 0; i < 99; i++) {
                    seatArray[i] = getSeatStatusByKey(row + "-" + i);
                }
                infoArray.put(row, seatArray);
            }
        }

        for (int i = 0; i < infoArray.size(); i++) {
            int row = infoArray.keyAt(i);
            int[] status = infoArray.get(row);
            if (!checkRowGaps(row, status)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清空座位数据
     */
    public void clearSeatData() {
        // Zeroing the counts makes onDraw draw nothing; seats and seatMap are left as they are.
        rowCount = 0;
        colCount = 0;
        if (selectedSeats != null) {
            selectedSeats.clear();
        }
        invalidate();
    }

    /**
     * 取消所有已经选择的座位
     */
    public void clearSelectedSeats() {
        // Each seat's own selected state is cancelled before the list is emptied, so the bitmaps
        // go back to their unselected look.
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }
        int size = CollectionUtil.size(selectedSeats);
        for (int i = 0; i < size; i++) {
            final Seat seat = selectedSeats.get(i);
            if (seat != null) {
                seat.cancelSelected();
            }
        }
        selectedSeats.clear();
        invalidate();
    }

    private void drawBitmapIfExists(Canvas canvas, Bitmap bitmap, int x, int y) {
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    /**
     * Takes everything after the first "-": the key "5-12" gives "12", then 12.
     */
    public int getColumnFromKey(String key) {
        int index = key.indexOf("-");
        String col = key.substring(index + 1, key.length());
        return NumberUtil.parseInt(col);
    }

    /**
     * Returns the list held by the view, not a copy.
     */
    public List<Seat> getData() {
        return seats;
    }

    public int getSelectSeatCount() {
        return selectedSeats == null ? 0 : selectedSeats.size();
    }

    public List<Seat> getSelectedSeat() {
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }
        return selectedSeats;
    }

    /**
     * Back to full size with the grid origin at the top-left corner.
     */
    private void resetViewport() {
        scale = 1;
        offsetY = 0;
        offsetX = 0;
        rescaleBitmaps();
    }

    /**
     * Bitmap size uses the scale clamped to the range from minScale to 1. With seatWidth 120:
     * scale 1.3 gives 120 px; scale 0.5 with minScale 0.6 gives 72 px. A scale of -1 falls to
     * minScale. New bitmaps are created on every call.
     */
    final void rescaleBitmaps() {
        //确保在 minScale 与 1 之间
        float tmpScale = scale > 1f ? 1f : scale;
        tmpScale = tmpScale <= minScale ? minScale : tmpScale;

        int width = (int) (seatWidth * tmpScale);
        int height = (int) (seatHeight * tmpScale);

        scaledSingleAvailable = scaleBitmap(singleAvailable, width, height);
        scaledSingleLocked = scaleBitmap(singleLocked, width, height);
        scaledSingleSelected = scaleBitmap(singleSelected, width, height);
        scaledSingleHandicap = scaleBitmap(singleHandicap, width, height);
        scaledLoverAvailableL = scaleBitmap(loverAvailableL, width, height);
        scaledLoverAvailableR = scaleBitmap(loverAvailableR, width, height);
        scaledLoverLockedL = scaleBitmap(loverLockedL, width, height);
        scaledLoverLockedR = scaleBitmap(loverLockedR, width, height);
        scaledLoverSelectedL = scaleBitmap(loverSelectedL, width, height);
        scaledLoverSelectedR = scaleBitmap(loverSelectedR, width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        // The deferred fit scale is computed only once the view is over 200 px each way; smaller
        // views keep waiting.
        if (scale == -1 && width > 200 && height > 200) {
            //scale = -1，说明 setData 时还无法计算比例，则用当前 View 宽高设置适合比例
            computeFitScale(width, height);
            rescaleBitmaps();
        }

        // Nothing is drawn without rows or a scale; selectedSeats is dropped here and recreated
        // empty on the next full draw.
        if (rowCount == 0 || scale == -1) {
            //没有座位行数，或还没有缩放比例，不进行绘制
            selectedSeats = null;
            return;
        }

        canvas.setDrawFilter(drawFilter);

        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }

        //限定 Scale 范围
        clampScale();
        //限定 Offset 范围
        clampOffset();

        // 最中间的行、列
        final int middleSeatCol = colCount / 2;
        final int middleSeatRow = rowCount / 2;
        float middleX = -1;
        float middleY = -1;

        //绘制时，X Y偏移量，当屏幕放不下的时候，最终偏移为 canvas XY的偏移量，当能放下的时候，最终偏移为居中
        float currentDrawOffsetX = seatWidth * scale * colCount + offsetX;
        if (currentDrawOffsetX < width) {
            drawX = offsetX + (width - currentDrawOffsetX) / 2;
        } else {
            drawX = offsetX;
        }
        float currentDrawOffsetY = seatHeight * scale * rowCount + offsetY;
        if (currentDrawOffsetY < height) {
            drawY = offsetY + (height - currentDrawOffsetY) / 2;
        } else {
            drawY = offsetY;
        }
        // Keeps the top of the grid for placing the vertical center line after the seat loop.
        final float middleLineDrawY = drawY;
        int minRow = -1;
        Log.e("test", "------ currentX: " + offsetX + ", currentY: " + offsetY);
        Log.e("test", "------ drawx: " + drawX + ", drawy: " + drawY);
        canvas.save();
        int size = seats.size();
        float curSeatWidth = seatWidth * scale;
        float curSeatHeight = seatHeight * scale;
        for (int i = 0; i < size; i++) {
            final Seat seat = seats.get(i);
            int x = seat.getGraphCol();
            int y = seat.getGraphRow();
            // Tracks the smallest graph row present, so the vertical line starts at the first real
            // row.
            if (minRow == -1) {
                minRow = y;
            }
            if (minRow > y) {
                minRow = y;
            }

            // Cell rectangle from 1-based graph coordinates, truncated to whole pixels.
            int left = (int) (drawX + (x - 1) * curSeatWidth);
            int top = (int) (drawY + (y - 1) * curSeatHeight);
            int right = (int) (left + curSeatWidth);
            int bottom = (int) (top + curSeatHeight);

            // The center line position comes from the first seat found in the middle column or
            // row; if no seat sits there the value stays -1 and no lines are drawn.
            if (middleX == -1 && x == middleSeatCol + 1) {
                middleX = left;
            }
            if (middleY == -1 && y == middleSeatRow + 1) {
                middleY = top;
            }
            // Bad seats are skipped only after the middle and minRow tracking, so they still count
            // toward the line positions.
            if (seat.isBadSeat()) {
                continue;
            }

            // Lover seats pick the left or right half bitmap by status; right halves are drawn one
            // pixel left of their cell. Statuses other than 0, 1 and 200 draw nothing.
            if (seat.isLover()) {
                //情侣座
                if (seat.getSeatStatus() == 0) {
                    if (seat.isLoverL()) {
                        // 左边
                        canvas.drawBitmap(scaledLoverAvailableL, left, top, null);
                    } else {
                        // 右边
                        canvas.drawBitmap(scaledLoverAvailableR, left - 1, top, null);
                    }
                } else if (seat.getSeatStatus() == 200) {
                    if (seat.isLoverL()) {
                        // 左边
                        canvas.drawBitmap(scaledLoverSelectedL, left, top, null);
                    } else {
                        // 右边
                        canvas.drawBitmap(scaledLoverSelectedR, left - 1, top, null);
                    }

                } else if (seat.getSeatStatus() == 1) {
                    if (seat.isLoverL()) {
                        // 左边
                        canvas.drawBitmap(scaledLoverLockedL, left, top, null);
                    } else {
                        // 右边
                        canvas.drawBitmap(scaledLoverLockedR, left - 1, top, null);
                    }
                }
            } else {
                //非情侣座
                if (seat.getSeatStatus() == 0) {
                    canvas.drawBitmap(scaledSingleAvailable, left, top, null);
                } else if (seat.getSeatStatus() == 1) {
                    canvas.drawBitmap(scaledSingleLocked, left, top, null);
                } else if (seat.getSeatStatus() == 200) {
                    canvas.drawBitmap(scaledSingleSelected, left, top, null);

                }
            }

            if (seat.isLover()) {
                //情侣座
                if (seat.getSeatStatus() == 0) {
                    if (seat.isLoverL()) {
                        // 左边
                        drawBitmapIfExists(canvas, scaledLoverAvailableL, left, top);
                    } else {
                        // 右边
                        drawBitmapIfExists(canvas, scaledLoverAvailableR, left - 1, top);
                    }
                } else if (seat.getSeatStatus() == 200) {
                    if (seat.isLoverL()) {
                        // 左边
                        drawBitmapIfExists(canvas, scaledLoverSelectedL, left, top);
                    } else {
                        // 右边
                        drawBitmapIfExists(canvas, scaledLoverSelectedR, left - 1, top);
                    }

                } else if (seat.getSeatStatus() == 1) {
                    if (seat.isLoverL()) {
                        // 左边
                        drawBitmapIfExists(canvas, scaledLoverLockedL, left, top);
                    } else {
                        // 右边
                        drawBitmapIfExists(canvas, scaledLoverLockedR, left - 1, top);
                    }
                }
            } else {
                //非情侣座
                if (seat.getSeatStatus() == 0) {
                    // Available seats of type 3 get the handicap bitmap; other available single
                    // seats get the normal one.
                    if (seat.getSeatType() == 3) {
                        //绘制残障座位
                        drawBitmapIfExists(canvas, scaledSingleHandicap, left, top);
                    } else {
                        //绘制普通座位
                        drawBitmapIfExists(canvas, scaledSingleAvailable, left, top);
                    }

                } else if (seat.getSeatStatus() == 1) {
                    //不可用座位
                    drawBitmapIfExists(canvas, scaledSingleLocked, left, top);
                } else if (seat.getSeatStatus() == 200) {
                    //已选座位
                    drawBitmapIfExists(canvas, scaledSingleSelected, left, top);
                }
            }
        }
        canvas.restore();

        // Dashed center lines are drawn only when both middle positions were found and are greater
        // than 0.
        if (middleX > 0 && middleY > 0) {
            //计算中心线长度，不超出视图宽高
            float tmpW = colCount * curSeatWidth;
            // Line lengths run from minRow to rowCount and across all columns, capped at the view
            // size; when the grid is taller than the view, the vertical line covers the full view
            // height from 0.
            float tmpH = (rowCount - minRow + 1) * curSeatHeight;

            boolean fitsHeight = tmpH < getHeight();

            tmpW = tmpW < getWidth() ? tmpW : getWidth();
            tmpH = fitsHeight ? tmpH : getHeight();
            float tmpY = fitsHeight ? middleLineDrawY + (minRow - 1) * curSeatHeight : 0;
            //画中心虚线
            horizontalLinePath.reset();
            // The horizontal line starts at x 0, not at drawX, and ends at the capped grid width.
            horizontalLinePath.moveTo(0, middleY);
            horizontalLinePath.lineTo(tmpW, middleY);
            canvas.drawPath(horizontalLinePath, linePaint);
            verticalLinePath.reset();
            verticalLinePath.moveTo(middleX, tmpY);
            verticalLinePath.lineTo(middleX, tmpY + tmpH);
            canvas.drawPath(verticalLinePath, linePaint);
        }
    }

    private void initPaints(Context context) {
        // Adds anti-aliasing and bitmap filtering to every bitmap drawn through this canvas in
        // onDraw.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        //线宽1dp，虚线长2dp，间隔2dp
        int dp2 = ResourceUtil.dp2px(context, 2);
        this.linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ResourceUtil.dp2px(this.context, 1));
        linePaint.setColor(Color.argb(255, 136, 136, 136));
        // Dash pattern of 2 dp on and 2 dp off, starting 1 px into the pattern.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dp2, dp2}, 1);
        linePaint.setPathEffect(pathEffect);

        horizontalLinePath = new Path();
        verticalLinePath = new Path();


        // Seats can be tapped by default; setSelectable turns it off.
        this.selectable = true;

        // Must run after loadBitmaps, since it sizes the scaled bitmaps from seatWidth and
        // seatHeight.
        resetViewport();
    }

    /**
     * 限定缩放
     */
    private void clampScale() {
        // Upper bound 1 (bitmap-native size) is checked first, so if minScale were above 1 it
        // would win.
        if (scale > 1) {
            scale = 1f;
        }
        if (scale < minScale) {
            scale = minScale;
        }
    }

    /**
     * 限定移动偏移
     */
    private void clampOffset() {
        // Keeps the grid covering the view when it is larger: a 1500 px grid in a 1080 px view
        // allows offsetX from -420 to 0. When the grid is smaller, minX is positive and both
        // checks end at 0.
        float minX = getWidth() - seatWidth * scale * colCount;
        if (offsetX < minX) {
            offsetX = minX;
        }
        if (offsetX > 0) {
            offsetX = 0;
        }
        float minY = getHeight() - seatHeight * scale * rowCount;
        if (offsetY < minY) {
            offsetY = minY;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
    }


    /**
     * 处理选座、拖动和缩放事件
     *
     * @param event 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits so second-finger down and up events reach their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downPoint.set(event.getX(), event.getY());
                this.lastTouchPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                Log.i("widget.SeatView", "action down mode = " + touchMode);
                break;
            case MotionEvent.ACTION_UP:
                moved = false;

                // Squared distance below 200 means the finger moved less than about 14 px, so only
                // then is the up event treated as a tap.
                double distance = Math.pow(downPoint.x - event.getX(), 2) + Math.pow(downPoint.y - event.getY(), 2);

                if (selectable && distance < 200) {
                    // Screen to cell: drawX 90, scale 0.5 and seatWidth 120 give 60 px cells, so a
                    // tap at x 250 gives 160 / 120 / 0.5 = 2.67, truncated to 2, plus 1, column 3.
                    int x = (int) ((event.getX() - drawX) / seatWidth / scale) + 1;
                    int y = (int) ((event.getY() - drawY) / seatHeight / scale) + 1;
                    if (x <= colCount && x > 0 && y <= rowCount && y > 0) {
                        Log.i("widget.SeatView", "ACTION_UP, row: " + y + " ,col: " + x);
                        String key = y + "-" + x;
                        Seat seat = seatMap.get(key);
                        if (null != seat) {
                            // Deselecting a lover seat also deselects its partner at col + 1 or
                            // col - 1. Only single seats are re-checked for gaps; if that check
                            // fails, the seat is selected again and a toast is shown.
                            if (seat.isSelected()) {
                                // 该位置座位已经被选中, 将其取消
                                Log.i("widget.SeatView", "booked seat, call cancelbook");

                                // 清除已选中座位
                                seat.cancelSelected();
                                selectedSeats.remove(seat);

                                // 一次点击两个座位，同时取消
                                boolean isLover = seat.isLover();
                                if (isLover) {
                                    boolean isLoverL = seat.isLoverL();
                                    int row = seat.getGraphRow();
                                    int col = seat.getGraphCol();
                                    // 取另外一个位置
                                    int otherColumn = isLoverL ? col + 1 : col - 1;
                                    Seat lover = seatMap.get(row + "-" + otherColumn);
                                    // 清除情侣另外的座位
                                    if (null != lover && lover.isSelected()) {
                                        lover.cancelSelected();
                                        selectedSeats.remove(lover);
                                    }
                                }
                                if (!isLover && !checkSeatChooseAvailable()) {
                                    // 取消后检查中间位置
                                    ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                    // 如果检查失败，则取消操作
                                    seat.selectSeat();
                                    selectedSeats.add(seat);
                                } else {
                                    onSelectionChanged();
                                }
                            } else if (seat.isSelectable()) {
                                // Count is taken before this seat is added; it limits new
                                // selections to MovieApp.sMaxSeatSelectedCount and detects the
                                // first pick.
                                int count = CollectionUtil.size(selectedSeats);
                                // 座位不能锁定，也不能是其他用户选中
                                if (count < MovieApp.sMaxSeatSelectedCount) {
                                    // 如果未达到人数限制，选中当前座位
                                    seat.selectSeat();
                                    selectedSeats.add(seat);
                                    if (seat.isLover()) {
                                        // 选中该座位的情侣位
                                        boolean isLoverL = seat.isLoverL();
                                        int row = seat.getGraphRow();
                                        int col = seat.getGraphCol();
                                        // 计算另外一情侣位置column
                                        int otherColumn = isLoverL ? col + 1 : col - 1;
                                        Seat lover = seatMap.get(row + "-" + otherColumn);

                                        // 如果达到最大选中座位数
                                        if (CollectionUtil.size(selectedSeats) >= MovieApp.sMaxSeatSelectedCount) {
                                            // 选中情侣座位，将最后选中的情侣座位取消选中
                                            String msg = TextUtil.formatString(context, R.string.msg_seat_view_max_count,
                                                    String.valueOf(MovieApp.sMaxSeatSelectedCount));
                                            ToastUtil.showShort(context, msg);
                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                        } else if (null != lover && lover.isSelectable()) {
                                            lover.selectSeat();
                                            selectedSeats.add(lover);
                                            // On the first selection the view animates back to
                                            // full size around the tapped seat.
                                            if (count == 0)
                                                animateScaleBack(event.getX(), event.getY(), y, x);
                                            Log.i("book new seat, key: " + key);
                                        }
                                    } else {
                                        // 座位不为情侣座且没有到人数限制
                                        if (!checkSeatChooseAvailable()) {
                                            ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                        } else {
                                            if (count == 0)
                                                animateScaleBack(event.getX(), event.getY(), y, x);
                                            Log.i("book new seat, key: " + key);
                                        }

                                    }
                                } else {
                                    String msg = TextUtil.formatString(context, R.string.msg_seat_view_max_count,
                                            String.valueOf(MovieApp.sMaxSeatSelectedCount));
                                    ToastUtil.showShort(context, msg);
                                }
                            }

                            //update the cart seat info of the current activity
                            if (null != listener) {
                                listener.updateSelectedSeatInfo();
                            }
                        }
                    }
                    // With no break, ACTION_UP falls through to the next case, so touchMode also
                    // returns to NORMAL.
                    postInvalidate();
                }

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NORMAL;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Captures the pinch baseline; zoom starts only if the fingers are more than 10 px
                // apart, otherwise the mode stays DRAG.
                this.secondTouchPoint.set(event.getX(1), event.getY(1));
                this.initialDistance = getTouchDistance(event);
                this.initialScale = scale;
                this.lastScale = scale;
                if (initialDistance > 10) {
                    touchMode = ZOOM;
                    Log.i("widget.SeatView", "action down mode = " + touchMode);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 50 ms of the first touch are consumed without panning or zooming.
                if (System.currentTimeMillis() - downTime <= 50) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                if (touchMode == DRAG) {
                    // Panning starts only after the finger leaves a 10 px box on either axis;
                    // later moves follow every delta, multiplied by 1.02.
                    if (!moved && (Math.abs(x - downPoint.x) > 10 || Math.abs(y - downPoint.y) > 10)) {
                        moved = true;
                    }
                    if (moved) {
                        Log.i("widget.SeatView", "mode:" + touchMode + " currentX=" + offsetX
                                + " currentY=" + offsetY);
                        // Offsets are not clamped here; clampOffset limits them on the next draw.
                        offsetX += (x - lastTouchPoint.x) * 1.02f;
                        offsetY += (y - lastTouchPoint.y) * 1.02f;
                        lastTouchPoint.set(x, y);
                        postInvalidate();
                    }
                } else if (touchMode == ZOOM) {
                    currentDistance = getTouchDistance(event);
                    Log.d("widget.SeatView", "newDist=" + currentDistance);
                    if (currentDistance > 10) {
                        // Spacing ratio times the starting scale: initialDistance 200,
                        // currentDistance 300 and initialScale 0.6 give 0.9, then clamped.
                        scale = currentDistance / initialDistance * initialScale;

                        //限定缩放范围
                        clampScale();

                        Log.i("widget.SeatView", "mode:" + touchMode + " scale=" + scale);
                        if (scale != lastScale) {

                            //touch 手势中心点
                            float tx = (downPoint.x + secondTouchPoint.x) / 2;
                            float ty = (downPoint.y + secondTouchPoint.y) / 2;

                            float cx = offsetX, cy = offsetY;
                            // Keeps the pivot over the same grid point: tx 500, offsetX 100,
                            // lastScale 0.6 and scale 0.9 give 500 - 400 * 1.5 = -100.
                            cx = tx - (tx - cx) * (scale) / lastScale;
                            cy = ty - (ty - cy) * (scale) / lastScale;
                            offsetX = cx;
                            offsetY = cy;

                            rescaleBitmaps();

                            postInvalidate();

                            lastScale = scale;
                        }
                    }
                }

                break;

            default:
                // do nothing
                break;
        }
        // Returning true for every event keeps the whole gesture stream coming to this view.
        return true;
    }


    /**
     * 已选择座位发生变化
     */
    private void onSelectionChanged() {
    }

    /**
     * 清除选中的座位
     *
     * @param seat 要取消的座位
     */
    public void removeSeat(Seat seat) {
        // Cancels this one seat and removes it from the selection; no gap check is run here.
        seat.cancelSelected();
        if (selectedSeats != null) {
            selectedSeats.remove(seat);
        }
        onSelectionChanged();

        postInvalidate();
    }

    /**
     * 设置座位显示数据
     *
     * @param seats 座位数据
     */
    public void setData(List<Seat> seats) {
        // A null list becomes empty; otherwise the caller's list is kept as is, so later changes
        // to it show up here.
        if (seats == null) {
            this.seats = new ArrayList<Seat>();
        } else {
            this.seats = seats;
        }
        if (selectedSeats != null) {
            this.selectedSeats.clear();
        }

        int maxColumn = 0;
        int maxRow = 0;

        // The map is rebuilt on every call, and the maximum graph row and column become the grid
        // size.
        seatMap = new HashMap<String, Seat>();
        int size = CollectionUtil.size(this.seats);
        for (int i = 0; i < size; i++) {
            final Seat seat = this.seats.get(i);
            seatMap.put(seat.getSeatKey(), seat);
            if (seat.getGraphCol() > maxColumn)
                maxColumn = seat.getGraphCol();

            if (seat.getGraphRow() > maxRow)
                maxRow = seat.getGraphRow();
        }

        this.rowCount = maxRow;
        this.colCount = maxColumn;

        //View 还没初始化，没法计算放缩比例，设置为 -1，在 onDraw 里再处理
        if ((dimenWidth != 0 && dimenHeight != 0) || (getWidth() >= 200 && getHeight() >= 200)) {
            final int vw = dimenWidth != 0 ? this.dimenWidth : getWidth();
            final int vh = dimenHeight != 0 ? this.dimenHeight : getHeight();
            if (vw < 200 || vh < 200) {
                this.scale = -1;
            } else {
                computeFitScale(vw, vh);
                rescaleBitmaps();
            }
        } else {
            this.scale = -1;
        }
    }

    /**
     * Zero means not set, so setData falls back to the view's own size.
     */
    private int dimenWidth;
    private int dimenHeight;

    public void setDimens(int w, int h) {
        this.dimenWidth = w;
        this.dimenHeight = h;
    }

    /**
     * 设置选座变动监听器
     *
     * @param listener listener
     */
    public void setOnChooseSeatListener(IOnChooseSeatListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否允许选座
     */
    public void setSelectable(boolean flag) {
        this.selectable = flag;
    }

    /**
     * The new list is a copy of the one passed in; the seats' own statuses are left unchanged.
     */
    public void setSelectedSeats(List<Seat> selectedSeats) {
        this.selectedSeats = new ArrayList<Seat>(selectedSeats);
        invalidate();
    }


    /**
     * 取座位面板中的座位选中时的接口<br>
     * <b>注意，该接口内的方法都是在主线程中运行的</b>
     */
    public interface IOnChooseSeatListener {
        /**
         * 更新已选座位列表上显示的座位信息
         */
        void updateSelectedSeatInfo();
    }

}
