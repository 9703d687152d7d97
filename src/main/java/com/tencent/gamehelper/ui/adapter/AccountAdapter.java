package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import bili.ImageViewLoader;
import bili.ViewIds3;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

import java.util.List;

/**
 * The slide menu's account pager: one page per account of the game, showing its icon and uin.
 */
public class AccountAdapter extends PagerAdapter {
    private final Context context;
    private final List<Role> accounts;

    public AccountAdapter(Context context, List<Role> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_item, container, false);
        Role account = accounts.get(position);
        ImageViewLoader.load(account.f_roleIcon, (ImageView) view.findViewById(ViewIds3.roleIcon));
        ((TextView) view.findViewById(ViewIds3.uinText)).setText(account.f_uin);
        view.findViewById(ViewIds3.badgeText).setVisibility(View.GONE);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
