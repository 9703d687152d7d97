/*
 * Rich-text input form built on MomentInputComponent that supports at most one selected topic,
 * @-mentions and embedded links. Choosing a topic shows a label above the text, moves the text
 * down with extra top padding and publishes a DimEvent(true). Clearing the topic reverses these
 * steps. toJson rebuilds the text together with its non-topic links and the mentioned user ids.
 * collectFormData copies the raw text into formData.title. bind must run before toJson or
 * collectFormData, because these read the views that bind looks up.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.DensityUtil;
import bili.EmojiLink;
import bili.EventCenter;
import bili.FormContext;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentInputCallback;
import bili.TextFormatter;
import bili.Utf8Utils;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.moment.MomentInputComponent;
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputForm extends BaseForm<FormData> {

    private MomentInputComponent inputComponent;

    private TextView topicLabel;

    private View topicContainer;

    private View topicClearButton;

    /**
     * True while a topic label is shown. It blocks adding a second topic, and onHide resets it.
     */
    private boolean topicSelected = false;

    private TopicListener topicListener;

    public InputForm(@NonNull Context context) {
        super(context);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JSONObject toJson() {
        String text = inputComponent.getText().toString();
        // For CF-type gather games, the topic label text is put in front of the body before
        // serialising.
        if (GameManager.isCFTypeGatherGame() && text != null) text = prependTopic(text);
        // The offset is the UTF-8 byte length of the text after stripLinks, and it is subtracted
        // from every link's start. For example, a stripped text of 10 bytes moves a link at start
        // 14 to 4.
        int offset = Utf8Utils.utf8Length(TextFormatter.stripLinks(text));
        List<EmojiLink> links = inputComponent.getNonTopicTags();
        List<EmojiLink> finalLinks = new ArrayList<>();
        for (EmojiLink link : links) {
            // Each link is copied before its start is shifted, so the shift never touches the
            // objects returned by the component.
            EmojiLink finalLink = new EmojiLink(link.type, link.start, link.length, link.value, link.extra);
            finalLink.start -= offset;
            if (GameManager.isDNFIP()) {
                String prefix = topicLabel.getText().toString();
                // For DNF, each start also moves forward by the UTF-8 byte length of the topic
                // label. A 6-byte label, for example, adds 6.
                if (!TextUtils.isEmpty(prefix)) finalLink.start += Utf8Utils.utf8Length(prefix);
            }
            finalLinks.add(finalLink);
        }
        String commentText = TextFormatter.buildText(text, finalLinks);
        String commentLinks = TextFormatter.buildLinks(finalLinks);
        // Returns null only when the built text is empty and there were no links at all.
        if (TextUtils.isEmpty(commentText) && links.size() == 0) return null;
        JSONObject object = new JSONObject();
        try {
            object.put("type", getFormType());
            object.put("text", commentText);
            object.put("links", commentLinks);
            List atIds = inputComponent.getMentionedUserIds();
            if (atIds != null && atIds.size() > 0) {
                // Joins the ids with commas and no spaces, e.g. [12, 34] gives "12,34".
                StringBuilder userIds = new StringBuilder("" + atIds.get(0));
                for (int i = 1; i < atIds.size(); i++) {
                    userIds.append(",");
                    userIds.append(atIds.get(i));
                }
                object.put("atUserList", userIds.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int getFormType() {
        return FormData.Form.RICH_TEXT.value;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.form_input;
    }

    @Override
    public void bind(FormContext formContext) {
        super.bind(formContext);
        inputComponent = findViewById(IdRes2.input_content);
        inputComponent.setOnClickListener(inputClickListener);
        inputComponent.requestFocus();
        // Gaining focus rebinds the shared input callback to this editor, just as a click on it
        // does.
        inputComponent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusInput();
                }
            }
        });
        inputComponent.setGatherHandler(inputCallback);
        topicLabel = findViewById(IdRes2.input_topic_label);
        topicContainer = findViewById(IdRes2.input_topic_container);
        topicClearButton = findViewById(IdRes2.input_topic_clear);
        // Undoes a topic selection: hides the label, restores 12dp padding on every side, clears
        // the flag, notifies the listener, removes the first topic from the editor and publishes
        // DimEvent(false).
        topicClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topicContainer.setVisibility(GONE);
                topicLabel.setText("");
                int padding = DensityUtil.dpToPx(getContext(), 12.0F);
                inputComponent.setPadding(padding, padding, padding, padding);
                topicSelected = false;
                if (topicListener != null) topicListener.onTopicSelectionChanged(false);
                inputComponent.removeFirstTopic();
                EventCenter.getInstance().publish((new SubmitLongMomentFragment.DimEvent(false)));
            }
        });
        topicContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputComponent.openTopicSelector();
            }
        });
        // Caps the editor at 200 characters. This replaces any filters set by the layout.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(200)};
        inputComponent.setFilters(filters);
    }

    /**
     * Creates a RICH_TEXT FormData on first use and reuses it afterwards. The title is refreshed
     * from the editor on every call.
     */
    public FormData collectFormData() {
        if (formData == null) {
            formData = new FormData();
            formData.formType = FormData.Form.RICH_TEXT;
        }
        formData.title = inputComponent.getText().toString();
        return formData;
    }

    /**
     * Puts the label text in front of the body, e.g. label "#A#" and body "hi" give "#A#hi". An
     * empty label leaves the body unchanged.
     */
    private String prependTopic(String text) {
        StringBuilder sb = new StringBuilder(text);
        String topic = topicLabel.getText().toString();
        if (!TextUtils.isEmpty(topic)) {
            sb.insert(0, topic);
        }
        return sb.toString();
    }

    /**
     * Focus is requested again only after the callback has been bound. Without a context or
     * callback the editor is not bound, and this method does not request focus.
     */
    private void focusInput() {
        if (formContext != null) {
            MomentInputCallback callback = formContext.inputCallback;
            if (callback != null) {
                callback.bindInput(inputComponent);
                inputComponent.requestFocus();
            }
        }
    }

    private MomentInputComponent.GatherHandler inputCallback = new MomentInputComponent.GatherHandler() {

        // Once a topic is selected, further topics are refused and the user sees a toast.
        @Override
        public boolean shouldBlockTopic() {
            if (topicSelected) {
                TGTToast.showToast(getContext(), "只可使用一个话题");
            }
            return topicSelected;
        }

        // A null topic changes nothing. Otherwise the label is shown, the top padding grows to
        // 48dp so the text starts below it, and the flag, listener and DimEvent(true) are all
        // updated to match.
        @Override
        public void onGatherTag(EmojiLink topic) {
            if (topic != null) {
                topicContainer.setVisibility(VISIBLE);
                topicLabel.setText(topic.value);
                int padding = DensityUtil.dpToPx(getContext(), 12.0F);
                inputComponent.setPadding(padding, DensityUtil.dpToPx(getContext(), 48.0F), padding, padding);
                topicSelected = true;
                if (topicListener != null) topicListener.onTopicSelectionChanged(true);
                EventCenter.getInstance().publish((new SubmitLongMomentFragment.DimEvent(true)));
            }
        }
    };

    private View.OnClickListener inputClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes2.input_content) {
                focusInput();
            }
        }
    };

    /**
     * Only the flag and the dim state are reset here; the label text and the container visibility
     * are left as they are.
     */
    @Override
    public void onHide() {
        if (topicSelected) {
            topicSelected = false;
            EventCenter.getInstance().publish((new SubmitLongMomentFragment.DimEvent(false)));
        }
    }

    public interface TopicListener {
        void onTopicSelectionChanged(boolean selected);
    }

}
