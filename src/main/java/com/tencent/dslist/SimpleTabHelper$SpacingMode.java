package com.tencent.dslist;

/**
 * Tab spacing choices; the modes differ in whether both outer ends get spacing.
 */
public enum SimpleTabHelper$SpacingMode {
        SM_NONE,                            // 不处理
        SM_UNIFORM_SPACING,                 // 等间距分布, 两端没有空余
        SM_UNIFORM_SPACING_WITH_BOTH_SIDE,   // 等间距分布, 两端留出空余
    }
