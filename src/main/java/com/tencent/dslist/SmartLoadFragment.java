/*
 * Fragment base that delays inflating its real layout until the fragment is visible to the user.
 * The default lazy strategy inflates a container holding a ViewStub and, once the view exists, the
 * visible hint is true and isDestroyedOrFinishing is false, inflates getLayoutResId into the stub
 * and calls onViewInflated then onContentReady, once per view. A true fast_load_flag argument
 * selects a strategy that inflates the layout directly in onCreateView.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.Layouts;
import bili.ViewIds;

/**
 * 根据视图是否可见, 智能加载内容
 */
public abstract class SmartLoadFragment extends DSFragment {
    private interface LoadStrategy {
        void setUserVisible(boolean visible);

        void release();

        @NonNull
        View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
    }

    private class FastLoadStrategy implements LoadStrategy {
        @Override
        public void setUserVisible(boolean visible) {

        }

        @Override
        public void release() {

        }

        @NonNull
        @Override
        public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated without attaching, since the fragment framework attaches the returned view
            // itself.
            View view = inflater.inflate(getLayoutResId(), container, false);
            onViewInflated(view);
            onContentReady();
            return view;
        }
    }

    private class LazyLoadStrategy implements LoadStrategy {
        private View rootView;
        private boolean loaded; // 内容加载

        private void loadContent() {
            View child = inflateStub(getLayoutResId());
            if (child != null) {
                onViewInflated(child);
                onContentReady();
            }
        }

        /**
         * Each guard leaves loaded false, so a later createView or visibility change tries again.
         */
        private void tryLoad() {
            if (loaded) { // 加载完成
                return;
            }
            if (rootView == null) { // 还没有绘制
                return;
            }
            boolean visible = getUserVisibleHint();
            if (!visible) { // 不可见
                return;
            }
            if (isDestroyedOrFinishing()) { // 不存在了
                return;
            }
            loadContent();
            // loaded is also set when the stub is absent and nothing was inflated, so no retry
            // follows.
            loaded = true;
        }

        private View inflateStub(@LayoutRes int layoutResId) {
            // An inflated ViewStub replaces itself in the hierarchy, so a second lookup finds
            // nothing.
            ViewStub stub = (ViewStub) rootView.findViewById(ViewIds.content_stub);
            if (stub != null) { // 被设置为占位
                stub.setLayoutResource(layoutResId);
                return stub.inflate();
            }
            return null;
        }

        @Override
        public void setUserVisible(boolean visible) {
            // The argument is unused; tryLoad re-reads the hint instead.
            tryLoad();
        }

        @Override
        public void release() {
            // Reset so the next onCreateView, with a new root, loads the content again.
            rootView = null;
            loaded = false;
        }

        @NonNull
        @Override
        public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(Layouts.smart_load_container, container, false);
            tryLoad();
            return rootView;
        }
    }
    @NonNull
    private LoadStrategy loader = new LazyLoadStrategy();

    @LayoutRes
    protected abstract int getLayoutResId();

    protected void onViewInflated(View view) {

    }

    protected void onContentReady() {

    }

    @Override
    protected boolean parseArgs(Bundle args) {
        if (!super.parseArgs(args)) {
            return false;
        }
        if (args != null) {
            // A missing key reads as false, so arguments without it still get a new lazy strategy.
            boolean fastLoad = args.getBoolean("fast_load_flag", false);
            loader = fastLoad ? new FastLoadStrategy() : new LazyLoadStrategy();
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isDestroyedOrFinishing()) {
            return null;
        }
        return loader.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loader.release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so getUserVisibleHint already holds the new value when the strategy
        // checks it.
        super.setUserVisibleHint(isVisibleToUser);
        loader.setUserVisible(isVisibleToUser);
    }
}
