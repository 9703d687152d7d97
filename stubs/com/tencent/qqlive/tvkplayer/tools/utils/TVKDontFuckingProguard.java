// Stand-in for the video player SDK (TVK player), which cannot be had here: marks a class whose
// members must keep their names.
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface TVKDontFuckingProguard {
}
