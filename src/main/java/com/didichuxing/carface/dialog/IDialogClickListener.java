/*
 * Callback pair through which a dialog reports confirm and cancel, each passing the dialog itself.
 * The nested adapter does nothing for either, so callers override only the one they need.
 */
package com.didichuxing.carface.dialog;

public interface IDialogClickListener {

    void onConfirm(AbsDialog dialog);

    void onCancel(AbsDialog dialog);

    class IDialogClickListenerAdapter implements IDialogClickListener {

        @Override
        public void onConfirm(AbsDialog dialog) {
            // no op
        }

        @Override
        public void onCancel(AbsDialog dialog) {
            // no op
        }
    }

}
