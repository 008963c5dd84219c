/*
 * Binds the dialog_rate layout: a LinearLayout root with a title, a noThanksButton text view, a
 * nested ratingLayout and five star text views numbered 1 to 5. inflate produces the root and
 * calls bind, which finds all eight views by id and only then builds the binding. The stars are
 * exposed as five separate fields, with no array or list over them.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noThanksButton;

  @NonNull
  public final AppCompatTextView ratingDialogTitle;

  /**
   * ratingLayout is a LinearLayout found below the root, so it is a different view from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final LinearLayout ratingLayout;

  @NonNull
  public final TextView starRating1;

  @NonNull
  public final TextView starRating2;

  @NonNull
  public final TextView starRating3;

  @NonNull
  public final TextView starRating4;

  @NonNull
  public final TextView starRating5;

  private DialogRateBinding(@NonNull LinearLayout rootView, @NonNull TextView noThanksButton,
      @NonNull AppCompatTextView ratingDialogTitle, @NonNull LinearLayout ratingLayout,
      @NonNull TextView starRating1, @NonNull TextView starRating2, @NonNull TextView starRating3,
      @NonNull TextView starRating4, @NonNull TextView starRating5) {
    this.rootView = rootView;
    this.noThanksButton = noThanksButton;
    this.ratingDialogTitle = ratingDialogTitle;
    this.ratingLayout = ratingLayout;
    this.starRating1 = starRating1;
    this.starRating2 = starRating2;
    this.starRating3 = starRating3;
    this.starRating4 = starRating4;
    this.starRating5 = starRating5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the returned view is the layout's root; when attachToParent
    // is true, the root is added afterwards and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // The eight lookups follow field order, noThanksButton first and starRating5 last, and the
    // first view not found is the one reported. For example, with starRating3 and starRating5 both
    // missing, the first five lookups succeed, starRating3 returns null, and the exception names
    // starRating3 alone.
    missingId: {
      id = R.id.noThanksButton;
      TextView noThanksButton = ViewBindings.findChildViewById(rootView, id);
      if (noThanksButton == null) {
        break missingId;
      }

      id = R.id.ratingDialogTitle;
      AppCompatTextView ratingDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogTitle == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.starRating1;
      TextView starRating1 = ViewBindings.findChildViewById(rootView, id);
      if (starRating1 == null) {
        break missingId;
      }

      id = R.id.starRating2;
      TextView starRating2 = ViewBindings.findChildViewById(rootView, id);
      if (starRating2 == null) {
        break missingId;
      }

      id = R.id.starRating3;
      TextView starRating3 = ViewBindings.findChildViewById(rootView, id);
      if (starRating3 == null) {
        break missingId;
      }

      id = R.id.starRating4;
      TextView starRating4 = ViewBindings.findChildViewById(rootView, id);
      if (starRating4 == null) {
        break missingId;
      }

      id = R.id.starRating5;
      TextView starRating5 = ViewBindings.findChildViewById(rootView, id);
      if (starRating5 == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order; the five star views share one
      // type, so swapping two of them here would still compile but bind the wrong stars.
      return new DialogRateBinding((LinearLayout) rootView, noThanksButton, ratingDialogTitle,
          ratingLayout, starRating1, starRating2, starRating3, starRating4, starRating5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
