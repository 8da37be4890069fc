/*
 * Shows a confirm dialog anchored to the bottom of the screen as a component. onCreate builds the
 * dialog from an inflated layout and from text in a nested bundle, onResume shows it, and
 * onDestroy dismisses it. onCreate must run first, because both of the other calls use the dialog
 * it creates. The listener gets 0 when the confirm button is clicked and 2 when the dialog is
 * dismissed before any confirm. The confirmed flag is the state shared between the click and
 * dismiss handlers.
 */
package com.didi.greatwall.frame.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;
import com.didi.safety.god.frame.R;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.List;

@ServiceProvider(value = Component.class, alias = BottomDialogComponent.NAME)
public class BottomDialogComponent extends AbsComponent {

    /**
     * Shared logger instance used for lifecycle messages.
     */
    public GLogger logger = GLogger.getInstance();

    //组件名称，供frame调用
    public static final String NAME = "BOTTOM_DIALOG";

    //弹窗
    public Dialog dialog;

    //弹窗标题
    public TextView titleView;

    //弹窗内容
    public TextView contentView;

    //确认按钮
    public Button confirmButton;

    //用户是否点击确认按钮
    public boolean confirmed;

    @Override
    public void onCreate(Context context, Bundle params, final ComponentListener listener) {
        logger.info("BOTTOM_DIALOG component onCreate......");
        // Params must carry a nested Bundle under this key, because the title, content and button
        // lookups below read from it without a null check.
        Bundle bundle = params.getBundle("keyBOTTOM_DIALOG");

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.greatwall_bottom_dialog, null);

        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before reporting so that a later dismissal does not also send
                // the cancel code. The click itself does not close the dialog.
                confirmed = true;
                listener.onResult(0, null);
            }
        });
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the inflated layout supply the visible background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The height is half the default display height and the width is the full display width.
        // For example, a 1080x2340 display gives a 1080x1170 dialog.
        layoutParams.height = window.getWindowManager().getDefaultDisplay().getHeight() / 2;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        // Taps outside do not close the dialog, but other dismissals, such as onDestroy or Back,
        // still reach the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //未点击确认按钮就关闭时，通知取消
                if (!confirmed) {
                    // Code 2 signals that the dialog closed without confirmation.
                    listener.onResult(2, null);
                }
            }
        });

        // Only the first element of each list is used. A missing or empty list keeps the layout's
        // default text.
        List<String> title = bundle.getStringArrayList("title");
        List<String> cont = bundle.getStringArrayList("cont");
        List<String> button = bundle.getStringArrayList("button");

        if (title != null && !title.isEmpty()) {
            titleView.setText(title.get(0));
        }

        if (cont != null && !cont.isEmpty()) {
            contentView.setText(cont.get(0));
        }

        if (button != null && !button.isEmpty()) {
            confirmButton.setText(button.get(0));
        }
    }

    @Override
    public void onDestroy() {
        logger.info("BOTTOM_DIALOG component onDestroy......");
        // If the dialog is showing and was not confirmed, this dismissal fires the listener above
        // and reports code 2.
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        // The dialog only appears on resume, not at creation.
        dialog.show();
    }
}
