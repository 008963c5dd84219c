/*
 * Binds the fragment_lunar layout: a ScrollView root holding a custom MoonView and twelve
 * AppCompatTextView fields. inflate creates the tree and passes its root to bind. bind looks up
 * all thirteen ids in one fixed sequence and constructs the binding only when every one resolves.
 * The first id that resolves to nothing stops the sequence and its resource name goes into the
 * thrown NullPointerException, so later ids are never checked.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.MoonView;

public final class FragmentLunarBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the ScrollView type rather than plain
   * View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView moonIllumination;

  @NonNull
  public final AppCompatTextView moonPhase;

  /**
   * This is the only bound field that is not an AppCompatTextView.
   */
  @NonNull
  public final MoonView moonView;

  @NonNull
  public final AppCompatTextView tvAMMajor;

  @NonNull
  public final AppCompatTextView tvAMMinor;

  @NonNull
  public final AppCompatTextView tvMoonrise;

  @NonNull
  public final AppCompatTextView tvMoonset;

  @NonNull
  public final AppCompatTextView tvOverhead;

  @NonNull
  public final AppCompatTextView tvPMMajor;

  @NonNull
  public final AppCompatTextView tvPMMinor;

  @NonNull
  public final AppCompatTextView tvSunrise;

  @NonNull
  public final AppCompatTextView tvSunset;

  @NonNull
  public final AppCompatTextView tvUnderfoot;

  /**
   * Private, so instances come only from bind, and every field is non-null because of the null
   * checks made there.
   */
  private FragmentLunarBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView moonIllumination, @NonNull AppCompatTextView moonPhase,
      @NonNull MoonView moonView, @NonNull AppCompatTextView tvAMMajor,
      @NonNull AppCompatTextView tvAMMinor, @NonNull AppCompatTextView tvMoonrise,
      @NonNull AppCompatTextView tvMoonset, @NonNull AppCompatTextView tvOverhead,
      @NonNull AppCompatTextView tvPMMajor, @NonNull AppCompatTextView tvPMMinor,
      @NonNull AppCompatTextView tvSunrise, @NonNull AppCompatTextView tvSunset,
      @NonNull AppCompatTextView tvUnderfoot) {
    this.rootView = rootView;
    this.moonIllumination = moonIllumination;
    this.moonPhase = moonPhase;
    this.moonView = moonView;
    this.tvAMMajor = tvAMMajor;
    this.tvAMMinor = tvAMMinor;
    this.tvMoonrise = tvMoonrise;
    this.tvMoonset = tvMoonset;
    this.tvOverhead = tvOverhead;
    this.tvPMMajor = tvPMMajor;
    this.tvPMMinor = tvPMMinor;
    this.tvSunrise = tvSunrise;
    this.tvSunset = tvSunset;
    this.tvUnderfoot = tvUnderfoot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLunarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLunarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the method returns the inflated root itself. Attaching
    // is done separately below, and it requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_lunar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLunarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.moonIllumination;
      AppCompatTextView moonIllumination = ViewBindings.findChildViewById(rootView, id);
      if (moonIllumination == null) {
        break missingId;
      }

      id = R.id.moonPhase;
      AppCompatTextView moonPhase = ViewBindings.findChildViewById(rootView, id);
      if (moonPhase == null) {
        break missingId;
      }

      id = R.id.moonView;
      // If a view with this id exists but is not a MoonView, the assignment throws
      // ClassCastException rather than the missing-view NullPointerException.
      MoonView moonView = ViewBindings.findChildViewById(rootView, id);
      if (moonView == null) {
        break missingId;
      }

      id = R.id.tvAMMajor;
      AppCompatTextView tvAMMajor = ViewBindings.findChildViewById(rootView, id);
      if (tvAMMajor == null) {
        break missingId;
      }

      id = R.id.tvAMMinor;
      AppCompatTextView tvAMMinor = ViewBindings.findChildViewById(rootView, id);
      if (tvAMMinor == null) {
        break missingId;
      }

      id = R.id.tvMoonrise;
      AppCompatTextView tvMoonrise = ViewBindings.findChildViewById(rootView, id);
      if (tvMoonrise == null) {
        break missingId;
      }

      id = R.id.tvMoonset;
      AppCompatTextView tvMoonset = ViewBindings.findChildViewById(rootView, id);
      if (tvMoonset == null) {
        break missingId;
      }

      id = R.id.tvOverhead;
      AppCompatTextView tvOverhead = ViewBindings.findChildViewById(rootView, id);
      if (tvOverhead == null) {
        break missingId;
      }

      id = R.id.tvPMMajor;
      AppCompatTextView tvPMMajor = ViewBindings.findChildViewById(rootView, id);
      if (tvPMMajor == null) {
        break missingId;
      }

      id = R.id.tvPMMinor;
      AppCompatTextView tvPMMinor = ViewBindings.findChildViewById(rootView, id);
      if (tvPMMinor == null) {
        break missingId;
      }

      id = R.id.tvSunrise;
      AppCompatTextView tvSunrise = ViewBindings.findChildViewById(rootView, id);
      if (tvSunrise == null) {
        break missingId;
      }

      id = R.id.tvSunset;
      AppCompatTextView tvSunset = ViewBindings.findChildViewById(rootView, id);
      if (tvSunset == null) {
        break missingId;
      }

      id = R.id.tvUnderfoot;
      AppCompatTextView tvUnderfoot = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderfoot == null) {
        break missingId;
      }

      // The ScrollView cast of the root comes last, after all thirteen lookups. A root of another
      // type throws ClassCastException even when every child is present.
      return new FragmentLunarBinding((ScrollView) rootView, moonIllumination, moonPhase, moonView,
          tvAMMajor, tvAMMinor, tvMoonrise, tvMoonset, tvOverhead, tvPMMajor, tvPMMinor, tvSunrise,
          tvSunset, tvUnderfoot);
    }
    // For example, with every view but tvPMMinor present, nine lookups succeed and id is
    // R.id.tvPMMinor. tvSunrise, tvSunset and tvUnderfoot are never looked up, and the message
    // names tvPMMinor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
