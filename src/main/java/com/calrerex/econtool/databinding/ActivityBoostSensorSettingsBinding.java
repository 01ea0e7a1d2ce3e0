package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;
import com.jjoe64.graphview.GraphView;

/**
 * Binding for activity_boost_sensor_settings: the two calibration voltages, the graph of the
 * conversion line and the save button.
 */
public final class ActivityBoostSensorSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSave;

  @NonNull
  public final EditText et40kPa;

  @NonNull
  public final EditText etAtmPress;

  @NonNull
  public final GraphView graphBoostSensor;

  private ActivityBoostSensorSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btSave, @NonNull EditText et40kPa, @NonNull EditText etAtmPress,
      @NonNull GraphView graphBoostSensor) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.et40kPa = et40kPa;
    this.etAtmPress = etAtmPress;
    this.graphBoostSensor = graphBoostSensor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoostSensorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoostSensorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_boost_sensor_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoostSensorSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btSave;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.et40kPa;
      EditText et40kPa = ViewBindings.findChildViewById(rootView, id);
      if (et40kPa == null) {
        break missingId;
      }

      id = R.id.etAtmPress;
      EditText etAtmPress = ViewBindings.findChildViewById(rootView, id);
      if (etAtmPress == null) {
        break missingId;
      }

      id = R.id.graphBoostSensor;
      GraphView graphBoostSensor = ViewBindings.findChildViewById(rootView, id);
      if (graphBoostSensor == null) {
        break missingId;
      }

      return new ActivityBoostSensorSettingsBinding((LinearLayout) rootView, btSave, et40kPa,
          etAtmPress, graphBoostSensor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
