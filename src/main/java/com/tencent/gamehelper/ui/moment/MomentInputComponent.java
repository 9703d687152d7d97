/*
 * An EditText that keeps a list of tag records (emoji, @mentions, topics) beside its text, with
 * tag positions measured by Utf8Utils.utf8Length rather than by char index. Typing a single "@" or
 * "#" opens a contact or topic picker for result (request codes 6 and 7). The host forwards the
 * result to onActivityResult, which inserts colored mention or topic text and records the tags. A
 * TextWatcher drops tags whose text is replaced and shifts the starts of later tags, the key
 * listener deletes a whole tag on backspace, and the selection listener keeps the cursor out of
 * mention and topic spans.
 */
package com.tencent.gamehelper.ui.moment;

import android.net.Uri;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import bili.ActivityIntentBuilder;
import bili.ActivityUiUtils;
import bili.MmkvPrefs;
import bili.AppContext;
import bili.ColorRes;
import bili.EmojiItem;
import bili.EmojiLink;
import bili.Router;
import bili.KeyboardUtil;
import bili.NumberUtil;
import bili.TextFormatter;
import bili.Utf8Utils;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.CEditText;
import com.tencent.gamehelper.view.TGTToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 标签类型：1 表情，16 @提及，17 话题
public class MomentInputComponent extends CEditText {
    /**
     * Set true just before a programmatic insert; the next afterTextChanged uses it once to keep
     * the newly recorded tag at the insertion point from being shifted, then clears it.
     */
    private boolean inserting;
    /**
     * Holds the typed argument of the last openContactSelector call; when it is false,
     * insertMentions makes the first mention replace the "@" already in the text.
     */
    private boolean atTyped;
    /**
     * A cap on char count (String length); the toast in afterTextChanged and each insert method
     * compare against it slightly differently.
     */
    private int maxLength = 200;
    /**
     * One-shot: when true, the next afterTextChanged skips shifting tag starts and then resets it
     * to false.
     */
    private boolean suppressTagShift = false;
    private TextChangeListener textChangeListener;
    /**
     * Order matters: mentions and topics are added at index 0, and emoji go before the first tag
     * with the same start, so afterTextChanged meets the new tag first.
     */
    private List<EmojiLink> tags = new ArrayList<>();
    private BaseFragment fragment;
    private Activity activity;
    private GatherHandler gatherHandler;
    /**
     * For each mention or topic tag, the length of TextFormatter.prefixOf's result gives the tag's
     * boundary char offsets; start and end mark the interior, so the cursor may still sit on
     * either boundary. Example: a tag spanning chars 3 to 7 gives start 4 and end 6.
     */
    private CEditText.SelectionListener selectionListener2 = new CEditText.SelectionListener() {
        @Override
        public void onSelectionChange(int selStart, int selEnd) {
            String text = MomentInputComponent.this.getText().toString();
            if (MomentInputComponent.this.tags != null) {
                int start;
                int end;
                for (EmojiLink link : MomentInputComponent.this.tags) {
                    boolean needCheck = false;
                    if (link.type == 16 || link.type == 17) {
                        needCheck = true;
                    }
                    if (!needCheck) {
                        continue;
                    }

                    String beforeTag = TextFormatter.prefixOf(text, link.start);
                    String afterTag = TextFormatter.prefixOf(text, link.start + link.length);
                    start = (beforeTag == null ? 0: beforeTag.length() + 1);
                    end = (afterTag == null ? 0: afterTag.length() - 1);

                    // 如果光标起始位置在标签内部，标签结束后开始选择
                    if (selStart >= start && selStart <= end) {
                        // A selection start inside the tag jumps to the tag's end boundary; in the
                        // example, 5 becomes 7.
                        selStart = end + 1;
                    }
                    if (selEnd >= start && selEnd <= end) {
                        // A selection end inside the tag jumps back to the tag's start boundary;
                        // in the example, 5 becomes 3.
                        selEnd = start - 1;
                    }
                    // When both ends were inside the same tag they cross (7 and 3), so the
                    // selection collapses to a cursor at selStart.
                    if (selEnd < selStart) {
                        selEnd = selStart;
                    }
                }
            }
            // Any exception from setSelection, such as an out-of-range offset, is swallowed and
            // leaves the selection as it was.
            try {
                MomentInputComponent.this.setSelection(selStart, selEnd);
            } catch (Exception e) {

            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        // Lengths before the change, captured in beforeTextChanged and compared in
        // afterTextChanged.
        int previousUtf8Length;
        int previousLength;
        int utf8Delta;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousUtf8Length = Utf8Utils.utf8Length(s);
            previousLength = s.length();
            // front ends where the change starts and back ends where the replaced range ends. A
            // tag lying wholly between their UTF-8 lengths is being overwritten and is dropped.
            // For a pure insert (count 0) only zero-length tags at that point qualify.
            CharSequence front = s.subSequence(0, start);
            CharSequence back = s.subSequence(0, start + count);
            int front_len = Utf8Utils.utf8Length(front);
            int back_len = Utf8Utils.utf8Length(back);
            List<EmojiLink> remains = new ArrayList<>();
            for (EmojiLink link : tags) {
                if (link.start >= front_len && (link.start + link.length) <= back_len) {
                    continue;
                }
                remains.add(link);
            }
            tags.clear();
            tags.addAll(remains);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This only warns; it does not stop the text from growing.
            int nowLength = getText().length();
            if(nowLength >= maxLength){
                TGTToast.showToast("已达到字数上限");
            }

            if (textChangeListener != null) {
                textChangeListener.onEditableChanged(s);
            }

            int selStart = getSelectionStart();

            // Takes just the chars added before the cursor. Only a lone "@" or "#" opens a picker,
            // so pasting "@abc" does not. Example: typing "@" at index 5 moves the cursor to 6,
            // and the substring (5,6) is "@".
            if (nowLength > previousLength) {
                String addString = s.subSequence(Math.max(0, selStart - (nowLength - previousLength)), selStart).toString();
                if ("@".equals(addString)) {
                    openContactSelector(false);
                } else if ("#".equals(addString)) {
                    openTopicSelector();
                }
            }

            // Appending at the end cannot move any tag, so shifting runs only when the cursor is
            // mid-text and tags exist.
            if (selStart != getText().length() && tags.size() != 0 && !suppressTagShift) {
                utf8Delta = Utf8Utils.utf8Length(s) - previousUtf8Length;
                String sub = getText().toString().substring(0, selStart);
                // sub_len is the change point in old coordinates. It is the start of an insert or
                // the end of a deletion, and it assumes the cursor sits at the end of the changed
                // range. Example: inserting 2 units at unit 3 leaves the cursor at 5, so sub_len
                // is 5-2=3. A tag at 10 moves to 12.
                int sub_len = Utf8Utils.utf8Length(sub) - utf8Delta;
                for (int i = 0; i < tags.size(); i++) {
                    EmojiLink link = tags.get(i);
                    if (link.start > sub_len) {
                        link.start = link.start + utf8Delta;
                    } else if (link.start == sub_len) {
                        if (utf8Delta > 0 && inserting) {
                            inserting = false;
                        } else {
                            link.start = link.start + utf8Delta;
                        }
                    }
                }
                // inserting is cleared on both paths so one insert's flag never carries over to
                // the next edit.
                inserting = false;
                return;
            }
            inserting = false;
            suppressTagShift = false;
        }
    };
    /**
     * Returning true on a handled backspace consumes the key, so the default one-char delete does
     * not also run.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return deleteTagBeforeCursor();
            }
            return false;
        }
    };
    /**
     * While focused, asks the parent not to intercept touches so the field keeps the gesture, and
     * releases that on ACTION_UP. It returns false so the EditText still handles the touch itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            ViewParent parent = v.getParent();
            if (parent != null && hasFocus()) {
                parent.requestDisallowInterceptTouchEvent(true);
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Lets a caller that has already placed its tags skip the shift for the next text change.
     */
    public void setSuppressTagShift(boolean suppressTagShift) {
        this.suppressTagShift = suppressTagShift;
    }

    public interface TextChangeListener {
        void onEditableChanged(Editable editable);
    }

    /**
     * shouldBlockTopic can veto opening the topic picker; onGatherTag receives topic links in
     * gather-game mode, where topic text is not inserted.
     */
    public interface GatherHandler{
        boolean shouldBlockTopic();
        void onGatherTag(EmojiLink link);
    }

    public MomentInputComponent(Context context) {
        super(context);
        initListeners();
    }

    public MomentInputComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public MomentInputComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * Returns early when isHostAlive reports the host gone. It refuses while the cursor is
     * strictly inside any tag (topics are skipped under isDNFIP) and shows a toast only when typed
     * is true. Otherwise it opens "selectContact" with request code 6, which onActivityResult
     * handles.
     */
    protected void openContactSelector(boolean typed) {
        if(isHostAlive())
            return;
        int position = getSelectionStart();
        CharSequence sequence = getText().subSequence(0, position);
        int len = Utf8Utils.utf8Length(sequence);
        for (int i = 0; i < tags.size(); i++) {
            EmojiLink link = tags.get(i);
            if (GameManager.isDNFIP() && link.type == 17)
                continue;
            int end_pos = link.start + link.length;
            // The bounds are strict, so the tag's own edges count as outside. Example: for start 4
            // and length 6, len 4 or 10 passes and 5 to 9 returns.
            if (link.start < len && len < end_pos) {
                if (typed) {
                    TGTToast.showToast("无效的@位置，请重新定位光标位置！");
                }
                return;
            }
        }
        atTyped = typed;
        if (fragment != null) {
            Context context = fragment.getContext();
            ActivityIntentBuilder builder = new ActivityIntentBuilder(getContext()).setTarget("selectContact");
            Router.openForResult(context, builder.build(), 6);
        } else if (activity != null) {
            ActivityIntentBuilder builder = new ActivityIntentBuilder(getContext()).setTarget("selectContact");
            Uri intent = builder.build();
            Router.openForResult(activity, intent, 6);
        }
    }

    /**
     * Removes only the first topic tag with a non-empty value, and only from the list; its text
     * stays.
     */
    public void removeFirstTopic(){
        ArrayList<EmojiLink> filterTags = new ArrayList<>(0);
        for(EmojiLink link: tags){
            if(link != null && link.type == 17 && !TextUtils.isEmpty(link.value)){
                filterTags.add(link);
                break;
            }
        }
        if(filterTags.size() > 0)
            tags.removeAll(filterTags);
    }

    public void setSingleTopic(boolean singleTopic) {
        this.singleTopic = singleTopic;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setGatherHandler(GatherHandler gatherHandler) {
        this.gatherHandler = gatherHandler;
    }

    /**
     * Records the emoji as a type-1 tag two units long with item.code as its value, and shows it
     * as a span over the 2-char "em". Placing it before the first tag with the same start lets
     * afterTextChanged keep it in place while that older tag shifts.
     */
    protected void insertEmoji(EmojiItem item) {
        String oldText = getText().toString();
        int oldLength = oldText.length();
        if (oldText.length() > (maxLength - 2)) {
            TGTToast.showToast("已达到字数上限");
            return;
        }
        inserting = true;
        int pos = getSelectionStart();
        int start = Utf8Utils.utf8Length(oldText.substring(0, pos));
        EmojiLink link = new EmojiLink(1, start, 2, item.code);
        int k=-1;
        for (int i = 0; i < tags.size(); i++) {
            if(tags.get(i).start == start){
                k=i;
                break;
            }
        }
        if(k!=-1){
            tags.add(k,link);
        }else{
            tags.add(link);
        }
        SpannableString spannableString = TextFormatter.createEmojiSpan(item.iconRes, "em");
        // The insert fires the watcher: beforeTextChanged drops nothing, since the change has zero
        // width, and afterTextChanged shifts tags after the cursor by the new length.
        getText().insert(pos, spannableString);
    }

    protected void insertMentions(ArrayList<Serializable> contacts) {
        // The first pass counts existing mention tags and takes already-mentioned contacts out of
        // the caller's list, collecting their names for a toast. Then the total is checked against
        // the stored cap. Example: with 3 existing and 3 new contacts, 6 > 5 and nothing is
        // inserted.
        int maxAtSize = MmkvPrefs.getDefault().getIntOr("MOMENT_AT_MAX_SIZE", 5);  //获取@的最大人数，默认为5

        String mentionAt = "";
        int selectIndex = 0;
        for (EmojiLink link : tags) {
            if (link.type == 16) {
                selectIndex++;
                // selectIndex grows before parsing, so a mention with unreadable JSON still counts
                // toward the cap.
                try {
                    JSONObject object = new JSONObject(link.value);
                    long userId = NumberUtil.getLong(object, "userId");
                    for (Serializable serializable : contacts) {
                        String remarkName = "";
                        long serializableUserId = -1;
                        if (serializable instanceof AppContact) {
                            serializableUserId = ((AppContact) serializable).f_userId;
                            remarkName = ((AppContact) serializable).f_nickname;
                        } else if (serializable instanceof Contact) {
                            serializableUserId = ((Contact) serializable).f_userId;
                            remarkName = ((Contact) serializable).f_roleName;
                        }
                        if (serializableUserId == userId) {
                            // The removal is followed at once by break, so the inner loop never
                            // continues over the changed list.
                            contacts.remove(serializable);
                            if (TextUtils.isEmpty(mentionAt)) {
                                mentionAt = remarkName;
                            } else {
                                mentionAt += "," + remarkName;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        if (selectIndex + contacts.size() > maxAtSize) {
            TGTToast.showToast("已超过最大@人数！");
            return;
        }
        if (!TextUtils.isEmpty(mentionAt))
            TGTToast.showToast(mentionAt + "已包含在@里面");

        if (contacts.size() == 0) {
            return;
        }

        // Each mention goes at the original cursor plus the growth so far, keeping the picker's
        // order. Example: the cursor sits after a typed "@" at 5, and the first "@Al " replaces
        // that "@", growing the text by 3, so the next one goes at 8.
        int pos = getSelectionStart();
        boolean skipFirst = !atTyped;
        int oldLength = getText().length();
        for (int i = 0; i < contacts.size(); i++) {
            Object contact = contacts.get(i);
            String userId = null;
            String remarkName = null;
            if (contact instanceof AppContact) {
                userId = "" + ((AppContact) contact).f_userId;
                remarkName = ((AppContact) contact).f_nickname;
            } else if (contact instanceof Contact) {
                userId = "" + ((Contact) contact).f_userId;
                remarkName = ((Contact) contact).f_roleName;
            }
            boolean skipAdd = i == 0 && skipFirst;
            int deltaLength = getText().length() - oldLength;
            insertMention(deltaLength + pos, userId, remarkName, !skipAdd);
        }
    }

    private void insertMention(int position, String userId, String remarkName, boolean addAtPrefix) {
        // 检查整体字数
        String text = this.getText().toString();
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = "";
        }
        if (text.length() + remarkName.length() + 1 > maxLength) {
            TGTToast.showToast("已达到字数上限");
            return;
        }

        String prefix = text.substring(0, position);
        // Drops the typed "@" from the prefix so the start is measured where the mention will
        // actually begin.
        if (!addAtPrefix) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        // With no userId nothing is inserted and no tag is recorded.
        if (!TextUtils.isEmpty(userId)) {
            String mentionName = "@" + remarkName;
            int startLength = Utf8Utils.remainingLength(prefix, tags);
            int mentionLength = Utf8Utils.utf8Length(mentionName);// Utf8的长度

            JSONObject object = new JSONObject();
            try {
                object.put("userId", userId);
                object.put("nickname", mentionName);
                EmojiLink link = new EmojiLink(16, startLength, mentionLength, object.toString());
                tags.add(0, link);
            } catch (JSONException e) {
            }

            SpannableString spannable = new SpannableString(mentionName);
            spannable.setSpan(new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(ColorRes.mentionColor)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannable);
            spannableStringBuilder.append(" ");
        }

        if (spannableStringBuilder.length() > 0) {
            Editable editable = getText();
            // The typed "@" is deleted first, which fires the watcher and shifts later tags back.
            // The insert then goes one char earlier.
            if (!addAtPrefix) {
                editable.delete(position - 1, position);
                position--;
            }
            // Set after the delete so the flag applies only to the insert.
            inserting = true;
            editable.insert(position, spannableStringBuilder);
        }
    }

    /**
     * An empty topic, an over-long result (>= maxLength) or a position past the end does nothing.
     * In CF gather-game mode, the handler is notified exactly once and only the tag is recorded,
     * replacing an earlier topic tag if there is one. Otherwise the colored topic plus a space is
     * inserted and the tag is added at index 0.
     */
    protected void insertTopic(int position, String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        if (getText().length() + topic.length() >= maxLength) {
            TGTToast.showToast("已达到字数上限");
            return;
        }
        String text = getText().toString();
        if (position > text.length()) {
            return;
        }
        String prefix = text.substring(0, position);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        int startLength = Utf8Utils.remainingLength(prefix, tags);
        int topicLength = Utf8Utils.utf8Length(topic);
        EmojiLink link = new EmojiLink(17, startLength, topicLength, topic);
        SpannableString spannable = new SpannableString(topic);
        spannable.setSpan(new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(ColorRes.mentionColor)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannable);
        spannableStringBuilder.append(" ");

        Editable editable = getText();
        if(!replaceExistingTopic(spannableStringBuilder, link)) {
            if(!handleGatherTag(link)) {
                tags.add(0, link);
                inserting = true;
                editable.insert(position, spannableStringBuilder);
                return;
            }
        }
        tags.add(0, link);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads userId from each mention tag's JSON and skips tags that fail to parse.
     */
    public ArrayList<Long> getMentionedUserIds() {
        if (tags != null) {
            ArrayList<Long> userIds = new ArrayList<>();
            for (EmojiLink tag : tags) {
                if (tag.type == 16) {
                    try {
                        JSONObject object = new JSONObject(tag.value);
                        userIds.add(NumberUtil.getLong(object, "userId"));
                    } catch (Exception e) {
                    }
                }
            }
            return userIds;
        }
        return null;
    }

    /**
     * Works in the units of Utf8Utils.utf8Length. A mention or topic is deleted whole when the
     * cursor is after its start and at or before its end. Any other tag, such as an emoji, is
     * deleted only when the cursor is exactly at its end. At most one tag goes per keypress, and
     * false lets the default delete run.
     */
    protected boolean deleteTagBeforeCursor() {
        int pos = getSelectionStart();
        if (pos == 0 || tags.size() == 0) {
            return false;
        }
        Editable editable = getText();
        String subString = editable.toString().substring(0, pos);
        int subLength = Utf8Utils.utf8Length(subString);
        for (int i = 0; i < tags.size(); i++) {
            EmojiLink link = tags.get(i);
            int start = link.start;
            int end = start + link.length;
            boolean del = false;
            if (link.type == 16 || link.type == 17) {
                if (start < subLength && end >= subLength) {
                    del = true;
                    // The tag leaves the list before its text is deleted, so the watcher shifts
                    // only the remaining tags; the return right after makes the index change
                    // harmless.
                    tags.remove(i);
                    String text = editable.toString();
                    String start_string = TextFormatter.prefixOf(text, link.start);
                    String end_string = TextFormatter.prefixOf(text, end);
                    int startPos = start_string == null ? 0 : start_string.length();
                    int endPos = end_string == null ? 0 : end_string.length();
                    if (startPos < endPos) {
                        editable.delete(startPos, endPos);
                    }
                }
            } else if (end == subLength) {
                del = true;
                tags.remove(i);
                String text = editable.toString();
                // Deletes link.length chars from the tag's start; for an emoji that length is 2,
                // matching the 2-char "em" placeholder.
                int startPos = TextFormatter.prefixOf(text, link.start) == null ? 0 : TextFormatter.prefixOf(text, link.start).length();
                editable.delete(startPos, startPos + link.length);
            }
            if (del) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public List<EmojiLink> getTags() {
        return tags;
    }

    @NonNull
    public List<EmojiLink> getNonTopicTags(){
        List<EmojiLink> tagList = new ArrayList<>();
        for (EmojiLink link : tags) {
            if (link.type != 17) {
                tagList.add(link);
            }
        }
        return tagList;
    }

    /**
     * Each constructor calls this once to wire the watcher and the key, selection and touch
     * listeners.
     */
    public void initListeners() {
        this.addTextChangedListener(textWatcher);
        this.setOnKeyListener(keyListener);
        this.setSelectionListener(selectionListener2);
        this.setOnTouchListener(touchListener);
    }

    /**
     * Acts only in gather-game mode. It notifies the handler with the new link, then removes the
     * first existing topic tag from the list but not its text, and reports true so insertTopic
     * skips inserting text.
     */
    protected boolean replaceExistingTopic(SpannableStringBuilder builder, EmojiLink link){
        if(!GameManager.isCFTypeGatherGame()){
            return false;
        }
        if(builder == null || builder.length() <= 0 || tags == null || tags.size() <= 0){
            return false;
        }
        // 查找tag
        EmojiLink tagLink = null;
        for(EmojiLink toolsLink: tags){
            if(toolsLink.type == 17 && toolsLink.value != null){
                Editable text = getText();
                handleGatherTag(link);
                tagLink = toolsLink;
                break;
            }
        }
        if(tagLink != null){
            tags.remove(tagLink);
            return true;
        }
        return false;
    }

    /**
     * True means the caller must not insert topic text; the handler is notified when one is set.
     */
    private boolean handleGatherTag(EmojiLink link){
        if(!GameManager.isCFTypeGatherGame()){
            return false;
        }
        if(gatherHandler != null){
            gatherHandler.onGatherTag(link);
        }
        return true;
    }

    /**
     * The host must forward its results here. Code 7 removes the "#" that opened the picker,
     * inserts the chosen topic, and shows the keyboard again after 500 ms. Code 6 reads a contact
     * list from the "data" extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) { //取消，失败
            return;
        }
        if (requestCode == 7) {
            insertTempPound();
            // In gather-game mode insertTopic inserts no text, so position 0 only has to pass its
            // bounds check.
            int pos = GameManager.isCFTypeGatherGame() ? 0 : getSelectionStart();
            String topic = data.getStringExtra("key");
            insertTopic(pos, topic);

            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showSoftInput(MomentInputComponent.this);
                }
            },500);
        }
        if (requestCode == 6) {
            Serializable serializable = data.getSerializableExtra("data");
            if (serializable instanceof ArrayList) {
                ArrayList<Serializable> contacts = (ArrayList<Serializable>) serializable;
                if (contacts.size() > 0) {
                    insertMentions(contacts);
                }
            }
        }
    }

    /**
     * Deletes the "#" just before the cursor unless the cursor lies within an existing topic's
     * char range, edges included. The deletion fires the watcher, which shifts later tags.
     */
    private void insertTempPound(){
        int pos = getSelectionStart();
        if(pos > 0 && TextUtils.equals("#", getText().subSequence(pos - 1, pos).toString())){
            String string = getText().toString();
            // 判断当前Tag是否为话题
            boolean isTag = false;
            for(EmojiLink emojiLink : tags){
                if(emojiLink.type != 17){
                    continue;
                }
                String tag_string = TextFormatter.prefixOf(string, emojiLink.start);
                String ends_string = TextFormatter.prefixOf(string, emojiLink.start + emojiLink.length);
                if(tag_string != null && ends_string != null && pos >= tag_string.length() && pos <= ends_string.length()){
                    isTag = true;
                }
            }
            if(!isTag){
                getText().delete(pos - 1, pos);
            }
        }
    }

    /**
     * When true, openTopicSelector refuses with a toast.
     */
    private boolean singleTopic = false;

    /**
     * Checks run in order: host gone, single-topic limit, the handler's veto, then an available
     * activity. The current topic names are passed along, and the request uses code 7 from the
     * activity or fragment, whichever receives the result.
     */
    public void openTopicSelector() {
        if(isHostAlive())
            return;
        if(singleTopic){
            TGTToast.showToast(getContext(), "只可使用一个话题");
            return;
        }
        if(gatherHandler != null && gatherHandler.shouldBlockTopic()){
            return;
        }

        Activity activity = null;
        if(this.activity != null){
            activity = this.activity;
        } else if(fragment != null){
            activity = fragment.getActivity();
        }
        if(activity == null){
            return;
        }

        Intent intent = new Intent(activity, MomentTopicSelectActivity.class);
        intent.putExtra("topics", getTopicNames());
        if(this.activity != null){
            this.activity.startActivityForResult(intent,7);
        } else {
            fragment.startActivityForResult(intent,7);
        }
    }

    /**
     * Holds at most one name, the first topic tag with a non-empty value; null entries are
     * skipped.
     */
    public ArrayList<String> getTopicNames() {
        ArrayList<String> topicNames = new ArrayList<>(0);
        for (EmojiLink link: tags) {
            if (link != null) {
                if (link.type != 17 || TextUtils.isEmpty(link.value)) {
                    continue;
                }
                topicNames.add(link.value);
                break;
            }
        }
        return topicNames;
    }

    /**
     * Returns true when the fragment or activity host is gone; callers treat true as a reason to
     * abort.
     */
    private boolean isHostAlive(){
        if(fragment != null && fragment.isActivityGone()){
            return true;
        }
        if(activity != null && ActivityUiUtils.isActivityGone(activity)){
            return true;
        }
        return false;
    }
}
