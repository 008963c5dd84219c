/*
 * Holds direct references to the views of the activity_settings layout so callers can reach them
 * without repeated lookups. A caller gets an instance from inflate, which builds the view tree and
 * hands its root to bind, or calls bind directly on a tree that already exists. bind looks up
 * twenty-eight views by ID in a fixed order and throws at the first one that is absent. When all
 * are found, it passes them, with the root cast to ScrollView, to the private constructor. Every
 * field is final and assigned once, so a binding always points at the tree it was built from.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Implements ViewBinding only through getRoot. There is no public constructor, so bind is the
 * single place where an instance is created, whichever factory the caller uses.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed ScrollView because bind casts the
   * layout's root to that class, so a root of any other class makes bind fail with
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The fields from here through devWebSocketDisplayTextView all start with dev. They are bound
   * like every other view, and nothing in this class shows, hides or wires them.
   */
  @NonNull
  public final ConstraintLayout devAirshipChannelIDLayout;

  @NonNull
  public final AppCompatTextView devAirshipChannelIDTextView;

  @NonNull
  public final Button devCopyAirshipChannelIdButton;

  /**
   * Each switch and the text view next to it are separate lookups. This class does not tie a label
   * to its switch, so any such link has to be made by the caller.
   */
  @NonNull
  public final SwitchCompat devInvertProSwitch;

  @NonNull
  public final AppCompatTextView devInvertProTextView;

  @NonNull
  public final SwitchCompat devInvertProWhitetailSwitch;

  @NonNull
  public final AppCompatTextView devInvertProWhitetailTextView;

  @NonNull
  public final ConstraintLayout devNetworkConnectionStatsLayout;

  @NonNull
  public final SwitchCompat devNetworkConnectionStatsSwitch;

  @NonNull
  public final AppCompatTextView devNetworkConnectionStatsTextView;

  /**
   * The view with this ID must be a CardView or a subclass. The lookup result is cast to the
   * declared type, so a view of another class fails with ClassCastException inside bind.
   */
  @NonNull
  public final CardView devSettingsCard;

  @NonNull
  public final ConstraintLayout devWebSocketDisplayLayout;

  @NonNull
  public final SwitchCompat devWebSocketDisplaySwitch;

  @NonNull
  public final AppCompatTextView devWebSocketDisplayTextView;

  @NonNull
  public final AppCompatTextView email;

  /**
   * A SwitchCompat, unlike huntZone100, huntZone200, unitsImperial and unitsMetric, which are
   * bound as radio buttons.
   */
  @NonNull
  public final SwitchCompat googleAnalyticsOpt;

  /**
   * huntZone100 and huntZone200 are two independent radio buttons. Nothing here groups them, so
   * exclusive selection has to come from the layout or the caller.
   */
  @NonNull
  public final AppCompatRadioButton huntZone100;

  @NonNull
  public final AppCompatRadioButton huntZone200;

  @NonNull
  public final ConstraintLayout invertProLayout;

  @NonNull
  public final ConstraintLayout invertProWhitetailLayout;

  /**
   * The setting* RelativeLayouts are bound separately from the controls they are named after. A
   * caller can therefore attach listeners to the row, to the control, or to both.
   */
  @NonNull
  public final RelativeLayout settingAnalytics;

  @NonNull
  public final RelativeLayout settingHuntZone100;

  @NonNull
  public final RelativeLayout settingHuntZone200;

  @NonNull
  public final RelativeLayout settingUnitsImperial;

  @NonNull
  public final RelativeLayout settingUnitsMetric;

  @NonNull
  public final AppCompatRadioButton unitsImperial;

  @NonNull
  public final AppCompatRadioButton unitsMetric;

  /**
   * Last in lookup order as well. bind checks IDs in the same order as these declarations, so a
   * layout missing several views reports the earliest one in this list.
   */
  @NonNull
  public final AppCompatTextView version;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor stores the arguments without checking them again.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout devAirshipChannelIDLayout,
      @NonNull AppCompatTextView devAirshipChannelIDTextView,
      @NonNull Button devCopyAirshipChannelIdButton, @NonNull SwitchCompat devInvertProSwitch,
      @NonNull AppCompatTextView devInvertProTextView,
      @NonNull SwitchCompat devInvertProWhitetailSwitch,
      @NonNull AppCompatTextView devInvertProWhitetailTextView,
      @NonNull ConstraintLayout devNetworkConnectionStatsLayout,
      @NonNull SwitchCompat devNetworkConnectionStatsSwitch,
      @NonNull AppCompatTextView devNetworkConnectionStatsTextView,
      @NonNull CardView devSettingsCard,
      @NonNull ConstraintLayout devWebSocketDisplayLayout,
      @NonNull SwitchCompat devWebSocketDisplaySwitch,
      @NonNull AppCompatTextView devWebSocketDisplayTextView, @NonNull AppCompatTextView email,
      @NonNull SwitchCompat googleAnalyticsOpt, @NonNull AppCompatRadioButton huntZone100,
      @NonNull AppCompatRadioButton huntZone200, @NonNull ConstraintLayout invertProLayout,
      @NonNull ConstraintLayout invertProWhitetailLayout,
      @NonNull RelativeLayout settingAnalytics, @NonNull RelativeLayout settingHuntZone100,
      @NonNull RelativeLayout settingHuntZone200, @NonNull RelativeLayout settingUnitsImperial,
      @NonNull RelativeLayout settingUnitsMetric, @NonNull AppCompatRadioButton unitsImperial,
      @NonNull AppCompatRadioButton unitsMetric, @NonNull AppCompatTextView version) {
    this.rootView = rootView;
    this.devAirshipChannelIDLayout = devAirshipChannelIDLayout;
    this.devAirshipChannelIDTextView = devAirshipChannelIDTextView;
    this.devCopyAirshipChannelIdButton = devCopyAirshipChannelIdButton;
    this.devInvertProSwitch = devInvertProSwitch;
    this.devInvertProTextView = devInvertProTextView;
    this.devInvertProWhitetailSwitch = devInvertProWhitetailSwitch;
    this.devInvertProWhitetailTextView = devInvertProWhitetailTextView;
    this.devNetworkConnectionStatsLayout = devNetworkConnectionStatsLayout;
    this.devNetworkConnectionStatsSwitch = devNetworkConnectionStatsSwitch;
    this.devNetworkConnectionStatsTextView = devNetworkConnectionStatsTextView;
    this.devSettingsCard = devSettingsCard;
    this.devWebSocketDisplayLayout = devWebSocketDisplayLayout;
    this.devWebSocketDisplaySwitch = devWebSocketDisplaySwitch;
    this.devWebSocketDisplayTextView = devWebSocketDisplayTextView;
    this.email = email;
    this.googleAnalyticsOpt = googleAnalyticsOpt;
    this.huntZone100 = huntZone100;
    this.huntZone200 = huntZone200;
    this.invertProLayout = invertProLayout;
    this.invertProWhitetailLayout = invertProWhitetailLayout;
    this.settingAnalytics = settingAnalytics;
    this.settingHuntZone100 = settingHuntZone100;
    this.settingHuntZone200 = settingHuntZone200;
    this.settingUnitsImperial = settingUnitsImperial;
    this.settingUnitsMetric = settingUnitsMetric;
    this.unitsImperial = unitsImperial;
    this.unitsMetric = unitsMetric;
    this.version = version;
  }

  /**
   * Returns the same ScrollView on every call. The narrowed return type spares callers a cast from
   * View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout parameters from a container and is not
   * attached. The caller must add getRoot to a container itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the view is added with parent.addView
   * after inflating. A null parent in that case throws NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true. This makes
    // inflater.inflate return the layout's own root rather than the parent, while the parent, if
    // given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the view was attached, bind receives the layout root, never the parent.
    return bind(root);
  }

  /**
   * Works on any tree that has already been inflated. It throws NullPointerException naming the
   * first absent ID, and ClassCastException if the root or a found view has an unexpected class.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before searching, so when a null result breaks out of this
    // labeled block, id still holds the view that was not found. For example, if
    // devNetworkConnectionStatsSwitch is absent, the first eight lookups succeed, the ninth
    // breaks, and the exception names that ID.
    missingId: {
      id = R.id.devAirshipChannelIDLayout;
      // findChildViewById searches below rootView and returns null when no view there has the ID.
      // A non-null result is then cast to the declared type.
      ConstraintLayout devAirshipChannelIDLayout = ViewBindings.findChildViewById(rootView, id);
      if (devAirshipChannelIDLayout == null) {
        break missingId;
      }

      id = R.id.devAirshipChannelIDTextView;
      AppCompatTextView devAirshipChannelIDTextView = ViewBindings.findChildViewById(rootView, id);
      if (devAirshipChannelIDTextView == null) {
        break missingId;
      }

      id = R.id.devCopyAirshipChannelIdButton;
      Button devCopyAirshipChannelIdButton = ViewBindings.findChildViewById(rootView, id);
      if (devCopyAirshipChannelIdButton == null) {
        break missingId;
      }

      id = R.id.devInvertProSwitch;
      SwitchCompat devInvertProSwitch = ViewBindings.findChildViewById(rootView, id);
      if (devInvertProSwitch == null) {
        break missingId;
      }

      id = R.id.devInvertProTextView;
      AppCompatTextView devInvertProTextView = ViewBindings.findChildViewById(rootView, id);
      if (devInvertProTextView == null) {
        break missingId;
      }

      id = R.id.devInvertProWhitetailSwitch;
      SwitchCompat devInvertProWhitetailSwitch = ViewBindings.findChildViewById(rootView, id);
      if (devInvertProWhitetailSwitch == null) {
        break missingId;
      }

      id = R.id.devInvertProWhitetailTextView;
      AppCompatTextView devInvertProWhitetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (devInvertProWhitetailTextView == null) {
        break missingId;
      }

      id = R.id.devNetworkConnectionStatsLayout;
      ConstraintLayout devNetworkConnectionStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkConnectionStatsLayout == null) {
        break missingId;
      }

      id = R.id.devNetworkConnectionStatsSwitch;
      SwitchCompat devNetworkConnectionStatsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkConnectionStatsSwitch == null) {
        break missingId;
      }

      id = R.id.devNetworkConnectionStatsTextView;
      AppCompatTextView devNetworkConnectionStatsTextView = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkConnectionStatsTextView == null) {
        break missingId;
      }

      // The lookups do not depend on each other. Their order only decides which missing ID is
      // reported first.
      id = R.id.devSettingsCard;
      CardView devSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (devSettingsCard == null) {
        break missingId;
      }

      id = R.id.devWebSocketDisplayLayout;
      ConstraintLayout devWebSocketDisplayLayout = ViewBindings.findChildViewById(rootView, id);
      if (devWebSocketDisplayLayout == null) {
        break missingId;
      }

      id = R.id.devWebSocketDisplaySwitch;
      SwitchCompat devWebSocketDisplaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (devWebSocketDisplaySwitch == null) {
        break missingId;
      }

      id = R.id.devWebSocketDisplayTextView;
      AppCompatTextView devWebSocketDisplayTextView = ViewBindings.findChildViewById(rootView, id);
      if (devWebSocketDisplayTextView == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.googleAnalyticsOpt;
      SwitchCompat googleAnalyticsOpt = ViewBindings.findChildViewById(rootView, id);
      if (googleAnalyticsOpt == null) {
        break missingId;
      }

      id = R.id.huntZone100;
      AppCompatRadioButton huntZone100 = ViewBindings.findChildViewById(rootView, id);
      if (huntZone100 == null) {
        break missingId;
      }

      id = R.id.huntZone200;
      AppCompatRadioButton huntZone200 = ViewBindings.findChildViewById(rootView, id);
      if (huntZone200 == null) {
        break missingId;
      }

      id = R.id.invertProLayout;
      ConstraintLayout invertProLayout = ViewBindings.findChildViewById(rootView, id);
      if (invertProLayout == null) {
        break missingId;
      }

      id = R.id.invertProWhitetailLayout;
      ConstraintLayout invertProWhitetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (invertProWhitetailLayout == null) {
        break missingId;
      }

      id = R.id.settingAnalytics;
      RelativeLayout settingAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (settingAnalytics == null) {
        break missingId;
      }

      id = R.id.settingHuntZone100;
      RelativeLayout settingHuntZone100 = ViewBindings.findChildViewById(rootView, id);
      if (settingHuntZone100 == null) {
        break missingId;
      }

      id = R.id.settingHuntZone200;
      RelativeLayout settingHuntZone200 = ViewBindings.findChildViewById(rootView, id);
      if (settingHuntZone200 == null) {
        break missingId;
      }

      id = R.id.settingUnitsImperial;
      RelativeLayout settingUnitsImperial = ViewBindings.findChildViewById(rootView, id);
      if (settingUnitsImperial == null) {
        break missingId;
      }

      id = R.id.settingUnitsMetric;
      RelativeLayout settingUnitsMetric = ViewBindings.findChildViewById(rootView, id);
      if (settingUnitsMetric == null) {
        break missingId;
      }

      id = R.id.unitsImperial;
      AppCompatRadioButton unitsImperial = ViewBindings.findChildViewById(rootView, id);
      if (unitsImperial == null) {
        break missingId;
      }

      id = R.id.unitsMetric;
      AppCompatRadioButton unitsMetric = ViewBindings.findChildViewById(rootView, id);
      if (unitsMetric == null) {
        break missingId;
      }

      // Last check. Reaching the return below means all twenty-eight lookups found a view.
      id = R.id.version;
      AppCompatTextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after every lookup. A root of the wrong class is
      // therefore reported as ClassCastException, not as a missing ID.
      return new ActivitySettingsBinding((ScrollView) rootView, devAirshipChannelIDLayout,
          devAirshipChannelIDTextView, devCopyAirshipChannelIdButton, devInvertProSwitch,
          devInvertProTextView, devInvertProWhitetailSwitch, devInvertProWhitetailTextView,
          devNetworkConnectionStatsLayout, devNetworkConnectionStatsSwitch,
          devNetworkConnectionStatsTextView, devSettingsCard, devWebSocketDisplayLayout,
          devWebSocketDisplaySwitch, devWebSocketDisplayTextView, email, googleAnalyticsOpt,
          huntZone100, huntZone200, invertProLayout, invertProWhitetailLayout, settingAnalytics,
          settingHuntZone100, settingHuntZone200, settingUnitsImperial, settingUnitsMetric,
          unitsImperial, unitsMetric, version);
    }
    // Reached only through a break. getResourceName turns the numeric ID held in id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view is reported with this exception type. A caller that builds the binding
    // during setup sees the failure at once rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
