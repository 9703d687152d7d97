package com.tencent.wegame.videoplayer.common.config;

/**
 * Player UI settings shared by the player views and their controllers.
 */
public class UIconfig {

    /** A user action on the player's own controls that the host reacts to. */
    public enum RESPANSESTATE {
        /** The back button in the small player. */
        BACK_CLICK,
        /** The back button while full screen. */
        BACK_CLICK_ON_FULLSCREEN,
        /** The follow button of the "more" panel. */
        ATTATION_CLICK
    }
}
