/*
 * A lazily loaded fragment that, once its deferred content is set up, shows the page name from its
 * arguments as a title, logging each step with its hash code.
 */
package com.tencent.gamehelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.common.log.TLog;

public class SampleLazyFragment extends LazyLoadFragment {
   private String pageName;
   private TextView titleView;

   public SampleLazyFragment() {
      TLog.d(mTag, "create.." + hashCode());
   }

   @Override
   protected int getLazyLayoutId() {
      // Layout inflated when the deferred content is created.
      return LayoutIds.data_template_item;
   }

   @Override
   protected void setupLazyContent(ViewGroup view) {
      TLog.d(mTag, "setup.." + hashCode());
      super.setupLazyContent(view);
      // Requires arguments holding a pagename entry; with null arguments this line throws.
      pageName = getArguments().getString("pagename");
      // Runs after super.setupLazyContent, so the lazy layout is already in the given view group
      // when the title view is looked up.
      titleView = (TextView) view.findViewById(ViewIds3.default_title);
      titleView.setText(pageName);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      TLog.d(mTag, "onCreateView.." + hashCode());
      return super.onCreateView(inflater, container, savedInstanceState);
   }
}
