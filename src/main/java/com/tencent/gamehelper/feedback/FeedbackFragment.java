package com.tencent.gamehelper.feedback;

import android.view.View;

import bili.CrashLogger;

import java.util.Map;

/**
 * Feedback on the app: the text and the picture go with the device's details and the last crash
 * log, for the current game.
 */
public class FeedbackFragment extends FeedBackBaseFragment {
    @Override
    public void configureView(View view) {
        reasonEdit.setHint("请输入您的反馈内容(200字内)");
    }

    @Override
    public void submitFeedback() {
        super.submitFeedback();
        sendFeedback("/game/feedback");
    }

    @Override
    protected void onFeedbackSuccess() {
        super.onFeedbackSuccess();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public byte[] buildMultipartBody(Map<String, Object> params) {
        params.put("gameId", gameId);
        params.put("content", reasonEdit.getText().toString());
        params.put("crashlog", CrashLogger.getCrashLog());

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entity : params.entrySet()) {
            builder.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data;name=\"").append(entity.getKey()).append("\"").append("\r\n")
                    .append("\r\n")
                    .append(entity.getValue()).append("\r\n");
        }
        return builder.toString().getBytes();
    }
}
