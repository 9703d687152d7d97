package com.tencent.gamehelper.ui.selectimage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The image picker keeps one picker, with the caller's settings, when it is made again. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    @Test
    public void aRecreatedPickerHoldsOnePickerWithItsSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("EXTRA_SELECT_COUNT", 3);
        ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();

        picker.recreate();
        List<Fragment> pickers = picker.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MultiImageSelectorFragment).collect(Collectors.toList());
        assertEquals(1, pickers.size());
        assertEquals(3, pickers.get(0).getArguments().getInt("EXTRA_SELECT_COUNT"));
    }
}
