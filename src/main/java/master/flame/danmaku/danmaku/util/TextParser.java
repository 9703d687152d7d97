/*
 * Collects text segments and renders them into a TextView as one styled string. Each segment has a
 * size, a color, and either a background color or a click listener. The append methods queue
 * segments in call order and return this for chaining; parse then joins the texts and lays spans
 * over each segment's character range. The segment list is never cleared, so a second parse
 * redraws every earlier segment too.
 */
package master.flame.danmaku.danmaku.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class TextParser {

    /**
     * List order is display order; parse uses it both to build the text and to compute each
     * segment's offsets.
     */
    private List<TextBean> textList = new LinkedList<>();

    public TextParser append(String text, int textSize, int color, int backgroundColor) {
        // Null text is ignored and the builder is still returned, so a chain of appends continues.
        if (text == null) {
            return this;
        }
        TextBean textBean = new TextBean();
        textBean.text = text;
        textBean.size = textSize;
        textBean.color = color;
        textBean.backgroundColor = backgroundColor;
        textList.add(textBean);
        return this;
    }

    public void parse(TextView textView) {
        StringBuilder sb = new StringBuilder();
        for (TextBean textBean : textList) {
            sb.append(textBean.text);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
        boolean hasAnyClickSpan = false;
        // Running offset of the current segment in the joined text; for segments "ab" and "cde"
        // the spans cover 0 to 2 and 2 to 5.
        int start = 0;
        for (TextBean textBean : textList) {
            // Click spans are added only for segments that have a listener; the flag records that
            // at least one exists.
            if (textBean.onClickListener != null) {
                hasAnyClickSpan = true;
                spannableStringBuilder.setSpan(new MyClickableSpan(textBean.onClickListener), start, start + textBean.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textBean.color), start, start + textBean.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new BackgroundColorSpan(textBean.backgroundColor), start, start + textBean.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textBean.size), start, start + textBean.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += textBean.text.length();
        }
        if (hasAnyClickSpan) {
            // LinkMovementMethod routes touches to ClickableSpan, so without it the listeners
            // would never fire; it is set only when a click span exists.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * No backgroundColor is set, so it stays at the int default 0 and parse applies a
     * BackgroundColorSpan of color 0, which is fully transparent.
     */
    public TextParser append(String text, int textSize, int color, View.OnClickListener onClickListener) {
        if (text == null) {
            return this;
        }
        TextBean textBean = new TextBean();
        textBean.text = text;
        textBean.size = textSize;
        textBean.color = color;
        textBean.onClickListener = onClickListener;
        textList.add(textBean);
        return this;
    }

    private static class TextBean {
        String text;
        int size;
        int color;
        int backgroundColor;
        View.OnClickListener onClickListener;
    }

    private static class MyClickableSpan extends ClickableSpan {

        private View.OnClickListener mOnClickListener;

        public MyClickableSpan(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(widget);
            }
        }

        /**
         * Left empty so ClickableSpan's default link color and underline are not applied; the
         * segment keeps its ForegroundColorSpan color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
