package bili;

import android.app.Activity;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Properties;

/**
 * The information page's calls that InfoBridgeRegistry registers: the shown article's title, an
 * event report from the page, and the height of the page's web view inside its comment list.
 */
public final class InfoJsApi {
    private InfoJsApi() {
    }

    private static InformationDetailActivity shownPage() {
        Activity activity = BaseActivity.getCurrentActivity();
        return activity instanceof InformationDetailActivity ? (InformationDetailActivity) activity : null;
    }

    /**
     * {"title": ...} of the article on screen; an empty object when no article is shown.
     */
    public static String getInfoTitle(Map args) {
        JSONObject json = new JSONObject();
        InformationDetailActivity page = shownPage();
        if (page != null) {
            try {
                json.put("title", page.getInfoTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Reports "eventId" of module "modId"; the other arguments go with it as fields.
     */
    public static void infoReport(Map args) {
        Properties properties = new Properties();
        for (Object key : args.keySet()) {
            if (!"modId".equals(key) && !"eventId".equals(key) && args.get(key) != null) {
                properties.setProperty(String.valueOf(key), String.valueOf(args.get(key)));
            }
        }
        StatReporter.reportEvent(String.valueOf(args.get("modId")), String.valueOf(args.get("eventId")), properties);
    }

    /**
     * Gives the shown article's web view the page's "height"; false when no article is shown.
     */
    public static boolean updateInfoScrollWebViewListHeight(Map args) {
        InformationDetailActivity page = shownPage();
        return page != null && page.updateWebViewHeight(NumberParser.toInt(String.valueOf(args.get("height"))));
    }
}
