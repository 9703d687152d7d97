package com.tencent.ijk.media.player.exceptions;

/**
 * Checked exception with no members of its own, so throwers must declare it.
 */
public class IjkMediaException extends Exception {
}
