/*
 * List adapter for search history. Its items are SearchKey rows plus marker rows told apart by
 * f_id: -1 is a header at position 0, -2 a reserved row and -3 a clear-all row at the end.
 * notifyDataSetChanged appends the clear-all row when the list starts with a real key. addFooter
 * and removeFooter put the header at the front or take it away. One shared click listener handles
 * selecting, deleting and clearing. Deletes and clears also update persistent search key storage,
 * and OnHistoryActionListener hears of selections and full clears.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private final int TYPE_KEY = 0;

    private final int TYPE_CLEAR_ALL = 1;

    private final int TYPE_RESERVED = 2;

    private final int TYPE_HEADER = 3;

    private final int ID_HEADER = -1;

    private final int ID_RESERVED = -2;

    private final int ID_CLEAR_ALL = -3;

    private View.OnClickListener clickListener;

    private Context context;

    private List<SearchKey> items;

    private OnHistoryActionListener listener;

    public interface OnHistoryActionListener {

        void onClearAll();

        void onItemSelected(String key);
    }

    public SearchHistoryAdapter(Context context, List<SearchKey> list) {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == ViewIds3.searchKeyItem) {
                    // Positions come from tags set in getView, so they index the list as it was
                    // when that row was built.
                    int position = ((Integer) view.getTag(ViewIds3.positionTag)).intValue();
                    if (SearchHistoryAdapter.this.listener != null) {
                        SearchHistoryAdapter.this.listener.onItemSelected(SearchHistoryAdapter.this.items.get(position).f_key);
                    }
                } else if (id == ViewIds3.deleteButton) {
                    int position = ((Integer) view.getTag(ViewIds3.positionTag)).intValue();
                    String key = SearchHistoryAdapter.this.items.get(position).f_key;
                    SearchHistoryAdapter.this.items.remove(position);
                    // If the deleted key was the last real one, only the clear-all row remains, so
                    // the list is emptied.
                    if (SearchHistoryAdapter.this.items.size() == 1 && SearchHistoryAdapter.this.items.get(0).f_id == ID_CLEAR_ALL) {
                        SearchHistoryAdapter.this.items.clear();
                    }
                    GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    // With no current game, the key is deleted under game id 0.
                    SearchKeyManager.getInstance().deleteKey(key, gameInfo != null ? gameInfo.f_gameId : 0);
                    SearchHistoryAdapter.this.notifyDataSetChanged();
                } else if (id == ViewIds3.clearAllButton) {
                    SearchKeyStorage.getInstance().delAll();
                    SearchHistoryAdapter.this.items.clear();
                    SearchHistoryAdapter.this.notifyDataSetChanged();
                    if (SearchHistoryAdapter.this.listener != null) {
                        SearchHistoryAdapter.this.listener.onClearAll();
                    }
                }
            }
        };
        this.context = context;
        this.items = list;
        // A non-null list is used as is, so the adapter's inserts and removals change the caller's
        // list.
        if (list == null) {
            this.items = new ArrayList();
        }
    }

    public void addFooter() {
        // Puts the header row (-1) at position 0 unless one is already there, first dropping a
        // reserved row (-2) at the front. For example, [-2, a, b] becomes [-1, a, b].
        boolean addHeader = true;
        if (this.items.size() > 0) {
            long firstId = this.items.get(0).f_id;
            if (firstId != ID_HEADER) {
                if (firstId == ID_RESERVED) {
                    this.items.remove(0);
                }
            } else {
                addHeader = false;
            }
        }
        if (addHeader) {
            SearchKey searchKey = new SearchKey();
            searchKey.f_id = ID_HEADER;
            this.items.add(0, searchKey);
            notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        // Only a header at position 0 is removed. A list without one is left unchanged.
        if (this.items.size() > 0 && this.items.get(0).f_id == ID_HEADER) {
            this.items.remove(0);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnHistoryActionListener onHistoryActionListener) {
        this.listener = onHistoryActionListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps marker ids to view types: -3 gives 1, -2 gives 2, -1 gives 3, and anything else
        // gives 0, a real key.
        long id = this.items.get(position).f_id;
        if (id == ID_CLEAR_ALL) {
            return TYPE_CLEAR_ALL;
        }
        if (id == ID_RESERVED) {
            return TYPE_RESERVED;
        }
        return id == ID_HEADER ? TYPE_HEADER : TYPE_KEY;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView;
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_KEY) {
            // Rows are inflated anew on each call rather than reusing the passed view, and the
            // position is tagged on both the row and its delete button.
            view = LayoutInflater.from(this.context).inflate(LayoutIds.searchKeyItem, null);
            ImageView imageView = (ImageView) ViewFinder.find(view, ViewIds3.deleteButton);
            imageView.setTag(ViewIds3.positionTag, Integer.valueOf(position));
            imageView.setOnClickListener(this.clickListener);
            ((TextView) ViewFinder.find(view, ViewIds3.keyText)).setText(this.items.get(position).f_key);
            view.setId(ViewIds3.searchKeyItem);
            view.setTag(ViewIds3.positionTag, Integer.valueOf(position));
            view.setOnClickListener(this.clickListener);
        } else if (itemViewType == TYPE_CLEAR_ALL) {
            textView = new TextView(this.context);
            view = textView;
            // The 15dp vertical padding is converted to pixels for this display.
            int a = DensityUtil.dp2px(this.context, 15.0f);
            textView.setPadding(0, a, 0, a);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(DimenRes.clearAllTextSize));
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.clearAllTextColor));
            textView.setText(this.context.getString(StringRes.clearAllText));
            textView.setGravity(Gravity.CENTER);
            textView.setId(ViewIds3.clearAllButton);
            textView.setOnClickListener(this.clickListener);
        } else if (itemViewType == TYPE_HEADER) {
            view = LayoutInflater.from(this.context).inflate(LayoutIds.searchHeader, null);
            view.setOnClickListener(null);
        }
        return view;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        // The clear-all row is added only when position 0 holds a real key (f_id > 0), so a list
        // with the header in front gets none. For example, [5, 7] becomes [5, 7, -3], and a second
        // call adds nothing because the last row is already -3.
        if (this.items.size() > 0 && this.items.get(0).f_id > 0 && this.items.get(this.items.size() - 1).f_id != ID_CLEAR_ALL) {
            SearchKey searchKey = new SearchKey();
            searchKey.f_id = ID_CLEAR_ALL;
            this.items.add(searchKey);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift whenever a row is removed.
        return (long) i;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the four types getItemViewType returns, 0 to 3.
        return 4;
    }
}
