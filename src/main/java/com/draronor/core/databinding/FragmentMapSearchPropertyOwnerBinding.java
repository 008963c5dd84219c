/*
 * Binds the views of the layout fragment_map_search_property_owner into typed public fields.
 * inflate builds the view tree, optionally adds it to a parent, and hands the root to bind. bind
 * looks up every required child by id in a fixed sequence and stops at the first one that is
 * absent. If all are found, bind passes them to the private constructor, which only stores them,
 * so a constructed instance has every field set. Callers then reach the views through the fields
 * and getRoot instead of searching the tree themselves.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.mvvm.search.ui.HSSpinner;

public final class FragmentMapSearchPropertyOwnerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out only by getRoot. bind casts whatever
   * root it receives to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public final field below is assigned exactly once, in the constructor, from a view that
   * bind has already found. Callers can therefore read it directly, without null checks or
   * findViewById.
   */
  @NonNull
  public final TextView clearText;

  @NonNull
  public final RadioButton company;

  @NonNull
  public final ConstraintLayout companyFieldContainer;

  @NonNull
  public final EditText companyName;

  @NonNull
  public final ImageView companyNameCancel;

  @NonNull
  public final RadioButton county;

  @NonNull
  public final ImageView countyCancel;

  /**
   * HSSpinner is a project type. The generic lookup in bind is cast to it on assignment, so if the
   * element with this id has another class, bind fails with ClassCastException rather than with
   * the missing-view error.
   */
  @NonNull
  public final HSSpinner countyName;

  @NonNull
  public final TextView countyNameHint;

  /**
   * Declared as a plain View, so any element carrying this id satisfies the lookup, whatever its
   * class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout firstLastFieldContainer;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final ImageView firstNameCancel;

  @NonNull
  public final RadioButton individual;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final ImageView lastNameCancel;

  @NonNull
  public final ConstraintLayout locationInfoContainer;

  @NonNull
  public final RadioGroup locationInfoToggle;

  @NonNull
  public final ConstraintLayout locationToggleParent;

  @NonNull
  public final EditText maxArea;

  @NonNull
  public final ImageView maxAreaCancel;

  @NonNull
  public final ConstraintLayout maxAreaParent;

  @NonNull
  public final EditText minArea;

  @NonNull
  public final ImageView minAreaCancel;

  @NonNull
  public final ConstraintLayout minAreaParent;

  @NonNull
  public final ConstraintLayout minMaxAreaParent;

  @NonNull
  public final RadioButton nearMe;

  @NonNull
  public final ConstraintLayout ownerInfoContainer;

  @NonNull
  public final RadioGroup ownerInfoToggle;

  @NonNull
  public final ConstraintLayout ownerToggleParent;

  @NonNull
  public final ConstraintLayout propertyAreaInfoContainer;

  @NonNull
  public final TextView propertyAreaText;

  /**
   * Only the reference is held; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recentSearches;

  @NonNull
  public final ConstraintLayout recentSearchesHeader;

  @NonNull
  public final TextView recentSearchesText;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final TextView searchDescriptionLabel;

  @NonNull
  public final Button searchGetProCtaBtn;

  @NonNull
  public final ImageView stateCancel;

  @NonNull
  public final LinearLayout stateCountyLinearLayout;

  /**
   * Typed as HSSpinner like countyName, so the element with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final HSSpinner stateName;

  @NonNull
  public final TextView stateNameHint;

  @NonNull
  public final TextView upgradeToProLabel;

  /**
   * Private, so instances come only from bind. After the root, the 43 view arguments are
   * positional and must follow the field order. Several share a type, for example the EditText and
   * ImageView ones, so swapping two of them would still compile but would bind the wrong views.
   */
  private FragmentMapSearchPropertyOwnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearText, @NonNull RadioButton company,
      @NonNull ConstraintLayout companyFieldContainer, @NonNull EditText companyName,
      @NonNull ImageView companyNameCancel, @NonNull RadioButton county,
      @NonNull ImageView countyCancel, @NonNull HSSpinner countyName,
      @NonNull TextView countyNameHint, @NonNull View divider,
      @NonNull LinearLayout firstLastFieldContainer, @NonNull EditText firstName,
      @NonNull ImageView firstNameCancel, @NonNull RadioButton individual,
      @NonNull EditText lastName, @NonNull ImageView lastNameCancel,
      @NonNull ConstraintLayout locationInfoContainer, @NonNull RadioGroup locationInfoToggle,
      @NonNull ConstraintLayout locationToggleParent, @NonNull EditText maxArea,
      @NonNull ImageView maxAreaCancel, @NonNull ConstraintLayout maxAreaParent,
      @NonNull EditText minArea, @NonNull ImageView minAreaCancel,
      @NonNull ConstraintLayout minAreaParent, @NonNull ConstraintLayout minMaxAreaParent,
      @NonNull RadioButton nearMe, @NonNull ConstraintLayout ownerInfoContainer,
      @NonNull RadioGroup ownerInfoToggle, @NonNull ConstraintLayout ownerToggleParent,
      @NonNull ConstraintLayout propertyAreaInfoContainer, @NonNull TextView propertyAreaText,
      @NonNull RecyclerView recentSearches, @NonNull ConstraintLayout recentSearchesHeader,
      @NonNull TextView recentSearchesText, @NonNull Button searchBtn,
      @NonNull TextView searchDescriptionLabel, @NonNull Button searchGetProCtaBtn,
      @NonNull ImageView stateCancel, @NonNull LinearLayout stateCountyLinearLayout,
      @NonNull HSSpinner stateName, @NonNull TextView stateNameHint,
      @NonNull TextView upgradeToProLabel) {
    // Plain assignments with no checks. The non-null guarantee rests entirely on bind having
    // rejected every null lookup first.
    this.rootView = rootView;
    this.clearText = clearText;
    this.company = company;
    this.companyFieldContainer = companyFieldContainer;
    this.companyName = companyName;
    this.companyNameCancel = companyNameCancel;
    this.county = county;
    this.countyCancel = countyCancel;
    this.countyName = countyName;
    this.countyNameHint = countyNameHint;
    this.divider = divider;
    this.firstLastFieldContainer = firstLastFieldContainer;
    this.firstName = firstName;
    this.firstNameCancel = firstNameCancel;
    this.individual = individual;
    this.lastName = lastName;
    this.lastNameCancel = lastNameCancel;
    this.locationInfoContainer = locationInfoContainer;
    this.locationInfoToggle = locationInfoToggle;
    this.locationToggleParent = locationToggleParent;
    this.maxArea = maxArea;
    this.maxAreaCancel = maxAreaCancel;
    this.maxAreaParent = maxAreaParent;
    this.minArea = minArea;
    this.minAreaCancel = minAreaCancel;
    this.minAreaParent = minAreaParent;
    this.minMaxAreaParent = minMaxAreaParent;
    this.nearMe = nearMe;
    this.ownerInfoContainer = ownerInfoContainer;
    this.ownerInfoToggle = ownerInfoToggle;
    this.ownerToggleParent = ownerToggleParent;
    this.propertyAreaInfoContainer = propertyAreaInfoContainer;
    this.propertyAreaText = propertyAreaText;
    this.recentSearches = recentSearches;
    this.recentSearchesHeader = recentSearchesHeader;
    this.recentSearchesText = recentSearchesText;
    this.searchBtn = searchBtn;
    this.searchDescriptionLabel = searchDescriptionLabel;
    this.searchGetProCtaBtn = searchGetProCtaBtn;
    this.stateCancel = stateCancel;
    this.stateCountyLinearLayout = stateCountyLinearLayout;
    this.stateName = stateName;
    this.stateNameHint = stateNameHint;
    this.upgradeToProLabel = upgradeToProLabel;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type and returns the
   * same root object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. With a null parent the inflater ignores the root element's layout_
   * attributes, and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static FragmentMapSearchPropertyOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static FragmentMapSearchPropertyOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root instead of the
    // parent. A given parent still supplies layout params built from the root's layout_
    // attributes, and the attach is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_map_search_property_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Validates and collects the views in one pass through a labeled block. Lookups run in a fixed
   * order, and only the first missing id is reported even if several are absent. No partial
   * binding is ever returned.
   */
  @NonNull
  public static FragmentMapSearchPropertyOwnerBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, when a lookup returns null, it still names that
      // view. Example: if clearText, company and companyFieldContainer are found but companyName
      // is not, the block is left with id equal to R.id.companyName, and the later lookups never
      // run.
      id = R.id.clearText;
      // findChildViewById searches the root's descendants for the id. A null result, whatever its
      // cause, sends control to the error path after the block.
      TextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.company;
      RadioButton company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.companyFieldContainer;
      ConstraintLayout companyFieldContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyFieldContainer == null) {
        break missingId;
      }

      id = R.id.companyName;
      EditText companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.companyNameCancel;
      ImageView companyNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (companyNameCancel == null) {
        break missingId;
      }

      id = R.id.county;
      RadioButton county = ViewBindings.findChildViewById(rootView, id);
      if (county == null) {
        break missingId;
      }

      id = R.id.countyCancel;
      ImageView countyCancel = ViewBindings.findChildViewById(rootView, id);
      if (countyCancel == null) {
        break missingId;
      }

      id = R.id.countyName;
      HSSpinner countyName = ViewBindings.findChildViewById(rootView, id);
      if (countyName == null) {
        break missingId;
      }

      id = R.id.countyNameHint;
      TextView countyNameHint = ViewBindings.findChildViewById(rootView, id);
      if (countyNameHint == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.firstLastFieldContainer;
      LinearLayout firstLastFieldContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstLastFieldContainer == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameCancel;
      ImageView firstNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (firstNameCancel == null) {
        break missingId;
      }

      id = R.id.individual;
      RadioButton individual = ViewBindings.findChildViewById(rootView, id);
      if (individual == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameCancel;
      ImageView lastNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (lastNameCancel == null) {
        break missingId;
      }

      id = R.id.locationInfoContainer;
      ConstraintLayout locationInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoContainer == null) {
        break missingId;
      }

      id = R.id.locationInfoToggle;
      RadioGroup locationInfoToggle = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoToggle == null) {
        break missingId;
      }

      id = R.id.locationToggleParent;
      ConstraintLayout locationToggleParent = ViewBindings.findChildViewById(rootView, id);
      if (locationToggleParent == null) {
        break missingId;
      }

      id = R.id.maxArea;
      EditText maxArea = ViewBindings.findChildViewById(rootView, id);
      if (maxArea == null) {
        break missingId;
      }

      id = R.id.maxAreaCancel;
      ImageView maxAreaCancel = ViewBindings.findChildViewById(rootView, id);
      if (maxAreaCancel == null) {
        break missingId;
      }

      id = R.id.maxAreaParent;
      ConstraintLayout maxAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (maxAreaParent == null) {
        break missingId;
      }

      id = R.id.minArea;
      EditText minArea = ViewBindings.findChildViewById(rootView, id);
      if (minArea == null) {
        break missingId;
      }

      id = R.id.minAreaCancel;
      ImageView minAreaCancel = ViewBindings.findChildViewById(rootView, id);
      if (minAreaCancel == null) {
        break missingId;
      }

      id = R.id.minAreaParent;
      ConstraintLayout minAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (minAreaParent == null) {
        break missingId;
      }

      id = R.id.minMaxAreaParent;
      ConstraintLayout minMaxAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (minMaxAreaParent == null) {
        break missingId;
      }

      id = R.id.nearMe;
      RadioButton nearMe = ViewBindings.findChildViewById(rootView, id);
      if (nearMe == null) {
        break missingId;
      }

      id = R.id.ownerInfoContainer;
      ConstraintLayout ownerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (ownerInfoContainer == null) {
        break missingId;
      }

      id = R.id.ownerInfoToggle;
      RadioGroup ownerInfoToggle = ViewBindings.findChildViewById(rootView, id);
      if (ownerInfoToggle == null) {
        break missingId;
      }

      id = R.id.ownerToggleParent;
      ConstraintLayout ownerToggleParent = ViewBindings.findChildViewById(rootView, id);
      if (ownerToggleParent == null) {
        break missingId;
      }

      id = R.id.propertyAreaInfoContainer;
      ConstraintLayout propertyAreaInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (propertyAreaInfoContainer == null) {
        break missingId;
      }

      id = R.id.propertyAreaText;
      TextView propertyAreaText = ViewBindings.findChildViewById(rootView, id);
      if (propertyAreaText == null) {
        break missingId;
      }

      id = R.id.recentSearches;
      RecyclerView recentSearches = ViewBindings.findChildViewById(rootView, id);
      if (recentSearches == null) {
        break missingId;
      }

      id = R.id.recentSearchesHeader;
      ConstraintLayout recentSearchesHeader = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesHeader == null) {
        break missingId;
      }

      id = R.id.recentSearchesText;
      TextView recentSearchesText = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesText == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchDescriptionLabel;
      TextView searchDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (searchDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.searchGetProCtaBtn;
      Button searchGetProCtaBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchGetProCtaBtn == null) {
        break missingId;
      }

      id = R.id.stateCancel;
      ImageView stateCancel = ViewBindings.findChildViewById(rootView, id);
      if (stateCancel == null) {
        break missingId;
      }

      id = R.id.stateCountyLinearLayout;
      LinearLayout stateCountyLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateCountyLinearLayout == null) {
        break missingId;
      }

      id = R.id.stateName;
      HSSpinner stateName = ViewBindings.findChildViewById(rootView, id);
      if (stateName == null) {
        break missingId;
      }

      id = R.id.stateNameHint;
      TextView stateNameHint = ViewBindings.findChildViewById(rootView, id);
      if (stateNameHint == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 43 views were found.
      id = R.id.upgradeToProLabel;
      TextView upgradeToProLabel = ViewBindings.findChildViewById(rootView, id);
      if (upgradeToProLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
      // is some other view type, for instance a root passed to bind directly instead of through
      // inflate.
      return new FragmentMapSearchPropertyOwnerBinding((ConstraintLayout) rootView, clearText,
          company, companyFieldContainer, companyName, companyNameCancel, county, countyCancel,
          countyName, countyNameHint, divider, firstLastFieldContainer, firstName, firstNameCancel,
          individual, lastName, lastNameCancel, locationInfoContainer, locationInfoToggle,
          locationToggleParent, maxArea, maxAreaCancel, maxAreaParent, minArea, minAreaCancel,
          minAreaParent, minMaxAreaParent, nearMe, ownerInfoContainer, ownerInfoToggle,
          ownerToggleParent, propertyAreaInfoContainer, propertyAreaText, recentSearches,
          recentSearchesHeader, recentSearchesText, searchBtn, searchDescriptionLabel,
          searchGetProCtaBtn, stateCancel, stateCountyLinearLayout, stateName, stateNameHint,
          upgradeToProLabel);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name, so the message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // For the companyName trace above, the message ends in id/companyName. No binding is returned,
    // so the caller gets either a fully populated instance or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
