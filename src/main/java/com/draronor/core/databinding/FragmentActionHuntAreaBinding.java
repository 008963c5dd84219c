/*
 * Inflates the fragment_action_hunt_area layout, or wraps one already inflated, and exposes its
 * required child views as typed final fields. Both inflate overloads lead into bind. bind looks up
 * every child by resource ID in a fixed order and calls the private constructor only once all of
 * them are found. The first missing ID stops the lookups and raises a NullPointerException naming
 * that ID, so a returned instance never holds a null field.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class FragmentActionHuntAreaBinding implements ViewBinding {
  /**
   * Top-level view of the layout, reachable only through getRoot; bind casts the given root to
   * FrameLayout, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionExpandAdvanced;

  @NonNull
  public final AppCompatImageView actionExpandAdvancedArrow;

  @NonNull
  public final RelativeLayout actionPhoto;

  /**
   * First of four radio buttons bound as separate fields; this class only stores the references
   * and neither reads nor sets their checked state.
   */
  @NonNull
  public final AppCompatRadioButton checkGroup;

  @NonNull
  public final AppCompatRadioButton checkPersonal;

  @NonNull
  public final AppCompatRadioButton checkPrivate;

  @NonNull
  public final AppCompatRadioButton checkPublic;

  @NonNull
  public final LinearLayout containerHuntAreaAdvanced;

  @NonNull
  public final LinearLayout controlHuntAreaPhoto;

  @NonNull
  public final AppCompatTextView frameViewOnly;

  @NonNull
  public final AppCompatEditText inputAddress;

  @NonNull
  public final AppCompatEditText inputCity;

  @NonNull
  public final AppCompatEditText inputCountry;

  /**
   * Typed as AppCompatButton rather than an edit text like the neighbouring input fields; the view
   * under input_date_founded must be a button or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatButton inputDateFounded;

  @NonNull
  public final AppCompatEditText inputDescription;

  @NonNull
  public final AppCompatEditText inputEmail;

  @NonNull
  public final AppCompatEditText inputName;

  @NonNull
  public final AppCompatEditText inputPhone;

  @NonNull
  public final AppCompatEditText inputState;

  @NonNull
  public final AppCompatImageView localImage;

  /**
   * Volley image view that loads from a URL, held next to the plain localImage and placeholder
   * image views.
   */
  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView placeholder;

  private FragmentActionHuntAreaBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionExpandAdvanced,
      @NonNull AppCompatImageView actionExpandAdvancedArrow, @NonNull RelativeLayout actionPhoto,
      @NonNull AppCompatRadioButton checkGroup, @NonNull AppCompatRadioButton checkPersonal,
      @NonNull AppCompatRadioButton checkPrivate, @NonNull AppCompatRadioButton checkPublic,
      @NonNull LinearLayout containerHuntAreaAdvanced,
      @NonNull LinearLayout controlHuntAreaPhoto, @NonNull AppCompatTextView frameViewOnly,
      @NonNull AppCompatEditText inputAddress, @NonNull AppCompatEditText inputCity,
      @NonNull AppCompatEditText inputCountry, @NonNull AppCompatButton inputDateFounded,
      @NonNull AppCompatEditText inputDescription, @NonNull AppCompatEditText inputEmail,
      @NonNull AppCompatEditText inputName, @NonNull AppCompatEditText inputPhone,
      @NonNull AppCompatEditText inputState, @NonNull AppCompatImageView localImage,
      @NonNull NetworkImageView networkImage, @NonNull AppCompatImageView placeholder) {
    this.rootView = rootView;
    this.actionExpandAdvanced = actionExpandAdvanced;
    this.actionExpandAdvancedArrow = actionExpandAdvancedArrow;
    this.actionPhoto = actionPhoto;
    this.checkGroup = checkGroup;
    this.checkPersonal = checkPersonal;
    this.checkPrivate = checkPrivate;
    this.checkPublic = checkPublic;
    this.containerHuntAreaAdvanced = containerHuntAreaAdvanced;
    this.controlHuntAreaPhoto = controlHuntAreaPhoto;
    this.frameViewOnly = frameViewOnly;
    this.inputAddress = inputAddress;
    this.inputCity = inputCity;
    this.inputCountry = inputCountry;
    this.inputDateFounded = inputDateFounded;
    this.inputDescription = inputDescription;
    this.inputEmail = inputEmail;
    this.inputName = inputName;
    this.inputPhone = inputPhone;
    this.inputState = inputState;
    this.localImage = localImage;
    this.networkImage = networkImage;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes are not resolved against any
    // container and nothing is attached; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching so the call returns the layout's own root rather than
    // parent; parent is still given so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_action_hunt_area, parent, false);
    // Attaching is done by hand after inflation; parent must be non-null whenever attachToParent
    // is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHuntAreaBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; after a break it still names the view that was not
    // found, which the code below the block reports.
    int id;
    // Each null result breaks out of this labeled block, skipping the remaining lookups and the
    // constructor; only passing every check reaches the return.
    missingId: {
      id = R.id.action_expand_advanced;
      // findChildViewById searches the views below rootView, and its generic result is cast to the
      // declared type on assignment, so a view of the wrong class under this ID throws
      // ClassCastException instead of breaking.
      LinearLayout actionExpandAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (actionExpandAdvanced == null) {
        break missingId;
      }

      id = R.id.action_expand_advanced_arrow;
      AppCompatImageView actionExpandAdvancedArrow = ViewBindings.findChildViewById(rootView, id);
      if (actionExpandAdvancedArrow == null) {
        break missingId;
      }

      id = R.id.actionPhoto;
      RelativeLayout actionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (actionPhoto == null) {
        break missingId;
      }

      id = R.id.check_group;
      AppCompatRadioButton checkGroup = ViewBindings.findChildViewById(rootView, id);
      if (checkGroup == null) {
        break missingId;
      }

      id = R.id.check_personal;
      AppCompatRadioButton checkPersonal = ViewBindings.findChildViewById(rootView, id);
      if (checkPersonal == null) {
        break missingId;
      }

      id = R.id.check_private;
      AppCompatRadioButton checkPrivate = ViewBindings.findChildViewById(rootView, id);
      if (checkPrivate == null) {
        break missingId;
      }

      id = R.id.check_public;
      AppCompatRadioButton checkPublic = ViewBindings.findChildViewById(rootView, id);
      if (checkPublic == null) {
        break missingId;
      }

      id = R.id.container_hunt_area_advanced;
      LinearLayout containerHuntAreaAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (containerHuntAreaAdvanced == null) {
        break missingId;
      }

      id = R.id.control_hunt_area_photo;
      LinearLayout controlHuntAreaPhoto = ViewBindings.findChildViewById(rootView, id);
      if (controlHuntAreaPhoto == null) {
        break missingId;
      }

      id = R.id.frame_view_only;
      AppCompatTextView frameViewOnly = ViewBindings.findChildViewById(rootView, id);
      if (frameViewOnly == null) {
        break missingId;
      }

      id = R.id.input_address;
      AppCompatEditText inputAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputAddress == null) {
        break missingId;
      }

      id = R.id.input_city;
      AppCompatEditText inputCity = ViewBindings.findChildViewById(rootView, id);
      // Example: a layout holding every ID except input_city passes the eleven lookups above,
      // breaks here with id set to R.id.input_city, and the message ends with that ID's resource
      // name.
      if (inputCity == null) {
        break missingId;
      }

      id = R.id.input_country;
      AppCompatEditText inputCountry = ViewBindings.findChildViewById(rootView, id);
      if (inputCountry == null) {
        break missingId;
      }

      id = R.id.input_date_founded;
      AppCompatButton inputDateFounded = ViewBindings.findChildViewById(rootView, id);
      if (inputDateFounded == null) {
        break missingId;
      }

      id = R.id.input_description;
      AppCompatEditText inputDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputDescription == null) {
        break missingId;
      }

      id = R.id.input_email;
      AppCompatEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_name;
      AppCompatEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_phone;
      AppCompatEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.input_state;
      AppCompatEditText inputState = ViewBindings.findChildViewById(rootView, id);
      if (inputState == null) {
        break missingId;
      }

      id = R.id.localImage;
      AppCompatImageView localImage = ViewBindings.findChildViewById(rootView, id);
      if (localImage == null) {
        break missingId;
      }

      id = R.id.network_image;
      NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
      if (networkImage == null) {
        break missingId;
      }

      id = R.id.placeholder;
      AppCompatImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Reached only when all twenty-two child lookups succeeded; the cast of rootView is the last
      // step that can still fail.
      return new FragmentActionHuntAreaBinding((FrameLayout) rootView, actionExpandAdvanced,
          actionExpandAdvancedArrow, actionPhoto, checkGroup, checkPersonal, checkPrivate, checkPublic,
          containerHuntAreaAdvanced, controlHuntAreaPhoto, frameViewOnly, inputAddress, inputCity,
          inputCountry, inputDateFounded, inputDescription, inputEmail, inputName, inputPhone,
          inputState, localImage, networkImage, placeholder);
    }
    // Turns the numeric ID into its package:type/entry name so the message says which view is
    // absent; getResourceName throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the @NonNull return: callers get either a
    // fully bound instance or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
