/*
 * Builds and shows the dialog for a failed face comparison. The choice is made in a fixed order:
 * non-empty appeal info always gives the appeal dialog, whatever the failure code. Otherwise, code
 * 100001 highlights the user's name inside the server message, and code 100004 shows a
 * system-error title with no message. Every exit path reports "59" and finishes the activity with
 * a failed result built from the code.
 */
package com.didichuxing.diface.biz.bioassay;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.appeal.AppealLauncher;
import com.didichuxing.diface.appeal.AppealParam;
import com.didichuxing.diface.appeal.ILogInterface;
import com.didichuxing.diface.biz.bioassay.fpp.DFBioassayFailedAct;
import com.didichuxing.diface.core.DiFaceFacade;

import java.util.HashMap;

public class ShowCompareFailedDialog {

    public static void showCompareFailed(final DFBaseAct activity, final int failedCode, String msg,
                                          final AppealParam appealParam) {
        CharSequence message = msg;
        int title = R.string.df_bi_failed_act_compare_failed_title;
        boolean needAppeal = false;
        // Appeal info is checked first, so it takes priority over every failure code.
        if (!TextUtils.isEmpty(appealParam.getAppealInfo())) {
            title = R.string.df_bi_failed_act_id_recognize_failed_title;
            msg = activity.getString(R.string.df_face_notify_dialog_need_appeal_msg);
            message = msg;
            needAppeal = true;
        } else if (failedCode == 100001) {
            String name = appealParam.name;
            if (!TextUtils.isEmpty(name) && msg.contains(name)) {
                // 设置高亮
                Spannable span = new SpannableString(msg);
                // Only the first occurrence of the name is coloured. For example, a name of length
                // 2 found at index 5 is coloured over characters 5 to 7.
                int index = msg.indexOf(name);
                span.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.df_orange)), index, index + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                message = span;
            }
        } else if (failedCode == 100004) {
            title = R.string.df_bi_failed_act_system_error_title;
            // An empty message makes FaceNotifyDialog hide the message view, so only the title is
            // shown.
            msg = "";
            message = msg;
        }

        final FaceNotifyDialog dialog = new FaceNotifyDialog(activity, title);
        dialog.setMessage(message);
        if (needAppeal) {
            dialog.setPrimaryButton(R.string.df_goto_appeal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    DiFaceFacade.getInstance().reportEvent("58");
                    // The activity is finished before the appeal flow starts, so the appeal flow
                    // is not stacked on top of this failed screen.
                    activity.finish();

                    // 去申诉
                    AppealLauncher.difaceStart(activity, appealParam, new ILogInterface() {
                        @Override
                        public void log(String name, HashMap<String, Object> map, HashMap<String, Object> publicMap) {
                            DiFaceFacade.getInstance().reportEventWithParams(name, map, publicMap);
                        }
                    });
                }
            }).setSecondaryButton(R.string.df_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 退出
                    reportAndExit(activity, failedCode);
                }
            });
        } else {
            // Without an appeal there is a single acknowledge button, and it always exits.
            dialog.setPrimaryButton(R.string.df_I_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    reportAndExit(activity, failedCode);
                }
            });
        }
        dialog.show();
    }

    /**
     * Reports "59" and then finishes with the result that DFBioassayFailedAct builds from the
     * failure code.
     */
    private static void reportAndExit(DFBaseAct activity, int failedCode) {
        DiFaceFacade.getInstance().reportEvent("59");
        activity.finishWithResult(DFBioassayFailedAct.createFailedResult(failedCode));
    }
}
