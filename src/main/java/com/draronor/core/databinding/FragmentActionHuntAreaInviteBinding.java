/*
 * Inflates or wraps the fragment_action_hunt_area_invite layout and exposes its children as typed
 * final fields. It binds the same set of views as the hunt area binding, except that it has no
 * frameViewOnly and adds textInviteDetails as the last lookup. The inflate overloads hand the root
 * to bind. bind resolves each ID in order, constructs the object only when none is missing, and
 * otherwise throws naming the first missing ID.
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

public final class FragmentActionHuntAreaInviteBinding implements ViewBinding {
  /**
   * Root of the invite layout; bind requires it to be a FrameLayout and casts it before
   * construction, so any other root class throws ClassCastException.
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
   * One of four independent radio button fields; nothing here reads or changes their checked
   * state, this class only holds them.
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
  public final AppCompatEditText inputAddress;

  @NonNull
  public final AppCompatEditText inputCity;

  @NonNull
  public final AppCompatEditText inputCountry;

  /**
   * A button, not an edit text, despite the input prefix; bind's assignment enforces that type for
   * the view under input_date_founded.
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

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView placeholder;

  /**
   * Bound only in this class, and looked up last in bind, so it is reported as missing only when
   * every other ID is present.
   */
  @NonNull
  public final AppCompatTextView textInviteDetails;

  /**
   * Only bind constructs instances, passing views it has already checked for null, so every field
   * here is non-null for the object's lifetime.
   */
  private FragmentActionHuntAreaInviteBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionExpandAdvanced,
      @NonNull AppCompatImageView actionExpandAdvancedArrow, @NonNull RelativeLayout actionPhoto,
      @NonNull AppCompatRadioButton checkGroup, @NonNull AppCompatRadioButton checkPersonal,
      @NonNull AppCompatRadioButton checkPrivate, @NonNull AppCompatRadioButton checkPublic,
      @NonNull LinearLayout containerHuntAreaAdvanced,
      @NonNull LinearLayout controlHuntAreaPhoto, @NonNull AppCompatEditText inputAddress,
      @NonNull AppCompatEditText inputCity, @NonNull AppCompatEditText inputCountry,
      @NonNull AppCompatButton inputDateFounded, @NonNull AppCompatEditText inputDescription,
      @NonNull AppCompatEditText inputEmail, @NonNull AppCompatEditText inputName,
      @NonNull AppCompatEditText inputPhone, @NonNull AppCompatEditText inputState,
      @NonNull AppCompatImageView localImage, @NonNull NetworkImageView networkImage,
      @NonNull AppCompatImageView placeholder, @NonNull AppCompatTextView textInviteDetails) {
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
    this.textInviteDetails = textInviteDetails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout stored at construction: the freshly inflated root for the inflate
    // overloads, or the caller's own view for bind.
    return rootView;
  }

  @NonNull
  public static FragmentActionHuntAreaInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the returned root is left detached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHuntAreaInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root itself rather than
    // parent; passing parent still lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.fragment_action_hunt_area_invite, parent, false);
    // Manual attach after inflating; attachToParent true with a null parent ends in a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHuntAreaInviteBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup so that, after a break, the error below can name exactly the view
    // that was not found.
    int id;
    // Labeled block used as an early exit: any null lookup jumps past the constructor to the error
    // path, and there is no partial binding.
    missingId: {
      id = R.id.action_expand_advanced;
      // The generic result of findChildViewById is cast on assignment, so a view of another class
      // under this ID throws ClassCastException rather than taking the missing-ID path.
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

      id = R.id.input_address;
      AppCompatEditText inputAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputAddress == null) {
        break missingId;
      }

      id = R.id.input_city;
      AppCompatEditText inputCity = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.text_invite_details;
      AppCompatTextView textInviteDetails = ViewBindings.findChildViewById(rootView, id);
      // Example: if only text_invite_details is missing, all twenty-one earlier lookups succeed
      // and the exception names this ID; when several IDs are missing, the check order decides
      // which one is reported.
      if (textInviteDetails == null) {
        break missingId;
      }

      // Reached only after every child was found; the FrameLayout cast of rootView is the last
      // step that can fail.
      return new FragmentActionHuntAreaInviteBinding((FrameLayout) rootView, actionExpandAdvanced,
          actionExpandAdvancedArrow, actionPhoto, checkGroup, checkPersonal, checkPrivate, checkPublic,
          containerHuntAreaAdvanced, controlHuntAreaPhoto, inputAddress, inputCity, inputCountry,
          inputDateFounded, inputDescription, inputEmail, inputName, inputPhone, inputState,
          localImage, networkImage, placeholder, textInviteDetails);
    }
    // Maps the numeric ID to its package:type/entry resource name for the message; an ID with no
    // name makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
