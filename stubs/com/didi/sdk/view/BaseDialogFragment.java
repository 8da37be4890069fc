/* Stand-in for the maker's base SDK (com.didi.sdk.view): the dialog fragment base that the card dialogs extend
 * (an androidx DialogFragment; its callers use only DialogFragment's own members). */
package com.didi.sdk.view;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
