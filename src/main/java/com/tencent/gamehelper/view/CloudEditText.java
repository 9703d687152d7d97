/*
 * Edit text that turns typed text into image chips when Enter is pressed. `convertMentionsToSpans`
 * splits the text into the stretches not yet covered by a `MentionSpan`. For each stretch it
 * renders a padded `TextView` to a bitmap, attaches a `MentionSpan` and a click span, and then
 * replaces the whole text. `onSelectionChanged` pushes the cursor out of the last character of a
 * chip. Every range must pass `isMentionValid` before any span is kept.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 云编辑框，回车时将输入的文本片段转换成图片span
 */
public class CloudEditText extends EditText {
    private Paint paint = new Paint();
    private Rect bounds = new Rect();
    private int horizontalPadding;
    private int verticalPadding;

    public CloudEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(new MentionMovementMethod(this));
        // Padding around each chip view: 10dp horizontally and 3dp vertically.
        horizontalPadding = AvatarDisplayOptions.dp2px(getContext(), 10);
        verticalPadding = AvatarDisplayOptions.dp2px(getContext(), 3);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Spannable text = getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            int spanEnd = text.getSpanEnd(span);
            // A cursor on the last character of a chip moves to the chip's end. Example: for a
            // span over [2,6), selStart 5 becomes 6. Only the first matching span is handled.
            if (spanEnd - 1 == selStart) {
                selStart++;
                setSelection(selStart);
                break;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Public and non-final, so a subclass can reject ranges. A single rejection cancels the whole
     * conversion.
     */
    public boolean isMentionValid(String username, String displayText) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Enter is consumed on key down, so no newline is ever inserted.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            convertMentionsToSpans();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 将mention转换成span
     */
    private void convertMentionsToSpans() {
        Editable editable = getText();
        // Spans are built on a copy. An early return below leaves the visible text unchanged.
        Spannable spannable = new SpannableString(editable);
        MentionSpan[] spans = spannable.getSpans(0, editable.length(), MentionSpan.class);
        List ranges = splitTextToSegments(spans, editable);
        for (Iterator iterator = ranges.iterator(); iterator.hasNext(); ) {
            MentionRange range = (MentionRange) iterator.next();
            if (!isMentionValid(range.text.toString(), range.label)) {
                return;
            }
            applyMentionSpan(spannable, range);
        }
        setText(spannable);
        // After `setText` the cursor moves to the end of the new text.
        setSelection(spannable.length());
    }

    private void applyMentionSpan(Spannable spannable, MentionRange range) {
        // The chip is no wider than this view's measured width.
        View mentionView = createMentionView(getContext(), range.text.toString(), getMeasuredWidth());

        BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapUtils.toDrawable(mentionView);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
        MentionSpan mentionSpan = new MentionSpan(this, bitmapDrawable, range.text.toString(), range.label);
        spannable.setSpan(mentionSpan, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The chip span and the click span cover the same range, so a tap on the chip hits both.
        spannable.setSpan(new MentionClickListener(this,range,mentionSpan), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Example: length 10 with one chip over [3,5] gives positions [0,3,5,10]. The pairs (0,3) and
     * (5,10) become ranges, and the chip itself is skipped. A chip at the start gives the pair
     * (0,0), which is dropped as empty.
     */
    private List splitTextToSegments(MentionSpan[] spans, Editable editable) {
        List ranges = new ArrayList();
        ArrayList positionList = new ArrayList();
        positionList.add(Integer.valueOf(0));
        for (MentionSpan span : spans) {
            positionList.add(Integer.valueOf(editable.getSpanStart(span)));
            positionList.add(Integer.valueOf(editable.getSpanEnd(span)));
        }
        positionList.add(Integer.valueOf(editable.length()));
        Collections.sort(positionList);
        // Each span adds two positions to the two end points, so the list size is even and `i + 1`
        // stays in bounds.
        for (int i = 0; i < positionList.size(); i += 2) {
            int start = ((Integer) positionList.get(i)).intValue();
            int end = ((Integer) positionList.get(i + 1)).intValue();
            CharSequence sequence = editable.subSequence(start, end);
            if (!TextUtils.isEmpty(sequence)) {
                ranges.add(new MentionRange(this, start, end, sequence, sequence.toString()));
            }
        }
        return ranges;
    }

    public View createMentionView(Context context, String displayText, int maxWidth) {
        TextView textView = new TextView(context);
        textView.setMaxWidth(maxWidth);
        textView.setText(displayText);
        textView.setSingleLine(true);
        textView.setTextSize(getTextSize());
        // The chip text size ends up at 15dp in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AvatarDisplayOptions.dp2px(getContext(), 15));
        textView.setBackgroundResource(R.drawable.cloud_edittext_common_mentions_background);
        textView.setTextColor(getCurrentTextColor());
        // The frame adds the outer padding around the chip background.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        frameLayout.addView(textView);
        return frameLayout;
    }
}
