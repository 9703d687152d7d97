/*
 * Resolves the three data-bound layouts listed here to their binding classes and hands every other
 * layout to the base-adapters mapper from collectDependencies. A layout resource id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a local constant from 1 to 3. The view's tag
 * is then checked against that layout's expected "layout/<name>_0" string before the binding is
 * built. getLayoutId runs the other way, from a tag string back to the resource id, and the static
 * tables are only read after class loading fills them.
 */
package com.tencent.gamehelper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bili.LayoutIds;

import com.tencent.gamehelper.databinding.AuthorizationGameItemBindingImpl;
import com.tencent.gamehelper.databinding.FragmentNetworkCheckMnaBindingImpl;
import com.tencent.gamehelper.databinding.ItemNetworkCheckMnaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_AUTHORIZATIONGAMEITEM = 1;

  private static final int LAYOUT_FRAGMENTNETWORKCHECKMNA = 2;

  private static final int LAYOUT_ITEMNETWORKCHECKMNA = 3;

  /**
   * SparseIntArray.get returns 0 for an unknown key, which is why the local constants start at 1
   * and callers test for a value greater than 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.authorization_game_item, LAYOUT_AUTHORIZATIONGAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_network_check_mna, LAYOUT_FRAGMENTNETWORKCHECKMNA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_network_check_mna, LAYOUT_ITEMNETWORKCHECKMNA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id missing from the lookup gives 0, so the method returns null and the caller can
    // try another mapper.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag cannot be matched to a variant, so this throws rather
      // than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AUTHORIZATIONGAMEITEM: {
          // Only the exact "_0" tag is accepted; any other tag for a layout known here throws
          // instead of falling through to null.
          if ("layout/authorization_game_item_0".equals(tag)) {
            return new AuthorizationGameItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authorization_game_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNETWORKCHECKMNA: {
          if ("layout/fragment_network_check_mna_0".equals(tag)) {
            return new FragmentNetworkCheckMnaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_network_check_mna is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNETWORKCHECKMNA: {
          if ("layout/item_network_check_mna_0".equals(tag)) {
            return new ItemNetworkCheckMnaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_network_check_mna is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and for a known layout it must be non-null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0, the same not-found value that
    // INTERNAL_LAYOUT_ID_LOOKUP uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for any id other than 0, because the table holds only the entry 0 to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, this table is initialised by Java only when convertBrIdToString first
   * touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      // These keys must equal the tags tested in getDataBinder, or getLayoutId and getDataBinder
      // disagree about the same layout.
      sKeys.put("layout/authorization_game_item_0", LayoutIds.authorization_game_item);
      sKeys.put("layout/fragment_network_check_mna_0", LayoutIds.fragment_network_check_mna);
      sKeys.put("layout/item_network_check_mna_0", LayoutIds.item_network_check_mna);
    }
  }
}
