package com.tencent.gamehelper.ui.moment2.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page with no list leaves the rows a list adapter already holds. */
@RunWith(RobolectricTestRunner.class)
public class FlatRecyclerAdapterTest {

    /** Rows of plain text; it asks for no page and counts the requests made. */
    public static class Rows extends FlatRecyclerAdapter<String, RecyclerView.ViewHolder> {
        public int requests;

        public Rows(Activity activity) {
            super(activity, null);
        }

        @Override public void refresh() {}
        @Override public void load() {}
        @Override public LegacyNetScene createRequest() { requests++; return null; }
        @Override public List<String> parseList(JSONObject jsonObject, boolean isFirstPage) { return new ArrayList<>(); }
        @Override public boolean fillItems(List<String> items, JSONObject jsonObject) { return false; }
        @Override public void finishLoad() {}
        @Override public int getItemKind(int pos) { return 0; }
        @Override public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) { return new Holder(new View(activity)); }
        @Override public void bindItem(RecyclerView.ViewHolder holder, int position) {}
    }

    @Test
    public void appendingNoListKeepsTheRows() {
        Rows rows = new Rows(Robolectric.buildActivity(Activity.class).setup().get());
        rows.appendItems(Arrays.asList("a", "b"));

        rows.appendItems(null);

        assertEquals(2, rows.getItemCount());
    }
}
