/*
 * Binds the map_card_parcel_info layout to typed fields under a LinearLayout root: a subscribe
 * button, a controls container, a save checkbox, three status containers, two text views and a
 * progress bar. inflate inflates the layout and passes its root to bind, which also works on a
 * root inflated elsewhere. bind resolves all nine children in declaration order and throws with
 * the resource name of the first one absent. controlsParcelInfo is searched for like any other
 * child, so it is a view below the root, not the root itself.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardParcelInfoBinding implements ViewBinding {
  /**
   * The top-level LinearLayout, which is distinct from controlsParcelInfo. getRoot returns this
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionParcelInfoSubscribe;

  @NonNull
  public final LinearLayout controlsParcelInfo;

  @NonNull
  public final AppCompatCheckBox parcelInfoCheckSave;

  /**
   * Two of the three status containers are RelativeLayouts, while parcelInfoStatusSubscribe is a
   * LinearLayout. A layout that uses another type for any of them fails at the matching assignment
   * in bind with ClassCastException.
   */
  @NonNull
  public final RelativeLayout parcelInfoStatusAnswer;

  @NonNull
  public final RelativeLayout parcelInfoStatusQuestion;

  @NonNull
  public final LinearLayout parcelInfoStatusSubscribe;

  @NonNull
  public final AppCompatTextView parcelInfoTextArea;

  @NonNull
  public final AppCompatTextView parcelInfoTextOwner;

  @NonNull
  public final ProgressBar parcelLoading;

  private MapCardParcelInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionParcelInfoSubscribe,
      @NonNull LinearLayout controlsParcelInfo, @NonNull AppCompatCheckBox parcelInfoCheckSave,
      @NonNull RelativeLayout parcelInfoStatusAnswer,
      @NonNull RelativeLayout parcelInfoStatusQuestion,
      @NonNull LinearLayout parcelInfoStatusSubscribe,
      @NonNull AppCompatTextView parcelInfoTextArea,
      @NonNull AppCompatTextView parcelInfoTextOwner, @NonNull ProgressBar parcelLoading) {
    this.rootView = rootView;
    this.actionParcelInfoSubscribe = actionParcelInfoSubscribe;
    this.controlsParcelInfo = controlsParcelInfo;
    this.parcelInfoCheckSave = parcelInfoCheckSave;
    this.parcelInfoStatusAnswer = parcelInfoStatusAnswer;
    this.parcelInfoStatusQuestion = parcelInfoStatusQuestion;
    this.parcelInfoStatusSubscribe = parcelInfoStatusSubscribe;
    this.parcelInfoTextArea = parcelInfoTextArea;
    this.parcelInfoTextOwner = parcelInfoTextOwner;
    this.parcelLoading = parcelLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardParcelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardParcelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root even when a parent is
    // given, and bind needs that root. Attaching is then done by addView, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.map_card_parcel_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardParcelInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Every lookup records its id first. If parcel_info_text_area and parcel_loading were both
      // absent, the exception would name parcel_info_text_area, the first one reached.
      id = R.id.action_parcel_info_subscribe;
      AppCompatButton actionParcelInfoSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (actionParcelInfoSubscribe == null) {
        break missingId;
      }

      // Unlike the root, this container is looked up. A layout without a controls_parcel_info
      // child fails here even though its root is also a LinearLayout.
      id = R.id.controls_parcel_info;
      LinearLayout controlsParcelInfo = ViewBindings.findChildViewById(rootView, id);
      if (controlsParcelInfo == null) {
        break missingId;
      }

      id = R.id.parcel_info_check_save;
      AppCompatCheckBox parcelInfoCheckSave = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoCheckSave == null) {
        break missingId;
      }

      id = R.id.parcel_info_status_answer;
      RelativeLayout parcelInfoStatusAnswer = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoStatusAnswer == null) {
        break missingId;
      }

      id = R.id.parcel_info_status_question;
      RelativeLayout parcelInfoStatusQuestion = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoStatusQuestion == null) {
        break missingId;
      }

      id = R.id.parcel_info_status_subscribe;
      LinearLayout parcelInfoStatusSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoStatusSubscribe == null) {
        break missingId;
      }

      id = R.id.parcel_info_text_area;
      AppCompatTextView parcelInfoTextArea = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoTextArea == null) {
        break missingId;
      }

      id = R.id.parcel_info_text_owner;
      AppCompatTextView parcelInfoTextOwner = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoTextOwner == null) {
        break missingId;
      }

      id = R.id.parcel_loading;
      ProgressBar parcelLoading = ViewBindings.findChildViewById(rootView, id);
      if (parcelLoading == null) {
        break missingId;
      }

      // The root is cast only now, after all nine lookups. A root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view exception.
      return new MapCardParcelInfoBinding((LinearLayout) rootView, actionParcelInfoSubscribe,
          controlsParcelInfo, parcelInfoCheckSave, parcelInfoStatusAnswer,
          parcelInfoStatusQuestion, parcelInfoStatusSubscribe, parcelInfoTextArea,
          parcelInfoTextOwner, parcelLoading);
    }
    // Runs only after a break, with id holding the missing view. Its full resource name goes into
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
