package com.tencent.gamehelper.richeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import android.graphics.BitmapFactory;
import android.util.Base64;

import bili.BitmapUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GHRichEditor extends WebView {
    private OnCallbackListener callbackListener;
    private OnStateChangeListener stateListener;
    private OnLoadStateListener loadStateListener;

    /**
     * Set only in onPageFinished. It is true only after the editor asset itself finishes loading;
     * finishing any other URL sets it back to false, so commands wait again.
     */
    private boolean pageLoaded = false;
    /**
     * Last known editor HTML, updated by setHtml and by page callbacks. It stays null until either
     * happens.
     */
    private String html;

    public GHRichEditor(Context context) {
        this(context, null);
    }

    private void dispatchState(String text) {
        text = text.replaceFirst("re-state://", "").toUpperCase(Locale.ENGLISH);
        List<Type> types = new ArrayList<Type>();
        for (Type type : Type.values()) {
            if (TextUtils.indexOf(text, type.name()) != -1) {
                types.add(type);
            }
        }
        if (stateListener != null) {
            stateListener.onStateChanged(text, types);
        }
    }

    /**
     * Gravity is read from android:gravity, with -1 when the attribute is absent. Only exact
     * single values match a case, so center (17) sends both middle and center alignment, while a
     * combined value such as center_horizontal|top (49) sends nothing.
     */
    private void applyGravityAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.gravity });
        int gravity = typedArray.getInt(0, -1);

        switch (gravity) {
            case Gravity.CENTER:
                evaluateWhenReady("javascript:RE.setVerticalAlign(\"middle\")");
                evaluateWhenReady("javascript:RE.setTextAlign(\"center\")");
                break;

            case Gravity.CENTER_HORIZONTAL:
                evaluateWhenReady("javascript:RE.setTextAlign(\"center\")");
                break;

            case Gravity.TOP:
                evaluateWhenReady("javascript:RE.setVerticalAlign(\"top\")");
                break;

            case Gravity.BOTTOM:
                evaluateWhenReady("javascript:RE.setVerticalAlign(\"bottom\")");
                break;

            case Gravity.CENTER_VERTICAL:
                evaluateWhenReady("javascript:RE.setVerticalAlign(\"middle\")");
                break;

            case Gravity.LEFT:
                evaluateWhenReady("javascript:RE.setTextAlign(\"left\")");
                break;

            case Gravity.RIGHT:
                evaluateWhenReady("javascript:RE.setTextAlign(\"right\")");
                break;

            default:
                break;
        }

        // The TypedArray must be recycled after reading; the queued scripts already hold plain
        // strings.
        typedArray.recycle();
    }

    private void handleCallback(String text) {
        // The text arrives already URI-decoded from shouldOverrideUrlLoading.
        html = text.replaceFirst("re-callback://", "");

        if (callbackListener != null) {
            callbackListener.onCallback(html);
        }
    }

    private String toHexColor(int color) {
        // The mask drops the alpha byte. For example, 0xFF3366CC gives "#3366CC", and a fully
        // transparent black gives "#000000".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /** Escapes text for use inside a single-quoted JavaScript string. */
    private String escapeJs(String text) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. String.valueOf turns a null argument into the text "null".
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    public void setEditorHeight(int px) {
        evaluateWhenReady("javascript:RE.setHeight('" + px + "px');");
    }

    public void setFontSize(int fontSize) {
        // An out-of-range size is only logged; the value is still sent to the page.
        if (fontSize > 7 || fontSize < 1) {
            Log.e("RichEditor", "Font size should have a value between 1-7");
        }

        evaluateWhenReady("javascript:RE.setFontSize('" + fontSize + "');");
    }

    /**
     * Set the HTML body of the editor
     *
     * @param contents
     *            The HTML that will be injected into the HTML
     */
    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        try {
            // Form encoding leaves only letters, digits, ".-*_", '+' and %XX sequences, so the
            // contents cannot break out of the single quotes. For example, "a b'" becomes
            // "a+b%27". The decoding happens on the page side.
            evaluateWhenReady("javascript:RE.setHtml('" + URLEncoder.encode(contents, "UTF-8") + "');");
        } catch (UnsupportedEncodingException e) {
            // No handling
        }
        // The cache holds the raw contents immediately, even while the script is still waiting for
        // the page to load.
        html = contents;
    }

    /**
     * Sets the hint text of the editor.
     *
     * @param placeholder The text to be displayed when the editor content is empty.
     */
    public void setPlaceholder(String placeholder) {
        evaluateWhenReady("javascript:RE.setPlaceholder('" + escapeJs(placeholder) + "');");
    }

    /**
     * Sets the color of the text inserted from now on.
     *
     * @param color The color of the text
     */
    public void setTextColor(int color) {
        // prepareInsert and the color change are queued as two separate retry chains.
        evaluateWhenReady("javascript:RE.prepareInsert();");
        evaluateWhenReady("javascript:RE.setTextColor('" + toHexColor(color) + "');");
    }

    /**
     * Subclasses can override this to supply their own client. It is called from the constructor,
     * so an override runs before the subclass's own fields are initialized.
     */
    protected EditorWebViewClient createWebViewClient() {
        return new EditorWebViewClient();
    }

    public interface OnCallbackListener {
        void onCallback(String html);
    }
    
    public interface OnLoadStateListener {
        void onLoadState(boolean ok);
    }

    public interface OnStateChangeListener {
        void onStateChanged(String text, List<Type> types);
    }

    protected class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The comparison ignores case but needs the exact asset URL.
            pageLoaded = url.equalsIgnoreCase("file:///android_asset/editor.html");
            
            if (null != loadStateListener) {
                loadStateListener.onLoadState(pageLoaded);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decode = Uri.decode(url);
            // The prefix test uses the raw URL, while the decoded form is what the handlers
            // receive and strip.
            if (TextUtils.indexOf(url, "re-callback://") == 0) {
                handleCallback(decode);
            } else if (TextUtils.indexOf(url, "re-state://") == 0) {
                dispatchState(decode);
            }

            // Returning true cancels every navigation, including ordinary links, so the view never
            // leaves the editor page.
            return true;
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            String decode = Uri.decode(url);
            if (TextUtils.indexOf(url, "re-callback://") == 0) {
                handleCallback(decode);
            } else if (TextUtils.indexOf(url, "re-state://") == 0) {
                dispatchState(decode);
            }

            return true;
        }
    }

    /**
     * Names are matched as substrings of the upper-cased state text in dispatchState, so renaming
     * a constant changes which states match.
     */
    public enum Type {
        BOLD,
        ITALIC,
        SUBSCRIPT,
        SUPERSCRIPT,
        STRIKETHROUGH,
        UNDERLINE,
        H1,
        H2,
        H3,
        H4,
        H5,
        H6,
        ORDEREDLIST,
        UNORDEREDLIST,
        JUSTIFYCENTER,
        JUSTIFYFULL,
        JUSTIFYLEFT,
        JUSTIFYRIGHT
    }


    public GHRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GHRichEditor(Context context, AttributeSet attrs, int defStyle) {
        // JavaScript and the editor client are set before loadUrl so onPageFinished is observed
        // for the first load. The gravity scripts are applied last and wait for that load.
        super(context, attrs, defStyle);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebViewClient());
        loadUrl("file:///android_asset/editor.html");
        
        applyGravityAttribute(context, attrs);
    }

    /** Runs the script once the editor page has loaded, retrying every 100 ms until then. */
    protected void evaluateWhenReady(final String script) {
        // Each pending script retries on its own timer. If the editor page never finishes loading,
        // the posts continue indefinitely.
        if (pageLoaded) {
            evaluateScript(script);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    evaluateWhenReady(script);
                }
            }, 100);
        }
    }

    public String getHtml() {
        // Returns the cached value, not a live read from the page.
        return html;
    }

    public void insertImage(String url, String alt) {
        evaluateWhenReady("javascript:RE.prepareInsert();");
        // Both URL and alt are escaped for the single-quoted JavaScript arguments.
        evaluateWhenReady("javascript:RE.insertImage('" + escapeJs(url) + "', '" + escapeJs(alt) + "');");
    }

    public void insertYoutubeVideo(String videoSource) {
        evaluateWhenReady("javascript:RE.prepareInsert();");
        // The source is escaped like the image arguments and inserted after prepareInsert.
        evaluateWhenReady("javascript:RE.insertYoutubeVideo('" + escapeJs(videoSource) + "');");
    }

    public void setBold() {
        evaluateWhenReady("javascript:RE.setBold();");
    }

    /** Used for changing the base (default) text color. */
    public void setBaseTextColor(int color) {
        evaluateWhenReady("javascript:RE.setBaseTextColor('" + toHexColor(color) + "');");
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is converted to a bitmap and sent to the page as a base64 data URL; the
        // bitmap is recycled once encoded. The view's own background is left unchanged because
        // super is not called.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(background);
        String image = Base64.encodeToString(BitmapUtil.toByteArray(bitmap), Base64.NO_WRAP);
        bitmap.recycle();
        
        evaluateWhenReady("javascript:RE.setBackgroundImage('url(data:image/png;base64," + image + ")');");
    }
    
    @Override
    public void setBackgroundColor(int color) {
        // Unlike the image setters, a plain color is applied to the view itself, not to the page.
        super.setBackgroundColor(color);
    }
    
    @Override
    public void setBackgroundResource(int resId) {
        // The resource is decoded into a bitmap and then forwarded to the page exactly like
        // setBackground.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        String image = Base64.encodeToString(BitmapUtil.toByteArray(bitmap), Base64.NO_WRAP);
        bitmap.recycle();
        
        evaluateWhenReady("javascript:RE.setBackgroundImage('url(data:image/png;base64," + image + ")');");
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        
        // The padding is applied both to the view and, in px, to the editor body in the page.
        evaluateWhenReady("javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');");
    }
    
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start and end are passed as left and right, whatever the layout direction.
        setPadding(start, top, end, bottom);
    }
}
