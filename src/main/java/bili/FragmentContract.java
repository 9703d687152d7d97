/*
 * Interface mirroring the fragment lifecycle callbacks from onCreate through onDestroy, so an
 * implementation can receive them in the same order as a fragment. It also exposes getters for the
 * player, controller, presenter and view model the implementation holds.
 */
package bili;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * view层面的代理接口
 *
 */

public interface FragmentContract {
    void onCreate(Bundle savedInstanceState);
    View onCreateView( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState);
    void onViewCreated(View view, Bundle savedInstanceState);
    void onResume();
    void onDestroy();
    PlayerControl getPlayer();
    Controller getDelegate();
    Presenter getPresenter();
    VideoPlayerController getViewModel();

}
