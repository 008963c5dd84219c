/*
 * Binds the dialog_promo layout, a LinearLayout root with ten required children: two
 * RelativeLayouts, four TextViews, a ScrollView, a Button, a ViewPager and a TabLayout. The
 * inflate methods inflate the layout and call bind. bind resolves all ten children by id in field
 * order and passes them to the private constructor, so every public field of an instance is
 * non-null. Any absent child aborts the whole bind with a NullPointerException that names that
 * child's resource id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class DialogPromoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout learnMoreButtonLayout;

  @NonNull
  public final RelativeLayout promoDialogButtonLayout;

  /**
   * The learn-more and negative controls are plain TextViews, unlike the upgrade control, which is
   * a Button; each field type must match the layout's view class, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final TextView promoDialogLearnMoreButton;

  @NonNull
  public final TextView promoDialogMessage;

  @NonNull
  public final TextView promoDialogNegativeButton;

  @NonNull
  public final ScrollView promoDialogScrollView;

  @NonNull
  public final TextView promoDialogTitle;

  @NonNull
  public final Button promoDialogUpgradeButton;

  @NonNull
  public final ViewPager promoDialogViewPager;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private: only bind constructs an instance, after it has checked all ten views, so the
   * constructor itself does no checking.
   */
  private DialogPromoBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout learnMoreButtonLayout,
      @NonNull RelativeLayout promoDialogButtonLayout,
      @NonNull TextView promoDialogLearnMoreButton, @NonNull TextView promoDialogMessage,
      @NonNull TextView promoDialogNegativeButton, @NonNull ScrollView promoDialogScrollView,
      @NonNull TextView promoDialogTitle, @NonNull Button promoDialogUpgradeButton,
      @NonNull ViewPager promoDialogViewPager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.learnMoreButtonLayout = learnMoreButtonLayout;
    this.promoDialogButtonLayout = promoDialogButtonLayout;
    this.promoDialogLearnMoreButton = promoDialogLearnMoreButton;
    this.promoDialogMessage = promoDialogMessage;
    this.promoDialogNegativeButton = promoDialogNegativeButton;
    this.promoDialogScrollView = promoDialogScrollView;
    this.promoDialogTitle = promoDialogTitle;
    this.promoDialogUpgradeButton = promoDialogUpgradeButton;
    this.promoDialogViewPager = promoDialogViewPager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when given, it supplies the root's
   * layout parameters, while the inflater's third argument stays false so the returned view is the
   * root itself.
   */
  @NonNull
  public static DialogPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // The ten lookups run in field order from learnMoreButtonLayout to tabLayout, and the first
    // null ends the block. For example, if promoDialogScrollView and tabLayout are both missing,
    // the five views before the scroll view are found, the scroll view lookup returns null, and
    // the message names promoDialogScrollView; tabLayout is never checked.
    missingId: {
      id = R.id.learnMoreButtonLayout;
      RelativeLayout learnMoreButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButtonLayout == null) {
        break missingId;
      }

      id = R.id.promoDialogButtonLayout;
      RelativeLayout promoDialogButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogButtonLayout == null) {
        break missingId;
      }

      id = R.id.promoDialogLearnMoreButton;
      TextView promoDialogLearnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogLearnMoreButton == null) {
        break missingId;
      }

      id = R.id.promoDialogMessage;
      TextView promoDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogMessage == null) {
        break missingId;
      }

      id = R.id.promoDialogNegativeButton;
      TextView promoDialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.promoDialogScrollView;
      ScrollView promoDialogScrollView = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogScrollView == null) {
        break missingId;
      }

      id = R.id.promoDialogTitle;
      TextView promoDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogTitle == null) {
        break missingId;
      }

      id = R.id.promoDialogUpgradeButton;
      Button promoDialogUpgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogUpgradeButton == null) {
        break missingId;
      }

      id = R.id.promoDialogViewPager;
      ViewPager promoDialogViewPager = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogViewPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new DialogPromoBinding((LinearLayout) rootView, learnMoreButtonLayout,
          promoDialogButtonLayout, promoDialogLearnMoreButton, promoDialogMessage,
          promoDialogNegativeButton, promoDialogScrollView, promoDialogTitle,
          promoDialogUpgradeButton, promoDialogViewPager, tabLayout);
    }
    // getResourceName returns the full package:type/entry form, so the message ends in id/
    // followed by the entry name, such as promoDialogScrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
