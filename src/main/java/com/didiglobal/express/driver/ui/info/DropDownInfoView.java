/*
 * Shows one stored message as a banner that slides down from the top of its parent, with the title
 * and summary taken from the message's parsed content. The banner leaves in one of three ways: the
 * ten-second timer fires, the drag bar is dragged up or tapped quickly, or a click opens the
 * landing page. The constructor inflates and binds the view and registers a detach listener. Every
 * removal path therefore ends in the controller's unlock, which frees the slot for the next
 * message. show attaches the view, starts the entry slide and arms the single auto-dismiss timer
 * on this view's own Handler.
 */
package com.didiglobal.express.driver.ui.info;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.ui.support.AnimationAdapter;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.StringUtil;

public class DropDownInfoView implements InfoUI {
    /**
     * Ten seconds after show, the timer slides the banner out, but only if it is still on screen
     * by then.
     */
    public final static long autoDismissDelayMs = 10000;
    public Context context;
    public View view;
    public InfoEntity info;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this view, so that
     * thread must have one; the auto-dismiss task runs there.
     */
    public final Handler handler = new Handler();

    public DropDownInfoView(final Context context, final InfoEntity info) {
        this.context = context;
        // Inflated without a parent, so the layout's root params are ignored and the size comes
        // from the params passed in show.
        view = LayoutInflater.from(context).inflate(R.layout.layout_drop_down_info, null);
        this.info = info;
        bindContent();
        // The lock is released on detach rather than in dismiss, so it is freed however the view
        // leaves the window, including when the activity itself goes away.
        view.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public boolean isShowing() {
        // isShown is false once the view is removed, and also while any ancestor is not visible.
        return view.isShown();
    }

    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {}

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Clears the controller's lock and current UI and schedules its idle notification half
            // a second later.
            InfoUIController.getInstance().unlock();
        }
    };

    @Override
    public boolean show(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width fills the parent and height wraps the content, so the banner covers only its own
        // height at the top of the decor view.
        parent.addView(view, layoutParams);
        animateIn();
        scheduleAutoDismiss();
        NotifyCenterManagerUtil.notifyReachMsgExpose(info);
        // The view is reported as attached whenever addView returns normally.
        return true;
    }

    @Override
    public void dismiss() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final void normalizeLandingPage(InfoWrapper.Content content) {
        String[] strings = content.landingPage.split(":");
        //begin with http or https or hummer or native
        //if not , add prefix
        switch (strings[0]) {
            case "hummer":
            case "native":
            case "http":
            case "https":
                return;
            default:
                // Rewrites the shared content object in place, so a later click normalizes the
                // already rewritten value.
                content.landingPage = buildLandingUrl(content.landingPage);
                return;

        }
    }

    public final void bindContent() {
        // Content comes from the "content" object of the message JSON. A missing or unparsable
        // object gives null, and then the layout keeps its defaults with no click or drag
        // handling.
        InfoWrapper infoWrapper = new InfoWrapper(info);
        final InfoWrapper.Content content = infoWrapper.getContent();
        if (content == null) {
            return;
        }
        // The banner is clickable only when the click flag is exactly 1 and a landing page is
        // present.
        if (content.click == 1 && !TextUtils.isEmpty(content.landingPage)) {
            view.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (content.landingPage == null) {
                        return;
                    }
                    // Order matters. The click is reported with the raw landing page still in
                    // place, the URL is then normalized and opened, the message is marked read by
                    // sid, and finally the view is removed, which triggers unlock through detach.
                    NotifyCenterManagerUtil.notifyReachMsgClick(info);
                    normalizeLandingPage(content);
                    RouteUtils.INSTANCE.openUrl(context, content.landingPage, null);
                    InfoManager.getInstance().markInfoRead(info.sid);
                    dismiss();
                }
            });
        }
        // Each text view is made visible only when its field is non-empty, and its text is
        // rendered as HTML-styled spans.
        if (!TextUtils.isEmpty(content.title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(StringUtil.toHtmlSpanned(content.title));
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content.summary)) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(StringUtil.toHtmlSpanned(content.summary));
            view.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        }
        // A new listener instance per banner holds the gesture's start position and time.
        view.findViewById(R.id.drag_bar).setOnTouchListener(new DragBarTouchListener());
    }

    public final void animateIn() {
        // The Y delta runs from -1 to 0 of the view's own height, so the banner starts fully above
        // its resting place and slides down into it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        // clearAnimation cancels any slide still running before the new one is set.
        view.clearAnimation();
        view.setAnimation(animation);
        //overshoots slightly, then settles at the final position
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Worked values: an input of 0.2 gives 0.7, 0.5 gives 0.95, and both 0.7 and 0.9
                // give 1.0. A value of 1.05 puts the banner 5% of its height below rest.
                if (input < 0.3) {
                    return (float) (input * 3.5);
                } else if (input < 0.6) {
                    return (float) (1.05 - input * 0.2);
                } else if (input < 0.8) {
                    return (float) (0.99 + (input - 0.6) * 0.1);
                } else if (input < 1) {
                    return (float) (1.01 - (input - 0.8) * 0.1);
                } else {
                    return 1;
                }
            }
        };
        animation.setInterpolator(interpolator);
        // The slide lasts 300 ms.
        animation.setDuration(300);
        animation.start();
    }

    public void animateOut() {
        // Slides from rest to one full height above, the reverse of the entry slide.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        view.clearAnimation();
        view.setAnimation(animation);
        // The view is removed only when the slide ends, so it stays attached and the lock stays
        // held for those 300 ms.
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        animation.setDuration(300);
        animation.start();
    }

    public final void scheduleAutoDismiss() {
        // Clearing every pending callback on this handler first keeps only one dismiss timer
        // pending, even if show runs again.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer does nothing if a click or drag has already removed the banner.
                if (view.isShown()) {
                    animateOut();
                }
            }
        }, autoDismissDelayMs);
    }

    public final String buildLandingUrl(String landingPage) {
        // Paths containing that segment get a fixed host prefix. All others are joined to the
        // environment's H5 host with a slash.
        if (landingPage.contains("g/common-driver")) {
            return "https://page.example/" + landingPage;
        } else {
            return Env.getH5Host() + "/" + landingPage;
        }
    }

    public class DragBarTouchListener implements View.OnTouchListener {
        public float touchDownY;
        public float rawY;
        /**
         * Holds the finger's raw Y minus its down position, clamped to zero or less while moving.
         */
        public float dragOffset;
        public long touchDownTime;

        //dragging follows the finger upwards only; releasing above the start or after a quick tap dismisses
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getRawY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawY = event.getRawY();
                    dragOffset = rawY - touchDownY;
                    // A positive offset means the finger is below where it started, so clamping to
                    // 0 lets the banner move up but never down.
                    if (dragOffset > 0) {
                        dragOffset = 0;
                    }
                    // setY is absolute within the parent, so this assumes the banner rests at y =
                    // 0.
                    view.setY(dragOffset);
                    break;
                case MotionEvent.ACTION_UP:
                    rawY = event.getRawY();
                    dragOffset = rawY - touchDownY;
                    // Releasing 40 px above the down point gives -40 and slides out. Releasing at
                    // or below it slides out only when under 500 ms have passed since the touch
                    // began. Otherwise the banner stays where the last move left it.
                    if (dragOffset < 0) {
                        animateOut();
                    } else {
                        long timeDelta = System.currentTimeMillis() - touchDownTime;
                        if (timeDelta < 500) {
                            animateOut();
                        }
                    }
                    break;
            }
            // Returning true for every event, ACTION_DOWN included, keeps the whole gesture on the
            // drag bar.
            return true;
        }
    }
}
