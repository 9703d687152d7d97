/*
 * Turns activity lifecycle callbacks into page-view events. Each resume stamps the time and adds
 * the activity's simple class name to TravelRecord. Each pause queues a task that builds a
 * Properties event and forwards it to AccountStatisticsReporter. The event describes the previous
 * page ("from") and the pausing page ("to"), including their intent extras and the chain of
 * visible fragments. The fields currentPage, currentExtras and currentFragments hold one report's
 * "to" side, which becomes the next report's "from" side, so reports must run in pause order.
 */
package bili;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.TravelRecord;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.webview.NativeWebViewActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Wall-clock time of the last onActivityResumed, written on the callback thread.
   * onActivityPaused copies it before queuing a report, so the task uses the value that belongs to
   * its own pause.
   */
  private long resumeTimeMillis = 0;
  /**
   * Page name of the last reported "to" page; "appstart" serves as the "from" page of the first
   * report. It is read and replaced only inside report tasks.
   */
  private String currentPage = "appstart";
  /**
   * JSON text of the last reported page's intent extras, or empty when it had none or they could
   * not be converted.
   */
  private String currentExtras = "";
  /**
   * Visible fragment tree of the last reported page, or null when it had none; only its first
   * element is walked when it is reported as "from".
   */
  private JSONArray currentFragments = null;
  /**
   * hashCode values of activity instances already reported as "to", used to mark first opens.
   * Accesses synchronize on the set because removal happens on the callback thread while reads and
   * adds happen on the executor.
   */
  private Set<Integer> activityHashes = new HashSet<>();
  /** Runs page reports one at a time, in the order the pauses happened. */
  private final Executor reportExecutor = Executors.newSingleThreadExecutor();

  /**
   * Flattens one path down a fragment tree into numbered keys: the node's name goes under
   * uriPrefix+index and its arguments under extraPrefix+index, then it recurses into the first
   * child with index+1. For example, {name A, fragments:[{name B}]} with prefix "toUri" and index
   * 1 gives toUri1=A and toUri2=B. It stops at a null node or a node without "name".
   */
  private void appendFragmentInfo(Properties properties, JSONObject fragmentList, String uriPrefix, String extraPrefix, int index) {
    if (properties == null || fragmentList == null || !fragmentList.has("name")) {
      return;
    }
    try {
      properties.put(uriPrefix + index, fragmentList.get("name"));
      // A node without "arguments" makes get throw after the name was already stored; the
      // exception is caught here and recursion to the child still happens.
      properties.put(extraPrefix + index, fragmentList.get("arguments"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Only the first child is followed, so sibling fragments never appear in the numbered keys.
    JSONArray fragments = fragmentList.optJSONArray("fragments");
    if (fragments != null && fragments.length() > 0) {
      appendFragmentInfo(properties, fragments.optJSONObject(0), uriPrefix, extraPrefix, index + 1);
    }
  }

  /**
   * bundle to json
   *
   * @param bundle the bundle
   * @return json object
   */
  @Nullable
  public static JSONObject bundleToJson(Bundle bundle) {
    try {
      // A null bundle yields null, not an empty object.
      if (bundle == null || bundle.keySet() == null) {
        return null;
      }

      final JSONObject result = new JSONObject();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        // Nested Bundles are converted recursively and stored as objects; null values, and nested
        // bundles whose conversion returns null, are left out.
        if (value == null || value instanceof Bundle) {
          if (value != null) {
            final JSONObject jsonValue = bundleToJson((Bundle) value);
            if (jsonValue != null) {
              result.put(key, jsonValue);
            }
          }
          continue;
        }

        JSONObject jsonValue = null;
        // Any other value is first tried as JSON object text, so a string such as {"a":1} is
        // stored as a nested object; everything else is stored as its toString.
        try {
          jsonValue = new JSONObject(value.toString());
        } catch (JSONException e) {
          // ignore parse err
        }
        if (jsonValue != null) {
          result.put(key, jsonValue);
        } else {
          result.put(key, value.toString());
        }
      }
      return result;
    } catch (Throwable th) {
      // ignore marshall err
      return null;
    }
  }

  /**
   * Builds {name, arguments, fragments} for a BaseFragment whose user-visible hint is true on
   * itself and on every ancestor; otherwise, or on any error, it returns null. Children are
   * converted by recursion, and children that return null are dropped.
   */
  @Nullable
  public static JSONObject fragmentToJson(Fragment owner) {
    try {
      if (owner == null || !owner.getUserVisibleHint() || !(owner instanceof BaseFragment)) {
        return null;
      }

      // Walks up through getParentFragment, so a visible fragment inside a hidden parent is
      // excluded.
      Fragment check = owner;
      boolean valid = true;
      while (true) {
        if (check == null) {
          break;
        }
        boolean hint = check.getUserVisibleHint();
        if (!hint) {
          valid = false;
          break;
        }
        check = check.getParentFragment();
      }

      if (!valid) {
        return null;
      }

      JSONObject jsonObject = new JSONObject();
      try {

        String toString = owner.toString();
        // The name is the toString text before the first '{'. If there is no '{', substring throws
        // and the outer catch makes the whole result null.
        jsonObject.put("name", "" + toString.substring(0, toString.indexOf('{')));
        if (owner.getArguments() != null) {
          // Arguments are stored as text, so a bundle whose conversion fails is stored as the
          // string "null".
          jsonObject.put("arguments", "" + bundleToJson(owner.getArguments()));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      FragmentManager childFragmentManager = owner.getChildFragmentManager();
      JSONArray jsonArray = new JSONArray();

      if (childFragmentManager != null) {

        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments != null) {

          for (Fragment subFragment : fragments) {
            JSONObject parsed = fragmentToJson(subFragment);
            if (parsed != null) {
              jsonArray.put(parsed);
            }
          }
        }
      }

      // The "fragments" key appears only when at least one child qualified; its absence is what
      // ends appendFragmentInfo's recursion.
      if (jsonArray.length() > 0) {
        try {
          jsonObject.put("fragments", jsonArray);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return jsonObject;
    } catch (Throwable th) {
      th.printStackTrace();
    }

    return null;
  }

  /**
   * Returns the qualifying top-level fragments of the support fragment manager in manager order.
   * The array may be empty; the result is null for a non-FragmentActivity or on error.
   */
  @Nullable
  public static JSONArray activityFragmentsToJson(Activity pActivity) {
    try {
      if (pActivity == null || !(pActivity instanceof FragmentActivity)) {
        return null;
      }

      FragmentManager supportFragmentManager =
        ((FragmentActivity) pActivity).getSupportFragmentManager();
      if (supportFragmentManager == null) {
        return null;
      }

      List<Fragment> fragments = supportFragmentManager.getFragments();
      if (fragments == null) {
        return null;
      }

      JSONArray ret = new JSONArray();
      for (Fragment fragment : fragments) {
        JSONObject fragJson = fragmentToJson(fragment);
        if (fragJson != null) {
          ret.put(fragJson);
        }
      }

      return ret;
    } catch (Throwable th) {
      th.printStackTrace();
    }

    return null;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Removing a destroyed instance keeps the set from growing with every activity ever reported.
    if (activityHashes != null && activity != null) {
      synchronized (activityHashes) {
        activityHashes.remove(activity.hashCode());
      }
    }
  }

  @Override
  public void onActivityPaused(final Activity activity) {
    // For the welcome and native web view activities, no report is made until the
    // privacy-statement flag reads true; other activities always report.
    if (activity instanceof WelcomeActivity || activity instanceof NativeWebViewActivity) {
      boolean agree = MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false);
      if (!agree) {
        return;
      }
    }
    final long resumeTime = resumeTimeMillis;
    // Both times are captured before queuing because the next resume overwrites resumeTimeMillis.
    // Duration is (pause − resume) / 1000 + 1, so 2500 ms reports 3 and anything under a second
    // reports 1.
    final long pauseTime = System.currentTimeMillis();
    reportExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Properties properties = new Properties();

          //时间戳
          properties.put("eventTime", resumeTime / 1000);
          //从哪个Activity来
          properties.put("fromUri", "" + currentPage);
          //从Activity带了什么参数
          properties.put("fromExtras", "" + currentExtras);
          // The previous page's fragment chain becomes fromUri1/fromExtras1, fromUri2/fromExtras2
          // and so on.
          if (currentFragments != null && currentFragments.length() > 0) {
            appendFragmentInfo(properties, currentFragments.optJSONObject(0), "fromUri", "fromExtras", 1);
          }
          //当前Activity是否正在结束
          properties.put("isFinishing", "" + activity.isFinishing());


          // Reduces the class name to the part after the last dot, e.g. "x.y.MainActivity" becomes
          // "MainActivity".
          String pageName = activity.getComponentName().getClassName();
          pageName = pageName.substring(pageName.lastIndexOf(".") + 1);

          //设置当前Activity名字
          currentPage = pageName;
          // The state is reset to this page before its extras and fragments are read, so a page
          // without them does not pass the previous page's values into the next report.
          currentExtras = "";
          currentFragments = null;
          //获取用户带的参数
          Bundle bundle = activity.getIntent().getExtras();
          if (bundle != null) {
            JSONObject resJson = bundleToJson(bundle);
            if (resJson != null) {
              currentExtras = resJson.toString();
            }
          }
          // A non-empty "route" string extra is sent as flutterRoute.
          String pageRoute = activity.getIntent().getStringExtra("route");
          if (!TextUtils.isEmpty(pageRoute)) {
            properties.put("flutterRoute", pageRoute);
          }
          //打到哪个Activity
          properties.put("toUri", pageName);
          //打开Activity带了什么参数
          properties.put("toExtras", "" + currentExtras);
          //在resumed的时间
          properties.put("duration", (pauseTime - resumeTime) / 1000 + 1);

          // The fragment tree is kept for the next report only when non-empty; otherwise
          // currentFragments stays null from the reset.
          JSONArray fragmentJson = activityFragmentsToJson(activity);
          if (fragmentJson != null && fragmentJson.length() > 0) {
            currentFragments = fragmentJson;
            appendFragmentInfo(properties, currentFragments.optJSONObject(0), "toUri", "toExtras", 1);
          }

          //当前进入的Activity是否是第一次打开
          synchronized (activityHashes) {
            // Yields "true" the first time this instance is reported and "false" afterwards,
            // because the check and the add share one lock.
            properties.put("firstopen", !activityHashes.contains(activity.hashCode()) + "");
            activityHashes.add(activity.hashCode());
          }


          // Failures anywhere in the task are swallowed, so one bad activity does not stop later
          // reports.
          AccountStatisticsReporter.forwardToIgWithProps("520", "22400", properties);
        } catch (Throwable th) {
          //ignored tracking error
        }
      }
    });
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Set before the try, so the time is recorded even when reading the name fails.
    resumeTimeMillis = System.currentTimeMillis();
    try {
      if (activity != null) {
        String pageName = activity.getComponentName().getClassName();
        pageName = pageName.substring(pageName.lastIndexOf(".") + 1);
        // Every resume is added, including repeated resumes of the same activity.
        TravelRecord.addRecord(pageName);
      }
    } catch (Exception ex) {

    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }
}
