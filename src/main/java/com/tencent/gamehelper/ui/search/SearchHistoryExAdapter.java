/*
 * Serves the rows of a search-history ListView, mixing saved keywords with special rows. A special
 * row is marked by a negative f_id sentinel: -1 header, -2 placeholder, -3 title with clear
 * action, -4 quick-search footer, -5 hot keys, -6 static item. getItemViewType maps each sentinel
 * to a view type and getView builds the matching row. One shared click listener dispatches on the
 * view id that getView set. Picked keywords go to the OnSearchKeyListener. Deletes and clears
 * change both this list and saved storage. The constructor keeps the caller's list object itself,
 * so every edit here also changes that list.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AccountStatisticsReporter;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchHistoryExAdapter extends BaseAdapter {

    /**
     * Receives a keyword the user tapped, from either a history row or a hot key, and the notice
     * that all history was cleared.
     */
    public interface OnSearchKeyListener {
        void onKeywordSelected(String keyword);

        void onHistoryCleared();
    }

    /**
     * Only affects title rows: HISTORY_TYPE_CHILD hides the clear-history icon, and any other
     * value shows it.
     */
    public enum HistoryType {
        HISTORY_TYPE_ALL, HISTORY_TYPE_CHILD
    }

    /**
     * Rows in display order. A row's f_id chooses its view type, and saved keywords are the rows
     * without a sentinel id.
     */
    private List<SearchKey> searchKeys;
    private OnSearchKeyListener keyListener;
    private Context context;
    private HistoryType historyType;
    /**
     * The footer's type choice reports the keyword, then opens ChildSearchActivity for that
     * keyword and type, with an empty third value and the current sub-game id.
     */
    private QuickSearchFooterView.SearchTypeListener footerClickListener = new QuickSearchFooterView.SearchTypeListener() {
        @Override
        public void onTypeSelected(String keyword, String type) {
            AccountStatisticsReporter.reportTypeEvent23602(keyword);
            ChildSearchActivity.start(context, keyword, type, "",
                    AccountMgr.getInstance().getCurrentSubGameId());
        }
    };

    /**
     * Every clickable row shares this listener. It tells rows apart by the id that getView
     * assigned, and reads the row position or keyword back from the view tags.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == bili.ViewIds3.history_item) {
                // The position comes from the tag that the default getView branch set when it
                // built the row.
                int pos = (Integer) v.getTag(bili.ViewIds3.tag_position);
                // The range check drops clicks whose stored position no longer points into the
                // list, for example after rows were removed.
                if (keyListener != null && pos >= 0 && pos < searchKeys.size()) {
                    SearchKey key = searchKeys.get(pos);
                    keyListener.onKeywordSelected(key.f_key);
                }
            } else if (viewId == bili.ViewIds3.hot_key_label || viewId == bili.ViewIds3.hot_key_item) {
                // Hot-key views carry the keyword as their plain tag; a non-String tag makes the
                // click do nothing, including no statistics event.
                Object tagObj = v.getTag();
                if (tagObj instanceof String) {
                    if (keyListener != null) {
                        keyListener.onKeywordSelected((String) tagObj);
                    }
                    Properties pro = new Properties();
                    pro.put("keyword", tagObj);
                    StatReporter.reportEvent("620", "23612", pro);
                }
            } else if (viewId == bili.ViewIds3.delete_button) {
                // Removes the key from the manager under the current game's id, or 0 when there is
                // no current game. The row then leaves the list, and the refresh rebuilds rows so
                // the stored positions are renumbered.
                int pos = (Integer) v.getTag(bili.ViewIds3.tag_position);
                String key = searchKeys.get(pos).f_key;
                GameItem game = AccountMgr.getInstance().getCurrentGameInfo();

                SearchKeyManager.getInstance().deleteKey(key, game != null ? game.f_gameId : 0);
                searchKeys.remove(pos);
                notifyDataSetChanged();
            } else if (viewId == bili.ViewIds3.clear_history) {
                // clear() also removes the special sentinel rows, such as the title row, not just
                // keywords. The list is emptied before storage is wiped, and the listener hears
                // about it last.
                searchKeys.clear();
                notifyDataSetChanged();
                SearchKeyStorage.getInstance().delAll();
                if (keyListener != null) {
                    keyListener.onHistoryCleared();
                }
            }
        }
    };

    /**
     * A null list is replaced with an empty one, so the rest of the adapter never checks
     * searchKeys for null.
     */
    public SearchHistoryExAdapter(Context context, HistoryType ht, List<SearchKey> list) {
        this.context = context;
        this.historyType = ht;
        searchKeys = list;
        if (searchKeys == null) {
            searchKeys = new ArrayList<>();
        }
    }

    /**
     * Makes sure row 0 is the -1 header. If row 0 is already -1, nothing changes. A -2 row at 0 is
     * replaced, so [-2, k1] becomes [-1, k1]. Otherwise the header is inserted: [k1] becomes [-1,
     * k1], and [] becomes [-1].
     */
    public void addHeaderItem() {
        boolean add = true;
        if (searchKeys.size() > 0) {
            long id = searchKeys.get(0).f_id;
            if (id == -1L) {
                add = false;
            } else if (id == -2L) {
                searchKeys.remove(0);
            }
        }
        if (add) {
            SearchKey key = new SearchKey();
            key.f_id = -1;
            searchKeys.add(0, key);
            notifyDataSetChanged();
        }
    }

    /**
     * Only a -1 header in row 0 is removed; a -1 row anywhere else stays.
     */
    public void removeHeaderItem() {
        if (searchKeys.size() > 0) {
            long id = searchKeys.get(0).f_id;
            if (id == -1) {
                searchKeys.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    public void setKeyListener(OnSearchKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public int getCount() {
        return searchKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return searchKeys.get(position);
    }

    /**
     * Ids are just positions, so they shift whenever rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sentinel ids map to types -3→1, -2→2, -1→3, -4→4, -5→5 and -6→6, and every other id maps to
     * 0. All results fall in 0..6.
     */
    @Override
    public int getItemViewType(int position) {
        long itemId = searchKeys.get(position).f_id;
        if (itemId == -3L) {
            return 1;
        }
        if (itemId == -2L) {
            return 2;
        }
        if (itemId == -1L) {
            return 3;
        }
        if (itemId == -5L) {
            return 5;
        }
        if (itemId == -4L) {
            return 4;
        }
        if (itemId == -6L) {
            return 6;
        }
        return 0;
    }

    /**
     * Has to stay one above the largest type that getItemViewType returns, which is 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Types 1, 3, 6 and 0 inflate a new row each time and ignore the recycled view. Types 5
        // and 4 reuse it only when it has the right class.
        int type = getItemViewType(position);
        switch (type) {
            case 1: {
                view = LayoutInflater.from(context).inflate(bili.LayoutIds.search_history_title, viewGroup, false);
                if (HistoryType.HISTORY_TYPE_CHILD.equals(historyType)) {
                    view.findViewById(bili.ViewIds3.clear_history_icon).setVisibility(View.GONE);
                } else {
                    view.findViewById(bili.ViewIds3.clear_history_icon).setVisibility(View.VISIBLE);
                }
                // Giving the whole title row the clear_history id sends its clicks to the
                // clear-all branch of itemClickListener.
                view.setId(bili.ViewIds3.clear_history);
                view.setOnClickListener(itemClickListener);
                break;
            }
            case 3: {
                view = LayoutInflater.from(context).inflate(bili.LayoutIds.search_header_item, null);
                // The header row is given no click handling.
                view.setOnClickListener(null);
                break;
            }
            case 2: {
                // Type 2 returns the recycled view as given, or an empty view when none is given.
                if (view == null) {
                    view = new View(context);
                }
                break;
            }
            case 5: {
                SearchHotKeyView sv;
                // A reused hot-key view keeps the listener it got when it was created; only its
                // data is re-bound to this row.
                if (view instanceof SearchHotKeyView) {
                    sv = (SearchHotKeyView) view;
                } else {
                    sv = new SearchHotKeyView(context);
                    view = sv;
                    sv.setClickListener(itemClickListener);
                }
                sv.bind(searchKeys.get(position));
                break;
            }
            case 4: {
                // The footer takes no per-row data, so a recycled footer is returned as it is.
                if (!(view instanceof QuickSearchFooterView)) {
                    QuickSearchFooterView qsfv = new QuickSearchFooterView(context);
                    view = qsfv;
                    qsfv.setCallback(footerClickListener);
                }
                break;
            }
            case 6: {
                view = LayoutInflater.from(context).inflate(bili.LayoutIds.search_static_item, null);
                break;
            }
            default: {
                // Both the delete button and the row carry this position as a tag. The row's id
                // routes taps to keyword selection, and the button's id routes them to delete.
                view = LayoutInflater.from(context).inflate(bili.LayoutIds.search_history_item, null);
                ImageView deleteBtn = (ImageView) ViewFinder.find(view, bili.ViewIds3.delete_button);
                deleteBtn.setTag(bili.ViewIds3.tag_position, position);
                deleteBtn.setOnClickListener(itemClickListener);
                TextView title = (TextView) ViewFinder.find(view, bili.ViewIds3.history_key_text);
                title.setText(searchKeys.get(position).f_key);
                view.setId(bili.ViewIds3.history_item);
                view.setTag(bili.ViewIds3.tag_position, position);
                view.setOnClickListener(itemClickListener);
                break;
            }
        }
        return view;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
