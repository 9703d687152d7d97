package com.tencent.wegame.common.activity;

import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WGActivityTest {
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("content");
            return view;
        }
    }

    public static class FragmentScreen extends WGActivity {
        final Fragment fragment = new TextFragment();

        @Override
        public Fragment getContentFragment() {
            return fragment;
        }
    }

    @Test
    public void aContentFragmentFillsTheContainer() {
        FragmentScreen activity = Robolectric.buildActivity(FragmentScreen.class).setup().get();

        assertSame(activity.contentContainer, activity.fragment.getView().getParent());
    }
}
