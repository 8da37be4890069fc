/*
 * Holds typed references to the views with ids in the dialog_host_config_for_test layout, so
 * callers can reach its text fields, radio buttons, radio groups, spinners and confirm button
 * without their own findViewById calls. Callers either build the tree with one of the two inflate
 * methods or pass an existing tree to bind, and both paths end in bind. bind looks up 34 ids one
 * after another. If all are found it passes them to the constructor; otherwise it throws, naming
 * the first id it could not find. The object keeps only final references, so the only state it
 * shares is the view tree it points into.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class DialogHostConfigForTestBinding implements ViewBinding {
  /**
   * bind fills this field by casting the view it is given, so that view must be a ScrollView. If
   * it is not, bind fails with ClassCastException, and only after all 34 lookups have succeeded.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * This is the only Button in the binding, and no click listener is attached here, so any action
   * on it has to be wired after binding.
   */
  @NonNull
  public final Button btnConfirm;

  /**
   * This class sets no text, input type or validation on the eleven EditText fields from here to
   * editPushPort, so their starting state is whatever the inflated layout gave them.
   */
  @NonNull
  public final EditText editDrnRootPath;

  @NonNull
  public final EditText editDrnRootPathPort;

  @NonNull
  public final EditText editH5Url;

  @NonNull
  public final EditText editHummerRootPath;

  @NonNull
  public final EditText editHummerRootPathPort;

  @NonNull
  public final EditText editKopHttpHost;

  @NonNull
  public final EditText editKopKey;

  @NonNull
  public final EditText editKopSec;

  @NonNull
  public final EditText editOsim;

  @NonNull
  public final EditText editPushHost;

  @NonNull
  public final EditText editPushPort;

  /**
   * Radio buttons and RadioGroups are kept as separate fields, and nothing here links a button to
   * a group, so which group holds a button is decided only by the view tree.
   */
  @NonNull
  public final RadioButton radioApolloUploadOnline;

  @NonNull
  public final RadioButton radioApolloUploadTest;

  @NonNull
  public final RadioButton radioCloseDevMode;

  @NonNull
  public final RadioButton radioDrnGrayOff;

  @NonNull
  public final RadioButton radioDrnGrayOnline;

  @NonNull
  public final RadioButton radioDrnGrayTest;

  @NonNull
  public final RadioButton radioDrnRootLocal;

  @NonNull
  public final RadioButton radioDrnRootManual;

  /**
   * There are six RadioGroup fields, from here to radioGroupOmegaPath. A choice can be read from a
   * group with getCheckedRadioButtonId or from each button with isChecked.
   */
  @NonNull
  public final RadioGroup radioGroupApolloPath;

  @NonNull
  public final RadioGroup radioGroupDevMode;

  @NonNull
  public final RadioGroup radioGroupDrnGray;

  @NonNull
  public final RadioGroup radioGroupDrnRoot;

  @NonNull
  public final RadioGroup radioGroupHummerRoot;

  @NonNull
  public final RadioGroup radioGroupOmegaPath;

  @NonNull
  public final RadioButton radioHummerRootLocal;

  @NonNull
  public final RadioButton radioHummerRootManual;

  @NonNull
  public final RadioButton radioHummerRootRemote;

  @NonNull
  public final RadioButton radioOmegaUploadOnline;

  @NonNull
  public final RadioButton radioOmegaUploadTest;

  @NonNull
  public final RadioButton radioOpenDevMode;

  /**
   * Neither Spinner gets an adapter or a selection from this class.
   */
  @NonNull
  public final Spinner spinnerConfig;

  @NonNull
  public final Spinner spinnerOsimConfig;

  public DialogHostConfigForTestBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirm,
      @NonNull EditText editDrnRootPath, @NonNull EditText editDrnRootPathPort,
      @NonNull EditText editH5Url, @NonNull EditText editHummerRootPath,
      @NonNull EditText editHummerRootPathPort, @NonNull EditText editKopHttpHost,
      @NonNull EditText editKopKey, @NonNull EditText editKopSec, @NonNull EditText editOsim,
      @NonNull EditText editPushHost, @NonNull EditText editPushPort,
      @NonNull RadioButton radioApolloUploadOnline, @NonNull RadioButton radioApolloUploadTest,
      @NonNull RadioButton radioCloseDevMode, @NonNull RadioButton radioDrnGrayOff,
      @NonNull RadioButton radioDrnGrayOnline, @NonNull RadioButton radioDrnGrayTest,
      @NonNull RadioButton radioDrnRootLocal, @NonNull RadioButton radioDrnRootManual,
      @NonNull RadioGroup radioGroupApolloPath, @NonNull RadioGroup radioGroupDevMode,
      @NonNull RadioGroup radioGroupDrnGray, @NonNull RadioGroup radioGroupDrnRoot,
      @NonNull RadioGroup radioGroupHummerRoot, @NonNull RadioGroup radioGroupOmegaPath,
      @NonNull RadioButton radioHummerRootLocal, @NonNull RadioButton radioHummerRootManual,
      @NonNull RadioButton radioHummerRootRemote, @NonNull RadioButton radioOmegaUploadOnline,
      @NonNull RadioButton radioOmegaUploadTest, @NonNull RadioButton radioOpenDevMode,
      @NonNull Spinner spinnerConfig, @NonNull Spinner spinnerOsimConfig) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editDrnRootPath = editDrnRootPath;
    this.editDrnRootPathPort = editDrnRootPathPort;
    this.editH5Url = editH5Url;
    this.editHummerRootPath = editHummerRootPath;
    this.editHummerRootPathPort = editHummerRootPathPort;
    this.editKopHttpHost = editKopHttpHost;
    this.editKopKey = editKopKey;
    this.editKopSec = editKopSec;
    this.editOsim = editOsim;
    this.editPushHost = editPushHost;
    this.editPushPort = editPushPort;
    this.radioApolloUploadOnline = radioApolloUploadOnline;
    this.radioApolloUploadTest = radioApolloUploadTest;
    this.radioCloseDevMode = radioCloseDevMode;
    this.radioDrnGrayOff = radioDrnGrayOff;
    this.radioDrnGrayOnline = radioDrnGrayOnline;
    this.radioDrnGrayTest = radioDrnGrayTest;
    this.radioDrnRootLocal = radioDrnRootLocal;
    this.radioDrnRootManual = radioDrnRootManual;
    this.radioGroupApolloPath = radioGroupApolloPath;
    this.radioGroupDevMode = radioGroupDevMode;
    this.radioGroupDrnGray = radioGroupDrnGray;
    this.radioGroupDrnRoot = radioGroupDrnRoot;
    this.radioGroupHummerRoot = radioGroupHummerRoot;
    this.radioGroupOmegaPath = radioGroupOmegaPath;
    this.radioHummerRootLocal = radioHummerRootLocal;
    this.radioHummerRootManual = radioHummerRootManual;
    this.radioHummerRootRemote = radioHummerRootRemote;
    this.radioOmegaUploadOnline = radioOmegaUploadOnline;
    this.radioOmegaUploadTest = radioOmegaUploadTest;
    this.radioOpenDevMode = radioOpenDevMode;
    this.spinnerConfig = spinnerConfig;
    this.spinnerOsimConfig = spinnerOsimConfig;
  }

  /**
   * Returns the same ScrollView on every call. Every other field was found under this view.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout_ attributes are not resolved
   * against any container. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static DialogHostConfigForTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false, then adds the root itself when asked. Passing true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static DialogHostConfigForTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still lets LayoutInflater build LayoutParams of that parent's type for the
    // root, even though the root is not attached yet.
    View root = inflater.inflate(R.layout.dialog_host_config_for_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when an id is missing the exception is thrown with the
    // root already inside parent.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, whether it was inflated here or elsewhere. Lookups
   * run in the same alphabetical order as the fields, so if both edit_h5_url and spinner_config
   * are missing, the error names edit_h5_url.
   */
  @NonNull
  public static DialogHostConfigForTestBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    // The labeled block works as a forward jump. Every successful path returns from inside it, so
    // reaching the code after it means some lookup returned null.
    missingId: {
      id = R.id.btn_confirm;
      // The generic result is cast to Button at this assignment. A view with this id but another
      // type therefore fails with ClassCastException rather than giving null.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // From here on, the same three steps repeat for each view: record the id, look the view up,
      // break if it is null. A new view needs all three steps plus a constructor argument and a
      // field, or it is never checked.
      id = R.id.edit_drn_root_path;
      EditText editDrnRootPath = ViewBindings.findChildViewById(rootView, id);
      if (editDrnRootPath == null) {
        break missingId;
      }

      id = R.id.edit_drn_root_path_port;
      EditText editDrnRootPathPort = ViewBindings.findChildViewById(rootView, id);
      if (editDrnRootPathPort == null) {
        break missingId;
      }

      id = R.id.edit_h5_url;
      EditText editH5Url = ViewBindings.findChildViewById(rootView, id);
      if (editH5Url == null) {
        break missingId;
      }

      id = R.id.edit_hummer_root_path;
      EditText editHummerRootPath = ViewBindings.findChildViewById(rootView, id);
      if (editHummerRootPath == null) {
        break missingId;
      }

      id = R.id.edit_hummer_root_path_port;
      EditText editHummerRootPathPort = ViewBindings.findChildViewById(rootView, id);
      if (editHummerRootPathPort == null) {
        break missingId;
      }

      id = R.id.edit_kop_http_host;
      EditText editKopHttpHost = ViewBindings.findChildViewById(rootView, id);
      if (editKopHttpHost == null) {
        break missingId;
      }

      id = R.id.edit_kop_key;
      EditText editKopKey = ViewBindings.findChildViewById(rootView, id);
      if (editKopKey == null) {
        break missingId;
      }

      id = R.id.edit_kop_sec;
      EditText editKopSec = ViewBindings.findChildViewById(rootView, id);
      if (editKopSec == null) {
        break missingId;
      }

      id = R.id.edit_osim;
      EditText editOsim = ViewBindings.findChildViewById(rootView, id);
      if (editOsim == null) {
        break missingId;
      }

      id = R.id.edit_push_host;
      EditText editPushHost = ViewBindings.findChildViewById(rootView, id);
      if (editPushHost == null) {
        break missingId;
      }

      id = R.id.edit_push_port;
      EditText editPushPort = ViewBindings.findChildViewById(rootView, id);
      if (editPushPort == null) {
        break missingId;
      }

      id = R.id.radio_apollo_upload_online;
      RadioButton radioApolloUploadOnline = ViewBindings.findChildViewById(rootView, id);
      if (radioApolloUploadOnline == null) {
        break missingId;
      }

      id = R.id.radio_apollo_upload_test;
      RadioButton radioApolloUploadTest = ViewBindings.findChildViewById(rootView, id);
      if (radioApolloUploadTest == null) {
        break missingId;
      }

      id = R.id.radio_close_dev_mode;
      RadioButton radioCloseDevMode = ViewBindings.findChildViewById(rootView, id);
      if (radioCloseDevMode == null) {
        break missingId;
      }

      id = R.id.radio_drn_gray_off;
      RadioButton radioDrnGrayOff = ViewBindings.findChildViewById(rootView, id);
      if (radioDrnGrayOff == null) {
        break missingId;
      }

      id = R.id.radio_drn_gray_online;
      RadioButton radioDrnGrayOnline = ViewBindings.findChildViewById(rootView, id);
      if (radioDrnGrayOnline == null) {
        break missingId;
      }

      id = R.id.radio_drn_gray_test;
      RadioButton radioDrnGrayTest = ViewBindings.findChildViewById(rootView, id);
      if (radioDrnGrayTest == null) {
        break missingId;
      }

      id = R.id.radio_drn_root_local;
      RadioButton radioDrnRootLocal = ViewBindings.findChildViewById(rootView, id);
      if (radioDrnRootLocal == null) {
        break missingId;
      }

      id = R.id.radio_drn_root_manual;
      RadioButton radioDrnRootManual = ViewBindings.findChildViewById(rootView, id);
      if (radioDrnRootManual == null) {
        break missingId;
      }

      // Every radio button was already looked up directly from rootView. So looking up the groups
      // after them follows only the naming order and does not depend on where a group sits in the
      // tree.
      id = R.id.radio_group_apollo_path;
      RadioGroup radioGroupApolloPath = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupApolloPath == null) {
        break missingId;
      }

      id = R.id.radio_group_dev_mode;
      RadioGroup radioGroupDevMode = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDevMode == null) {
        break missingId;
      }

      id = R.id.radio_group_drn_gray;
      RadioGroup radioGroupDrnGray = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDrnGray == null) {
        break missingId;
      }

      id = R.id.radio_group_drn_root;
      RadioGroup radioGroupDrnRoot = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDrnRoot == null) {
        break missingId;
      }

      id = R.id.radio_group_hummer_root;
      RadioGroup radioGroupHummerRoot = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupHummerRoot == null) {
        break missingId;
      }

      id = R.id.radio_group_omega_path;
      RadioGroup radioGroupOmegaPath = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupOmegaPath == null) {
        break missingId;
      }

      id = R.id.radio_hummer_root_local;
      RadioButton radioHummerRootLocal = ViewBindings.findChildViewById(rootView, id);
      if (radioHummerRootLocal == null) {
        break missingId;
      }

      id = R.id.radio_hummer_root_manual;
      RadioButton radioHummerRootManual = ViewBindings.findChildViewById(rootView, id);
      if (radioHummerRootManual == null) {
        break missingId;
      }

      id = R.id.radio_hummer_root_remote;
      RadioButton radioHummerRootRemote = ViewBindings.findChildViewById(rootView, id);
      if (radioHummerRootRemote == null) {
        break missingId;
      }

      id = R.id.radio_omega_upload_online;
      RadioButton radioOmegaUploadOnline = ViewBindings.findChildViewById(rootView, id);
      if (radioOmegaUploadOnline == null) {
        break missingId;
      }

      id = R.id.radio_omega_upload_test;
      RadioButton radioOmegaUploadTest = ViewBindings.findChildViewById(rootView, id);
      if (radioOmegaUploadTest == null) {
        break missingId;
      }

      id = R.id.radio_open_dev_mode;
      RadioButton radioOpenDevMode = ViewBindings.findChildViewById(rootView, id);
      if (radioOpenDevMode == null) {
        break missingId;
      }

      // These are the last two lookups. If either is null the whole binding fails even though
      // every other view was found, because the construction below needs all 34.
      id = R.id.spinner_config;
      Spinner spinnerConfig = ViewBindings.findChildViewById(rootView, id);
      if (spinnerConfig == null) {
        break missingId;
      }

      id = R.id.spinner_osim_config;
      Spinner spinnerOsimConfig = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOsimConfig == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. The root's type is checked by this cast and
      // nowhere earlier.
      return new DialogHostConfigForTestBinding((ScrollView) rootView, btnConfirm,
          editDrnRootPath, editDrnRootPathPort, editH5Url, editHummerRootPath,
          editHummerRootPathPort, editKopHttpHost, editKopKey, editKopSec, editOsim, editPushHost,
          editPushPort, radioApolloUploadOnline, radioApolloUploadTest, radioCloseDevMode,
          radioDrnGrayOff, radioDrnGrayOnline, radioDrnGrayTest, radioDrnRootLocal,
          radioDrnRootManual, radioGroupApolloPath, radioGroupDevMode, radioGroupDrnGray,
          radioGroupDrnRoot, radioGroupHummerRoot, radioGroupOmegaPath, radioHummerRootLocal,
          radioHummerRootManual, radioHummerRootRemote, radioOmegaUploadOnline, radioOmegaUploadTest,
          radioOpenDevMode, spinnerConfig, spinnerOsimConfig);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package:id/name form, so a missing edit_push_port gives a message ending in
    // id/edit_push_port.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lacks a view fails at bind time with the view named,
    // rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
