/*
 * Truncates a TextView's text to a given number of lines, working as a global layout listener. It
 * places a "..." marker according to the view's ellipsize setting. The constructor hides the view
 * and allows one extra line, so the first layout shows whether the text overflows; onGlobalLayout
 * then rewrites the text and makes the view visible again.
 */
package com.tencent.gamehelper.immersionvideo;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class MaxLinesTruncateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private TextView textView;
    private int maxLines;

    public MaxLinesTruncateListener(TextView textView, int maxLines) {
        if (maxLines <= 0) {
            throw new IllegalArgumentException("maxLines不能小于等于0");
        }
        this.textView = textView;

        // 先把textview的内容隐藏
        this.textView.setVisibility(View.INVISIBLE);
        this.maxLines = maxLines;
        // 设置maxlines比限制行数大一行进行一个判断
        this.textView.setMaxLines(this.maxLines + 1);
        this.textView.setSingleLine(false);
    }

    @Override
    public void onGlobalLayout() {
        if (textView.getLineCount() > maxLines) {
            // 绘制完成了，获取最后展示的字符，保存下来，通过maxline计算出，计算结束的下标与总长度作比较保证绘制完成
            Layout layout = textView.getLayout();
            // Character offset where the last allowed line ends. Example: with maxLines 2 and the
            // second line ending at 40 in a 100-character text, the text is cut to characters 0 to
            // 36 (37 chars), and adding "..." brings it back to 40.
            int endPos = layout.getLineEnd(maxLines - 1);
            CharSequence ellipsisStr = "...";

            CharSequence text = textView.getText();
            boolean ellipsis = false;//是否显示...

            try {
                // 保证以...结尾
                if (endPos > maxLines && endPos < text.length()) {
                    // 截取字符，下标要减去...的长度
                    text = text.subSequence(0, endPos - ellipsisStr.length());
                    ellipsis = true;
                } else {
                    text = textView.getText();
                }
            } catch (Exception e) {
                // 截取失败时显示原文，不加省略号
                text = textView.getText();
                ellipsisStr = "";
            }

            // 判断省略号的位置
            TextUtils.TruncateAt type = textView.getEllipsize();
            // START keeps the last text.length() characters of the full text and puts the marker
            // in front. MIDDLE splits the kept length: 37 gives the first 18 characters, the
            // marker, then the last 19 characters of the full text.
            if (type == TextUtils.TruncateAt.START) {
                CharSequence full = textView.getText();
                textView.setText(ellipsis ? ellipsisStr : "");
                textView.append(full.subSequence(full.length() - text.length(), full.length()));
            }
            else if(type == TextUtils.TruncateAt.MIDDLE) {
                CharSequence full = textView.getText();
                int head = text.length() / 2;
                textView.setText(text.subSequence(0, head));
                if (ellipsis) {
                    textView.append(ellipsisStr);
                }
                textView.append(full.subSequence(full.length() - (text.length() - head), full.length()));
            }
            else {
                textView.setText(text);
                if (ellipsis) {
                    textView.append(ellipsisStr);
                }

            }

            // 显示出来
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // 显示出来
            textView.setVisibility(View.VISIBLE);
        }
    }
}
