/*
 * Binds the dialog_parcel_check_no_more layout: a LinearLayout root holding a cancel button, an OK
 * button and a text view. inflate creates the root, optionally adds it to a parent and passes it
 * to bind. bind looks up the three views in a fixed order and returns a binding only when all of
 * them are found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogParcelCheckNoMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionOk;

  @NonNull
  public final AppCompatTextView textParcelCheckNoMore;

  private DialogParcelCheckNoMoreBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionOk,
      @NonNull AppCompatTextView textParcelCheckNoMore) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionOk = actionOk;
    this.textParcelCheckNoMore = textParcelCheckNoMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParcelCheckNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParcelCheckNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third inflater argument stays false so that the inflated root, not parent, is returned
    // and passed to bind; attaching is done afterwards by addView when requested.
    View root = inflater.inflate(R.layout.dialog_parcel_check_no_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogParcelCheckNoMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // Views are checked in the order actionCancel, actionOk, text_parcel_check_no_more, and the
    // first miss leaves the block with id still set to it. For example, if actionOk and the text
    // view are both absent, the exception names only actionOk, because the text view is never
    // looked up.
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.actionOk;
      AppCompatButton actionOk = ViewBindings.findChildViewById(rootView, id);
      if (actionOk == null) {
        break missingId;
      }

      id = R.id.text_parcel_check_no_more;
      AppCompatTextView textParcelCheckNoMore = ViewBindings.findChildViewById(rootView, id);
      if (textParcelCheckNoMore == null) {
        break missingId;
      }

      return new DialogParcelCheckNoMoreBinding((LinearLayout) rootView, actionCancel, actionOk,
          textParcelCheckNoMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
