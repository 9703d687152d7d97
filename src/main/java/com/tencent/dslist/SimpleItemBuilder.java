/*
 * Concrete ItemBuilder whose public Map constructor lets fromParcel re-create it.
 */
package com.tencent.dslist;

import java.util.Map;

public class SimpleItemBuilder extends ItemBuilder {
    public SimpleItemBuilder(Map<String, ItemMetaData> items) {
        super(items);
    }
}
