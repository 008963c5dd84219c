/*
 * Wraps the dialog_latitude_longitude layout: two edit texts for latitude and longitude, plus
 * cancel and go buttons. The inflate methods produce a root view and pass it to bind, which
 * resolves the four children in order. bind stops at the first absent child and throws with its
 * name; otherwise it returns a binding whose fields are all set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogLatitudeLongitudeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionGo;

  @NonNull
  public final AppCompatEditText inputLatitude;

  @NonNull
  public final AppCompatEditText inputLongitude;

  private DialogLatitudeLongitudeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionGo,
      @NonNull AppCompatEditText inputLatitude, @NonNull AppCompatEditText inputLongitude) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionGo = actionGo;
    this.inputLatitude = inputLatitude;
    this.inputLongitude = inputLongitude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLatitudeLongitudeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLatitudeLongitudeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_latitude_longitude, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLatitudeLongitudeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      // actionCancel uses a camelCase id while the other ids here use snake_case; each constant
      // must match the layout's id exactly, or its lookup returns null.
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_go;
      AppCompatButton actionGo = ViewBindings.findChildViewById(rootView, id);
      if (actionGo == null) {
        break missingId;
      }

      // The binding only holds the two edit texts; nothing here reads, parses or range-checks the
      // coordinates typed into them.
      id = R.id.input_latitude;
      AppCompatEditText inputLatitude = ViewBindings.findChildViewById(rootView, id);
      if (inputLatitude == null) {
        break missingId;
      }

      id = R.id.input_longitude;
      AppCompatEditText inputLongitude = ViewBindings.findChildViewById(rootView, id);
      if (inputLongitude == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and the four found views are passed in the
      // constructor's parameter order.
      return new DialogLatitudeLongitudeBinding((LinearLayout) rootView, actionCancel, actionGo,
          inputLatitude, inputLongitude);
    }
    // id holds the first id in lookup order whose view was absent, resolved here to its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
