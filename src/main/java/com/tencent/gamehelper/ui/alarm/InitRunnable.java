package com.tencent.gamehelper.ui.alarm;

/**
 * The first load of AlarmWebviewFragment, posted after its view was made: the page of its host's
 * intent.
 */
class InitRunnable implements Runnable {
    private final AlarmWebviewFragment fragment;

    InitRunnable(AlarmWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.loadIntent(fragment.getActivity().getIntent());
        }
    }
}
