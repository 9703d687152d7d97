package com.tencent.common.log;

/**
 * Log levels for {@link TLog#setLevel}, from the most output to the least.
 */
public enum Level {
  ALL,
  VERBOSE,
  DEBUG,
  INFO,
  ERROR
}
