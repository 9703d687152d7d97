/*
 * Receives the outcome of an avatar upload started by DialogLauncherImpl. On success it parses the
 * launcher's user id to a long and sets it as the role id of the presenter's fragment. For type
 * 10001 or 10002, success and failure each report their own statistics event, and other types
 * report nothing.
 */
package bili;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import org.json.JSONObject;

class DialogCallback implements DialogActionListener {
    final DialogLauncherImpl launcher;

    final int type;

    DialogCallback(DialogLauncherImpl launcher, int type) {
        this.launcher = launcher;
        this.type = type;
    }

    @Override
    public void onResponse(JSONObject json) {
    }

    @Override
    public void onSuccess() {
        HomePageBaseFragment fragment = launcher.presenter.fragment;
        if (fragment != null) {
            fragment.setRoleId(NumberUtil.parseLongOrZero(launcher.userId));
        }
        if (type == 10001) {
            StatisticsReporter.reportTokenEvent21511();
        } else if (type == 10002) {
            StatisticsReporter.reportTokenEvent21508();
        }
    }

    @Override
    public void onFailure() {
        if (type == 10001) {
            StatisticsReporter.reportTokenEvent21512();
        } else if (type == 10002) {
            StatisticsReporter.reportTokenEvent21509();
        }
    }
}
