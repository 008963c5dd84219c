/*
 * Binds the fragment_weather_graph layout into a typed holder. Its RelativeLayout root holds two
 * bar charts, two line charts, four title texts, a seek bar with its container, and a range text.
 * inflate builds the tree and hands it to bind, which resolves the eleven ids in order. The
 * binding is constructed only when all eleven are present; otherwise bind throws, naming the first
 * id that failed. Fields are public and final, so callers read them directly after binding.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.BarChartView;
import com.draronor.core.ui.view.LineChartView;

@SuppressWarnings("all")
public final class FragmentWeatherGraphBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * BarChartView and LineChartView are custom types; a layout view of another class under these
   * ids makes the typed lookup in bind fail with ClassCastException rather than null.
   */
  @NonNull
  public final BarChartView chartCloudCover;

  @NonNull
  public final BarChartView chartPrecipitation;

  @NonNull
  public final LineChartView chartTemperature;

  @NonNull
  public final AppCompatTextView chartTitleCloudCover;

  @NonNull
  public final AppCompatTextView chartTitlePrecipitation;

  @NonNull
  public final AppCompatTextView chartTitleTemperature;

  @NonNull
  public final AppCompatTextView chartTitleWindSpeed;

  @NonNull
  public final LineChartView chartWindSpeed;

  /**
   * Its Java name differs from the layout id frame_seekbar that bind looks up, so the two names
   * are paired only through that lookup.
   */
  @NonNull
  public final LinearLayout frameSeekbar;

  @NonNull
  public final AppCompatTextView range;

  @NonNull
  public final SeekBar seekbar;

  /**
   * Private; only bind calls it, after checking that every argument is non-null.
   */
  private FragmentWeatherGraphBinding(@NonNull RelativeLayout rootView,
      @NonNull BarChartView chartCloudCover, @NonNull BarChartView chartPrecipitation,
      @NonNull LineChartView chartTemperature, @NonNull AppCompatTextView chartTitleCloudCover,
      @NonNull AppCompatTextView chartTitlePrecipitation,
      @NonNull AppCompatTextView chartTitleTemperature,
      @NonNull AppCompatTextView chartTitleWindSpeed, @NonNull LineChartView chartWindSpeed,
      @NonNull LinearLayout frameSeekbar, @NonNull AppCompatTextView range,
      @NonNull SeekBar seekbar) {
    this.rootView = rootView;
    this.chartCloudCover = chartCloudCover;
    this.chartPrecipitation = chartPrecipitation;
    this.chartTemperature = chartTemperature;
    this.chartTitleCloudCover = chartTitleCloudCover;
    this.chartTitlePrecipitation = chartTitlePrecipitation;
    this.chartTitleTemperature = chartTitleTemperature;
    this.chartTitleWindSpeed = chartTitleWindSpeed;
    this.chartWindSpeed = chartWindSpeed;
    this.frameSeekbar = frameSeekbar;
    this.range = range;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherGraphBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached because attaching during inflation would return the parent, not this
    // layout's root; passing the parent still lets it supply layout params.
    View root = inflater.inflate(R.layout.fragment_weather_graph, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherGraphBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves the block and reaches the throw, with id still set to the lookup that
    // failed.
    missingId: {
      // Checked first, so if several views are missing the message names chartCloudCover.
      id = R.id.chartCloudCover;
      BarChartView chartCloudCover = ViewBindings.findChildViewById(rootView, id);
      if (chartCloudCover == null) {
        break missingId;
      }

      id = R.id.chartPrecipitation;
      BarChartView chartPrecipitation = ViewBindings.findChildViewById(rootView, id);
      if (chartPrecipitation == null) {
        break missingId;
      }

      id = R.id.chartTemperature;
      LineChartView chartTemperature = ViewBindings.findChildViewById(rootView, id);
      if (chartTemperature == null) {
        break missingId;
      }

      id = R.id.chartTitleCloudCover;
      AppCompatTextView chartTitleCloudCover = ViewBindings.findChildViewById(rootView, id);
      if (chartTitleCloudCover == null) {
        break missingId;
      }

      id = R.id.chartTitlePrecipitation;
      AppCompatTextView chartTitlePrecipitation = ViewBindings.findChildViewById(rootView, id);
      if (chartTitlePrecipitation == null) {
        break missingId;
      }

      id = R.id.chartTitleTemperature;
      AppCompatTextView chartTitleTemperature = ViewBindings.findChildViewById(rootView, id);
      if (chartTitleTemperature == null) {
        break missingId;
      }

      id = R.id.chartTitleWindSpeed;
      AppCompatTextView chartTitleWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (chartTitleWindSpeed == null) {
        break missingId;
      }

      id = R.id.chartWindSpeed;
      LineChartView chartWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (chartWindSpeed == null) {
        break missingId;
      }

      // The snake-case resource id maps to the camel-case local and field.
      id = R.id.frame_seekbar;
      LinearLayout frameSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (frameSeekbar == null) {
        break missingId;
      }

      id = R.id.range;
      AppCompatTextView range = ViewBindings.findChildViewById(rootView, id);
      if (range == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even after every
      // child lookup succeeded.
      return new FragmentWeatherGraphBinding((RelativeLayout) rootView, chartCloudCover,
          chartPrecipitation, chartTemperature, chartTitleCloudCover, chartTitlePrecipitation,
          chartTitleTemperature, chartTitleWindSpeed, chartWindSpeed, frameSeekbar, range, seekbar);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
