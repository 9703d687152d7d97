package com.tencent.base.dialog

import bili.MenuItem
import kotlin.jvm.internal.Lambda

// Predicate that matches menu items by their name.
internal class CommonBottomDialogRemoveItemByName1 protected constructor() : Lambda<kotlin.Boolean>(0), (MenuItem) -> kotlin.Boolean {
  var name: String? = null

  
  override operator fun invoke(it: MenuItem): kotlin.Boolean {
    // String?.equals is null-safe: a null name matches only an item whose name is null.
    return this.name.equals(it.name)
  }
}
