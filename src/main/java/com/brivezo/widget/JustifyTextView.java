/*
 * Draws a TextView's text itself, line by line, without calling the superclass draw, and takes the
 * line breaks from the TextView's layout. Lines that wrapped because they ran out of width are
 * stretched to the full content width by spreading the spare space evenly between characters. The
 * last drawn line and lines ending in a newline are drawn as they are, unless forceJustify is set.
 * onDraw sets the shared lineWidth and baseline fields that drawJustifiedLine reads, so the helper
 * only works inside a draw pass. A positive maxLine fixes the line count and limits drawing to
 * that many lines.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

/**
 * 使文字两端对齐的{@link android.widget.TextView TextView}。
 *
 */
public class JustifyTextView extends TextView {
    public static final String TWO_CHINESE_BLANK = "  ";

    //属性
    private boolean forceJustify; //是否强制每一行（包括最后一行）都两端对齐
    private int maxLine;

    private int lineWidth;
    private int baseline;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JustifyTextView);
        forceJustify = a.getBoolean(R.styleable.JustifyTextView_jtvForceJustify, false);
        maxLine = a.getInt(R.styleable.JustifyTextView_jtvMaxLine, -1);
        a.recycle();
        // A positive maxLine also fixes the view's height at that many lines. The default of -1
        // leaves it unset.
        if (maxLine > 0) {
            setLines(maxLine);
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidthPerLine) {
        float baseWidth = getPaddingLeft();

        //每行开头的空白单独绘制
        if (hasLeadingBlank(lineStart, line)) {
            canvas.drawText(TWO_CHINESE_BLANK, baseWidth, baseline, getPaint());
            baseWidth += StaticLayout.getDesiredWidth(TWO_CHINESE_BLANK, getPaint());
            line = line.substring(2);
        }

        int wordNum = line.length() - 1;//间隙数
        int start = 0;
        // A leading pair of ideographic spaces (U+3000) is drawn unstretched, and start skips it
        // in both the gap count and the loop.
        if (line.length() > 2 && line.charAt(0) == 0x3000 && line.charAt(1) == 0x3000) {//双中文空格
            String twoChineseBlank = line.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(twoChineseBlank, getPaint());
            canvas.drawText(twoChineseBlank, baseWidth, baseline, getPaint());
            baseWidth += width;
            start = 2;
        }
        // Spare width is split across the gaps after the leading pair. For example, a 300px line
        // holding 280px of 11 characters gets 2px extra per gap.
        float interval = (lineWidth - lineWidthPerLine) / (wordNum - start);
        for (int i = start; i < line.length(); i++) {
            String letter = String.valueOf(line.charAt(i));
            float width = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, baseWidth, baseline, getPaint());
            baseWidth += width + interval;
        }
    }

    private boolean hasLeadingBlank(int position, String line) {
        // Needs more than three characters, so two spaces followed by at most one more character
        // are left as they are.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            //当前行有两个英文空格开头
            return true;
        }
        return false;
    }

    /**
     * 是否是因为长度不够而折行，即一整行结束不是换行符
     * @param line 行内容
     * @return true代表行字符串末尾没有换行符（由于长度不够而折行），否则行字符串为空或末尾有换行符
     */
    private boolean endsWithoutNewline(String line) {
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        String displayText = getText().toString();
        baseline = getPaddingTop();
        // The first baseline is approximated as the top padding plus the text size.
        baseline += getTextSize();

        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int paintHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // The line advance comes from the font metrics and the layout's spacing. A 30 px paint
            // height with multiplier 1.2 and add 0 gives 36 px per line.
            int textHeight = (int) (paintHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            int linesCount = layout.getLineCount();
            int drawnLines;
            if (this.maxLine > 0 && linesCount > this.maxLine) {
                drawnLines = this.maxLine;
            } else {
                drawnLines = linesCount;
            }
            Log.e("test", "maxLine ------- " + drawnLines + ", lineCount: " + linesCount);
            for (int i = 0; i < drawnLines; i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float lineWidthPerLine = StaticLayout.getDesiredWidth(displayText, lineStart, lineEnd, getPaint());
                String line = displayText.substring(lineStart, lineEnd);
                // forceJustify justifies every line. Otherwise a line is justified only when it is
                // not the last drawn line and did not end at a newline.
                if (forceJustify || i != drawnLines - 1 && endsWithoutNewline(line)) {
                    //除了最后一行，其余的在不是因换行符导致折叠的情况下，都重新绘制
                    drawJustifiedLine(canvas, lineStart, line, lineWidthPerLine);
                } else {
                    Log.e("test", "maxLine for i ------- " + i);
                    // When maxLine has cut lines, the last drawn line loses its final two
                    // characters to "...". A last line justified under forceJustify gets no
                    // ellipsis.
                    if (i == drawnLines - 1 && linesCount > drawnLines) {
                        line = line.substring(0, line.length() - 2) + "...";
                    }
                    canvas.drawText(line, getPaddingLeft(), baseline, textPaint);
                }
                baseline += textHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
