/*
 * Data-binding mapper for this module: it registers no layouts of its own, so both binder lookups
 * return null, and it lists two library mappers as dependencies.
 */
package com.valmenix.ringtones.and.notifications;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The lookup has no entries, so get returns its default 0 for any layoutId; the tag check
    // never fires and null is returned.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked, and only for a non-empty array; with the empty lookup
    // this also returns null.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // sKeys is empty, so every non-null tag also yields 0.
    Integer id = InnerLayoutIdLookup.sKeys.get(tag);
    return id != null ? id.intValue() : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 5 give null, as SparseArray.get does for missing keys.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ir.androidexception.filepicker.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<>(0);
  }

  private static class InnerBrLookup {
    /**
     * Maps each BR constant back to its field name, e.g. 2 gives busySpacePercent.
     */
    static final SparseArray<String> sKeys = new SparseArray<>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "busySpace");
      sKeys.put(2, "busySpacePercent");
      sKeys.put(3, "item");
      sKeys.put(4, "path");
      sKeys.put(5, "totalSpace");
    }
  }
}
