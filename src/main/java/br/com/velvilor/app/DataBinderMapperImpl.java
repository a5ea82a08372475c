/*
 * Maps inflated layout resource ids to their generated binding classes and back. A layout id is
 * first turned into a local number from 1 to 10 through layoutIdToBindingId. getDataBinder then
 * switches on that number, checks the root view's tag against the expected "layout/<name>_0"
 * string and builds the matching binding. getLayoutId goes the other way, from a tag string to a
 * layout id through InnerLayoutIdLookup, and convertBrIdToString turns binding-variable ids into
 * names. collectDependencies returns the mappers of two other modules alongside this one.
 */
package br.com.velvilor.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.velvilor.app.databinding.ActivityEditProfileFeatureBindingImpl;
import br.com.velvilor.app.databinding.EmptyNotificationWishlistTabBindingImpl;
import br.com.velvilor.app.databinding.FragmentLowestOffersBindingImpl;
import br.com.velvilor.app.databinding.FragmentNotificationPushBindingImpl;
import br.com.velvilor.app.databinding.FragmentOffersHighBindingImpl;
import br.com.velvilor.app.databinding.FragmentWishlistPushBindingImpl;
import br.com.velvilor.app.databinding.GeneralNotificationViewBindingImpl;
import br.com.velvilor.app.databinding.GeneralNotificationViewNewBindingImpl;
import br.com.velvilor.app.databinding.HeaderNotificationViewBindingImpl;
import br.com.velvilor.app.databinding.ImagePreviewReviewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout resource id to a local binding number. SparseIntArray.get returns 0 for an id
   * that was never put here, and getDataBinder reads 0 as "not one of these layouts".
   */
  private static final SparseIntArray layoutIdToBindingId;

  static {
    // The capacity of 10 matches the ten layouts put below. The numbers 1 to 10 must stay in step
    // with the case labels in getDataBinder, or a layout would build the wrong binding class.
    layoutIdToBindingId = new SparseIntArray(10);
    layoutIdToBindingId.put(R.layout.activity_edit_profile_feature, 1);
    layoutIdToBindingId.put(R.layout.empty_notification_wishlist_tab, 2);
    layoutIdToBindingId.put(R.layout.fragment_lowest_offers, 3);
    layoutIdToBindingId.put(R.layout.fragment_notification_push, 4);
    layoutIdToBindingId.put(R.layout.fragment_offers_high, 5);
    layoutIdToBindingId.put(R.layout.fragment_wishlist_push, 6);
    layoutIdToBindingId.put(R.layout.general_notification_view, 7);
    layoutIdToBindingId.put(R.layout.general_notification_view_new, 8);
    layoutIdToBindingId.put(R.layout.header_notification_view, 9);
    layoutIdToBindingId.put(R.layout.image_preview_review_item, 10);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Two mappers are returned, in this order: the base adapters library's mapper first, then the
    // components module's mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.velvilor.components.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, a layoutId missing from the table gives 0, skips the whole block and falls
    // through to return null.
    int localizedLayoutId = layoutIdToBindingId.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag cannot be matched to a variant string, so it fails
      // with a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the "_0" tag is accepted for this layout. Any other tag throws
          // IllegalArgumentException, and the message carries the tag that was received; the same
          // pattern repeats for every case below.
          if ("layout/activity_edit_profile_feature_0".equals(tag)) {
            return new ActivityEditProfileFeatureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_profile_feature is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/empty_notification_wishlist_tab_0".equals(tag)) {
            return new EmptyNotificationWishlistTabBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for empty_notification_wishlist_tab is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_lowest_offers_0".equals(tag)) {
            return new FragmentLowestOffersBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lowest_offers is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_notification_push_0".equals(tag)) {
            return new FragmentNotificationPushBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_push is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_offers_high_0".equals(tag)) {
            return new FragmentOffersHighBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offers_high is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_wishlist_push_0".equals(tag)) {
            return new FragmentWishlistPushBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wishlist_push is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/general_notification_view_0".equals(tag)) {
            return new GeneralNotificationViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for general_notification_view is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/general_notification_view_new_0".equals(tag)) {
            return new GeneralNotificationViewNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for general_notification_view_new is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/header_notification_view_0".equals(tag)) {
            return new HeaderNotificationViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for header_notification_view is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/image_preview_review_item_0".equals(tag)) {
            return new ImagePreviewReviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_preview_review_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in layoutIdToBindingId.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, because HashMap.get accepts a null key.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_offers_high_0" gives R.layout.fragment_offers_high. An unknown tag
    // gives null, which is mapped to 0 here, since unboxing a null Integer would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToBindingId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and it must be non-null for a known layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no case labels, so a known layout id with a tagged first view still ends at
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids that were never put, so only 0 ("_all") and 1 ("data")
    // give a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * As a nested holder class, its static map is built on the first access to sKeys, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds the inverse of the tag checks in getDataBinder. Each key must match the tag string
     * compared there exactly, or getLayoutId returns 0 for that layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_edit_profile_feature_0", R.layout.activity_edit_profile_feature);
      sKeys.put("layout/empty_notification_wishlist_tab_0", R.layout.empty_notification_wishlist_tab);
      sKeys.put("layout/fragment_lowest_offers_0", R.layout.fragment_lowest_offers);
      sKeys.put("layout/fragment_notification_push_0", R.layout.fragment_notification_push);
      sKeys.put("layout/fragment_offers_high_0", R.layout.fragment_offers_high);
      sKeys.put("layout/fragment_wishlist_push_0", R.layout.fragment_wishlist_push);
      sKeys.put("layout/general_notification_view_0", R.layout.general_notification_view);
      sKeys.put("layout/general_notification_view_new_0", R.layout.general_notification_view_new);
      sKeys.put("layout/header_notification_view_0", R.layout.header_notification_view);
      sKeys.put("layout/image_preview_review_item_0", R.layout.image_preview_review_item);
    }
  }
}
