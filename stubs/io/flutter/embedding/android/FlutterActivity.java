// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android), which no registry here
// serves: a screen that holds one FlutterFragment (see there: no Flutter pages are drawn here).
package io.flutter.embedding.android;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class FlutterActivity extends FragmentActivity {
    private static final String FRAGMENT_TAG = "flutter_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FlutterFragment.NewEngineFragmentBuilder(FlutterFragment.class).build(),
                            FRAGMENT_TAG)
                    .commitNow();
        }
    }
}
