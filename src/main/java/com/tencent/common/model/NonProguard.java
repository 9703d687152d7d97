package com.tencent.common.model;

/**
 * Marks classes whose names and members must survive obfuscation (read by reflection or JSON).
 */
public interface NonProguard {
}
