/*
 * Wraps the dialog_color_picker layout and holds its two buttons, a ColorPickerView, an
 * OpacityPickerView, a frame of edit controls and two text views. Both inflate overloads build the
 * tree and pass it to bind. bind locates the seven children in order and creates the binding only
 * when every lookup returns a view. If any view is absent, the first missing id is turned into its
 * resource name and thrown in a NullPointerException.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.ColorPickerView;
import com.draronor.core.ui.view.OpacityPickerView;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionDefault;

  @NonNull
  public final AppCompatButton actionDone;

  /**
   * The layout entry under color_picker_view must be a ColorPickerView or a subclass of it. Any
   * other view class there makes bind fail with ClassCastException instead of the missing-id
   * error.
   */
  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final RelativeLayout frameEditControls;

  /**
   * The same rule applies here: the view under opacity_picker_view must be an OpacityPickerView.
   */
  @NonNull
  public final OpacityPickerView opacityPickerView;

  /**
   * opacityTitle and purpose are typed as plain TextView, so the layout may use any TextView
   * subclass for them.
   */
  @NonNull
  public final TextView opacityTitle;

  @NonNull
  public final TextView purpose;

  private DialogColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionDefault, @NonNull AppCompatButton actionDone,
      @NonNull ColorPickerView colorPickerView, @NonNull RelativeLayout frameEditControls,
      @NonNull OpacityPickerView opacityPickerView, @NonNull TextView opacityTitle,
      @NonNull TextView purpose) {
    this.rootView = rootView;
    this.actionDefault = actionDefault;
    this.actionDone = actionDone;
    this.colorPickerView = colorPickerView;
    this.frameEditControls = frameEditControls;
    this.opacityPickerView = opacityPickerView;
    this.opacityTitle = opacityTitle;
    this.purpose = purpose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching waits for the check below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_default;
      AppCompatButton actionDefault = ViewBindings.findChildViewById(rootView, id);
      if (actionDefault == null) {
        break missingId;
      }

      id = R.id.action_done;
      AppCompatButton actionDone = ViewBindings.findChildViewById(rootView, id);
      if (actionDone == null) {
        break missingId;
      }

      id = R.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.frame_edit_controls;
      RelativeLayout frameEditControls = ViewBindings.findChildViewById(rootView, id);
      if (frameEditControls == null) {
        break missingId;
      }

      id = R.id.opacity_picker_view;
      OpacityPickerView opacityPickerView = ViewBindings.findChildViewById(rootView, id);
      if (opacityPickerView == null) {
        break missingId;
      }

      id = R.id.opacity_title;
      TextView opacityTitle = ViewBindings.findChildViewById(rootView, id);
      if (opacityTitle == null) {
        break missingId;
      }

      id = R.id.purpose;
      TextView purpose = ViewBindings.findChildViewById(rootView, id);
      if (purpose == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Otherwise it throws ClassCastException after all seven
      // lookups have passed.
      return new DialogColorPickerBinding((LinearLayout) rootView, actionDefault, actionDone,
          colorPickerView, frameEditControls, opacityPickerView, opacityTitle, purpose);
    }
    // id still holds the failed lookup. For example, with opacity_title and purpose both missing,
    // the message names opacity_title, because it comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
