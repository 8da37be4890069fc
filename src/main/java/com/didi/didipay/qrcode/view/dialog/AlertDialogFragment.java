/*
 * A one- or two-button alert dialog fragment whose message, button labels, cancelability and click
 * listener are gathered by the nested Builder and stored on the fragment before any view exists.
 * getRootView later inflates the layout and copies those stored values onto it. Tapping either
 * button first dismisses the dialog and then calls the optional listener's matching method.
 */
package com.didi.didipay.qrcode.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.didipay.R;

public class AlertDialogFragment extends BaseDialogFragment {

  private boolean singleButton;

  private boolean cancel;

  private String message;

  private String leftText;

  private String rightText;

  private DialogClickListener clickListener;

  private View mRootView;

  private TextView messageView;

  private TextView leftButton;

  private TextView rightButton;

  private View buttonDivider;

  @Override
  View getRootView(LayoutInflater inflater, ViewGroup container) {
    // The stored fields are read only here, so values changed after the view is built do not reach
    // the views already shown.
    mRootView = inflater.inflate(R.layout.didipay_dialog_qrpay, container);
    messageView = mRootView.findViewById(R.id.didipay_dialog_qrpay_msg);
    messageView.setText(message);
    leftButton = mRootView.findViewById(R.id.didipay_dialog_qrpay_left);
    leftButton.setText(leftText);
    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissal happens whether or not a listener was supplied; the listener is optional and
        // only checked for null.
        dismiss();
        if (clickListener != null) {
          clickListener.onLeftClick();
        }
      }
    });
    rightButton = mRootView.findViewById(R.id.didipay_dialog_qrpay_right);
    rightButton.setText(rightText);
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (clickListener != null) {
          clickListener.onRightClick();
        }
      }
    });
    buttonDivider = mRootView.findViewById(R.id.didipay_dialog_qrpay_line);

    // In single-button mode only the right button stays, and the divider goes with the left
    // button. The else branch sets VISIBLE explicitly rather than relying on the layout default.
    if (singleButton) {
      leftButton.setVisibility(View.GONE);
      buttonDivider.setVisibility(View.GONE);
    } else {
      leftButton.setVisibility(View.VISIBLE);
      buttonDivider.setVisibility(View.VISIBLE);
    }
    // The stored flag is applied again each time the view is built, which is why the Builder also
    // copies it into the cancel field.
    setCancelable(cancel);
    return mRootView;
  }

  public void setSingleButton(boolean single) {
    singleButton = single;
  }

  /**
   * These setters are private, so the nested Builder, which can reach them, is the only way
   * message and button texts get set.
   */
  private void setMsg(String message) {
    this.message = message;
  }

  private void setLeftText(String leftText) {
    this.leftText = leftText;
  }

  private void setRightText(String rightText) {
    this.rightText = rightText;
  }

  public void setClickListener(DialogClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Until build() runs, values are plain fields. Anything left unset stays false or null, giving a
   * two-button, non-cancelable dialog with null texts and no listener.
   */
  public static class Builder {
    private boolean singleButton;
    private boolean cancel;
    private String message;
    private String leftText;
    private String rightText;
    private DialogClickListener clickListener;

    public Builder setSingleButton(boolean single) {
      singleButton = single;
      return this;
    }

    public Builder setCancel(boolean cancelable) {
      cancel = cancelable;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setLeftText(String leftText) {
      this.leftText = leftText;
      return this;
    }

    public Builder setRightText(String rightText) {
      this.rightText = rightText;
      return this;
    }

    public Builder setClickListener(DialogClickListener clickListener) {
      this.clickListener = clickListener;
      return this;
    }

    public AlertDialogFragment build() {
      AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
      alertDialogFragment.setSingleButton(singleButton);
      // Applied immediately as well, so cancelability holds even before getRootView runs.
      alertDialogFragment.setCancelable(cancel);
      // getRootView re-applies this value, so it has to be kept on the fragment
      alertDialogFragment.cancel = cancel;
      alertDialogFragment.setMsg(message);
      alertDialogFragment.setLeftText(leftText);
      alertDialogFragment.setRightText(rightText);
      alertDialogFragment.setClickListener(clickListener);
      return alertDialogFragment;
    }
  }
}
