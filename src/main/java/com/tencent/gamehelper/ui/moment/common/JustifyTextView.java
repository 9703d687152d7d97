/*
 * Draws its own text line by line from the TextView's Layout instead of calling the default
 * drawing. It stretches each soft-wrapped line except the last one to the full view width by
 * putting equal gaps between characters. Lines that end in a newline, and the last line, are drawn
 * as they are. onDraw sets the shared fields lineY and viewWidth before it calls
 * drawJustifiedLine, which reads them, so drawJustifiedLine only gives correct output from inside
 * that loop.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {
    /**
     * Read by drawJustifiedLine for every character it draws, so onDraw must update it before each
     * call.
     */
    private int lineY;//当前行文字的基线位置
    private int viewWidth;//控件的宽度

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // Stored in a field because drawJustifiedLine uses it to find how much spare width a line
        // has.
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        int textHeight = 0;
        lineY = 0;
        // The first baseline sits one text size below the top, and every later line moves down by
        // textHeight.
        lineY += getTextSize();
        Layout layout = getLayout();

        // The Layout is null until the view has been laid out, and then nothing is drawn.
        if (layout == null){
            return;
        }
        // Line height is the ceiled font height, scaled by the spacing multiplier, plus the
        // spacing add, then truncated; e.g. ascent -18.5 and descent 4.5 give 23, and with
        // multiplier 1.2 and add 0 that is 27.6, stored as 27.
        Paint.FontMetrics fm = paint.getFontMetrics();
        //line spacing 行间距
        textHeight = (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        //TextView 所在Layout有多行，遍历绘制每行文字
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());//测量一行文字的宽度
            String line = text.substring(lineStart, lineEnd);//获得这一行的文字（可能以\n结尾）
            // A line ending in '\n' was broken by the text itself rather than by wrapping, and the
            // last line is never stretched.
            if (isWrappedLine(line) && i < layout.getLineCount() - 1) {//如果不是最后一行，并且不是手动换行
                drawJustifiedLine(canvas, lineStart, line, width);
            } else {
                canvas.drawText(line, 0, lineY, paint);//直接绘制
            }
            lineY += textHeight;
        }
    }
    //绘制一行两端对齐的文本
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;

        //如果开头是两个空格，先绘制缩进
        if (isIndented(lineStart, line)) {
            String space = "  ";
            canvas.drawText(space, 0, lineY, getPaint());
            x += Layout.getDesiredWidth(space, getPaint());
            line = line.substring(2);
        }

        // Spare width is shared out over the gaps between characters; e.g. viewWidth 300, measured
        // width 280 and an 11-character line give 20 spread over 10 gaps, 2px each.
        float xDelta = viewWidth - width;
        int spacingContainerCount = line.length() - 1;

        //开头如果是两个全角空格，直接写在画布上
        int start = 0;
        // A leading pair of full-width spaces is drawn as one piece, so no extra gap is put
        // between those two characters.
        if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
            start = 2;
            String s = line.substring(0, start);
            float textWidth = Layout.getDesiredWidth(s, getPaint());
            canvas.drawText(s, x, lineY, getPaint());
            x += textWidth;
        }


        float oneWidth = (xDelta) / spacingContainerCount;
        // Each character is drawn on its own, and x moves on by that character's width plus the
        // shared gap.
        for (int i = start; i < line.length(); i++) {
            String s=String.valueOf(line.charAt(i));
            float cw = Layout.getDesiredWidth(s,getPaint());
            canvas.drawText(s, x, lineY, getPaint());
            x += cw + oneWidth;
        }
    }

    //是否有缩进
    private boolean isIndented(int lineStart, String line) {

        // Two leading ASCII spaces count as an indent only when the line is longer than three
        // characters.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            //如果开头是两个空格，按照自己的缩进方式来
            return true;
        }
        return false;
    }

    //是否是自动换行的行
    private boolean isWrappedLine(String line) {
        if (line == null || line.length() == 0)
            return false;
        if (line.charAt(line.length() - 1) != '\n') {
            //如果不是手动换行，则返回true
            return true;
        }
        return false;
    }
}
