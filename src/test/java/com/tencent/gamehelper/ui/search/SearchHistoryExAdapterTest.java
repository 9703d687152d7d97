package com.tencent.gamehelper.ui.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import bili.IdRes;

import com.tencent.gamehelper.model.SearchKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hot words: a tapped hot word, in either column of its row, is handed on as the selected keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryExAdapterTest {

    @Test
    public void tappedHotWordsAreSelected() {
        SearchKey hot = new SearchKey();
        hot.f_id = -5;
        hot.f_key = "新赛季";
        hot.subKey = "连招教学";
        List<SearchKey> keys = new ArrayList<>();
        keys.add(hot);
        SearchHistoryExAdapter adapter = new SearchHistoryExAdapter(RuntimeEnvironment.getApplication(),
                SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL, keys);
        List<String> selected = new ArrayList<>();
        adapter.setKeyListener(new SearchHistoryExAdapter.OnSearchKeyListener() {
            @Override
            public void onKeywordSelected(String keyword) {
                selected.add(keyword);
            }

            @Override
            public void onHistoryCleared() {
            }
        });

        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        row.findViewById(IdRes.hot_key_layout).performClick();
        row.findViewById(IdRes.sub_hot_key_layout).performClick();

        assertEquals(List.of("新赛季", "连招教学"), selected);
    }
}
