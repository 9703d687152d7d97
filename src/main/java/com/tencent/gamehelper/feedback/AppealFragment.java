/*
 * Turns the shared feedback form into an appeal form: it changes the hint, hides one view, posts
 * to a circle or a game appeal endpoint, and finishes the host activity after a successful submit.
 * Its buildMultipartBody adds the appeal fields to the device field map built by the base class
 * and writes every entry as a text part.
 */
package com.tencent.gamehelper.feedback;

import android.view.View;

import bili.IdRes;
import bili.CrashLogger;

import java.util.Map;

public class AppealFragment extends FeedBackBaseFragment {
    @Override
    public void configureView(View view) {
        reasonEdit.setHint("请输入您的申诉理由↖(^ω^)↗(200字内)");
        view.findViewById(IdRes.si).setVisibility(View.GONE);
    }

    /**
     * 提交反馈
     */
    @Override
    public void submitFeedback() {
        super.submitFeedback();
        // circleId comes from the intent's circle_id string in bindViews; only a positive value
        // selects the circle endpoint, and 0 or below selects the game one.
        if (circleId > 0) {
            sendFeedback("/circle/appealcirclekickoutuser");
        } else {
            sendFeedback("/game/appealkickoutuser");
        }
    }

    @Override
    protected void onFeedbackSuccess() {
        super.onFeedbackSuccess();

        if(getActivity() == null){
            return;
        }

        getActivity().finish();
    }

    @Override
    public byte[] buildMultipartBody(Map<String, Object> params) {
        String reason = reasonEdit.getText().toString();

        params.put("gameId", gameId);
        params.put("reason", reason);
        params.put("groupId", groupId);
        params.put("cleId", circleId);
        params.put("crashlog", CrashLogger.getCrashLog());

        StringBuilder builder = new StringBuilder();
        // The map is the TreeMap from buildDeviceFormBody, so the parts come out in key order.
        // Each part is two dashes plus BOUNDARY, a name header, a blank line and the value, and
        // sendFeedback later appends the image part and the closing delimiter.
        for (Map.Entry<String, Object> entity : params.entrySet()) {
            String name = entity.getKey();
            String value = entity.getValue().toString();
            builder.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data;name=\"").append(name).append("\"").append("\r\n")
                    .append("\r\n")
                    .append(value).append("\r\n");
        }

        return builder.toString().getBytes();
    }
}
