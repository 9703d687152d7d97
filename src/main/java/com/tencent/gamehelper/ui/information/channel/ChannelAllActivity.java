/*
 * Shows every entry of an InfoPromotion as a grid on its own screen. start packs the promotion
 * into a nested Bundle under fixed keys, and onCreate unpacks it before setupViews builds the
 * grid, whose column count comes from the promotion's showcount and whose title comes from the
 * promotion.
 */
package com.tencent.gamehelper.ui.information.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

public class ChannelAllActivity extends BaseActivity {
    private InfoPromotion promotion;
    private RecyclerView recyclerView;
    private ChannelallItemAdapter adapter;

    private void setupViews() {
        // The column count defaults to 3, and a positive showcount is capped at 4: showcount 6
        // gives 4 columns, and showcount 2 gives 2.
        int spanCount = 3;
        if (promotion.showcount > 0) {
            spanCount = Math.min(promotion.showcount, 4);
        }

        recyclerView = findViewById(IdRes.channelAllList);
        adapter = new ChannelallItemAdapter(this, promotion);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The promotion title replaces the default title from onCreate only when it is non-empty.
        if (promotion != null && !TextUtils.isEmpty(promotion.title)) {
            setTitle(promotion.title);
        }
    }

    public static void start(Context context, InfoPromotion promotion) {
        if (promotion == null || context == null) {
            return;
        }

        Intent intent = new Intent(context, ChannelAllActivity.class);
        Bundle bundle = new Bundle();
        // These key names must match the ones read back in onCreate.
        bundle.putParcelable("CHANNE_INFO_PROMOTION", promotion);
        intent.putExtra("PROMOTION_BUNDLE", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds5.channelAllLayout);

        // This default title stays unless setupViews finds a promotion title.
        setTitle("全部");
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            // Any exception thrown while reading the extras is caught and ignored, so promotion
            // keeps its prior value.
            try {
                bundle = intent.getBundleExtra("PROMOTION_BUNDLE");
                promotion = bundle.getParcelable("CHANNE_INFO_PROMOTION");
            } catch (Exception ex) {

            }
        }

        setupViews();
    }
}
