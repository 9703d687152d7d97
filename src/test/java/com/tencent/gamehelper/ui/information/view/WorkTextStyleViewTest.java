package com.tencent.gamehelper.ui.information.view;

import static org.junit.Assert.assertEquals;

import bili.IdRes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each text-style option reaches its own handler. */
@RunWith(RobolectricTestRunner.class)
public class WorkTextStyleViewTest {

    @Test
    public void eachOptionRunsItsOwnHandler() {
        WorkTextStyleView view = new WorkTextStyleView(RuntimeEnvironment.getApplication());
        List<String> ran = new ArrayList<>();
        view.setOnStyleClickListener(new WorkTextStyleView.OnStyleClickListener() {
            @Override
            public void onFirstOption() {
                ran.add("first");
            }

            @Override
            public void onSecondOption() {
                ran.add("second");
            }

            @Override
            public void onThirdOption() {
                ran.add("third");
            }

            @Override
            public void onFourthOption() {
                ran.add("fourth");
            }
        });

        view.findViewById(IdRes.textStyleFirst).performClick();
        view.findViewById(IdRes.textStyleSecond).performClick();
        view.findViewById(IdRes.textStyleThird).performClick();
        view.findViewById(IdRes.textStyleFourth).performClick();
        assertEquals("[first, second, third, fourth]", ran.toString());
    }
}
