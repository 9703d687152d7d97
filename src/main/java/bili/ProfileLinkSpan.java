/*
 * A clickable text span that opens another user's home page and draws link-coloured text without
 * an underline. init must run before drawing, because updateDrawState resolves colours through
 * context. onVisibilityChanged stores the pressed flag that picks the background colour.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLinkSpan extends NoOpClickSpan {
    private boolean highlighted;
    private Context context;

    private boolean isSelf;
    private long userId;

    public void init(Context context, boolean isSelf, long userId) {
        // A null context falls back to the application context, so colours can still be resolved.
        if (context == null) {
            this.context = AppContext.getInstance().getContext();
        } else {
            this.context = context;
        }
        this.isSelf = isSelf;
        this.userId = userId;
    }


    @Override
    public void onClick(View v) {
        // Clicks do nothing on the viewer's own profile or for a non-positive userId. Otherwise a
        // function of type 10005 carrying the userId is opened from the view's activity, and event
        // 600/23427 is reported.
        if (userId > 0 && !isSelf) {
            HomePageFunction function = new HomePageFunction();
            function.type = 10005;
            function.uri = "com.tencent.gamehelper.ui.personhomepage.HomePageActivity";
            try {
                function.param = new JSONObject();
                function.param.put("userId", userId);
            } catch (JSONException e) {
                TLog.printStackTrace(e);
                return;
            }
            Activity activity = ViewUtil.getActivity(v);
            if (activity == null) return;
            ButtonRegistry.openFunction(activity, function.getJson());
            EventTracker.report(600, 23427);
        }
    }

    @Override
    public void onMeasured(View itemsparent, Rect self) {
    }

    @Override
    public void onVisibilityChanged(boolean isPressed) {
        // The flag is read only on the next updateDrawState call.
        highlighted = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, ColorRes5.linkTextColor));
        ds.setUnderlineText(false);
        if (highlighted){
            ds.bgColor = ContextCompat.getColor(context, ColorRes5.linkPressedBgColor);
        }else{
            ds.bgColor = ContextCompat.getColor(context, ColorRes5.linkNormalBgColor);
        }
    }
}
