/*
 * Puts a semi-transparent log panel on top of an activity's content: a text area that collects
 * appended text, above a bar with buttons to drag, clear and close. show and showPanel build a
 * fresh view tree, add it with addContentView and remember its parent, so that hide and hidePanel
 * can remove it; only showPanel and hidePanel update mVisible. write and writeLine append to the
 * text area of the latest build. The drag listener moves the whole panel up and down, kept between
 * the screen top and a bottom limit computed when the panel is built.
 */
package com.didi.onehybrid.log;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LogFloatingView {

    private Activity activity;
    /**
     * Set only by showPanel and hidePanel; show and hide leave it as it is.
     */
    boolean mVisible = false;

    private FrameLayout rootLayout;
    private FrameLayout.LayoutParams rootLayoutParams;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams contentLayoutParams;
    private LinearLayout buttonBar;
    private FrameLayout.LayoutParams buttonBarParams;
    private TextView closeButton;
    private TextView moveButton;
    private TextView clearButton;
    private FrameLayout.LayoutParams editLayoutParams;
    private EditText editText;
    /**
     * Parent the panel was added to, read after addContentView; it is null before showing and
     * after removal, so a repeated hide does nothing.
     */
    private ViewGroup parentView;

    private int maxLines = 10;
    /**
     * A third of screenHeight plus panelMinHeight, so the button bar gets room below the text.
     */
    private int panelHeight;
    private int screenWidth;
    /**
     * Display height minus 50 pixels; dragging keeps the panel's bottom at least panelMinHeight
     * above this value.
     */
    private int screenHeight;
    /**
     * Raw screen Y of the previous touch event, so each move applies only the distance since the
     * last event, not since the press.
     */
    private int lastTouchY;

    /**
     * Position from the last drag, copied into the root layout params margins so that a later
     * layout pass keeps the panel where it was dragged.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Height of the button bar and the gap kept at the bottom while dragging; buildLayout sets it
     * to 100.
     */
    private int panelMinHeight;

    public LogFloatingView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new view tree and points every field at it, so hide removes only the tree
     * from the latest call.
     */
    public void show() {
        buildLayout(this.activity);
        this.activity.addContentView(this.rootLayout, this.rootLayoutParams);
        this.parentView = (ViewGroup) this.rootLayout.getParent();
    }

    /**
     * Does nothing if no panel was added or if it was already removed.
     */
    public void hide() {
        ViewGroup viewGroup = this.parentView;
        if (viewGroup != null && this.rootLayout != null) {
            viewGroup.removeView(this.rootLayout);
            this.parentView = null;
        }
    }

    public void showPanel() {
        if (!this.mVisible) {
            buildLayout(this.activity);
            this.activity.addContentView(this.rootLayout, this.rootLayoutParams);
            this.parentView = (ViewGroup) this.rootLayout.getParent();
            this.mVisible = true;
        }
    }

    public void hidePanel() {
        if (this.mVisible) {
            ViewGroup viewGroup = this.parentView;
            if (viewGroup != null && this.rootLayout != null) {
                viewGroup.removeView(this.rootLayout);
                this.parentView = null;
            }
            this.mVisible = false;
        }
    }

    /**
     * Text written before a panel has been built is dropped, because editText is still null.
     */
    public void writeLine(String msg) {
        write(msg + "\n");
    }

    /**
     * Appends to the EditText of the latest build; each new build starts with an empty text area,
     * so earlier text is not carried over.
     */
    public void write(String msg) {
        EditText editText = this.editText;
        if (editText != null) {
            editText.append(msg);
        }
    }

    /**
     * Screen size is read again on every build. Example: with a display 1920 pixels high,
     * screenHeight is 1870 and panelHeight is 1870 / 3 = 623, plus 100, giving 723.
     */
    private void buildLayout(Activity activity) {
        this.panelMinHeight = 100;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels - 50;
        this.panelHeight = (this.screenHeight / 3) + this.panelMinHeight;
        this.rootLayout = new FrameLayout(activity);
        // The MATCH_PARENT and WRAP_CONTENT sizes are replaced at once by fixed pixel values.
        this.rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.rootLayoutParams.height = this.panelHeight;
        this.rootLayoutParams.width = this.screenWidth;
        this.rootLayout.setLayoutParams(this.rootLayoutParams);
        this.contentLayout = new LinearLayout(activity);
        this.contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical, so the text area sits above the button bar.
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.editText = new EditText(activity);
        this.editLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.editText.setLayoutParams(this.editLayoutParams);
        this.editText.setTextSize(12.0f);
        // With the cursor hidden and focus turned off, the text area cannot be focused or edited
        // from the keyboard, so it works as a read-only log.
        this.editText.setCursorVisible(false);
        this.editText.setFocusable(false);
        this.editText.setFocusableInTouchMode(false);
        // Text starts at the top of the area.
        this.editText.setGravity(Gravity.TOP);
        // An alpha of 120 out of 255 lets the activity show through behind the log.
        this.editText.setBackgroundColor(Color.argb(120, 0, 0, 0));
        this.editText.setTextColor(Color.WHITE);
        // Caps the text area's height at maxLines lines, which is 10.
        this.editText.setMaxLines(this.maxLines);
        this.buttonBar = new LinearLayout(activity);
        this.buttonBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.buttonBarParams.height = this.panelMinHeight;
        this.moveButton = new TextView(activity);
        LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moveParams.leftMargin = 12;
        moveParams.bottomMargin = 12;
        moveParams.topMargin = 2;
        this.moveButton.setText("移动");
        this.moveButton.setTextColor(Color.WHITE);
        this.moveButton.setTextSize(12.0f);
        this.moveButton.setPadding(10, 10, 10, 10);
        this.moveButton.setLayoutParams(moveParams);
        this.moveButton.setBackgroundColor(Color.argb(200, 120, 120, 120));
        // Only the move button starts a drag; touches on the rest of the panel do not move it.
        this.moveButton.setOnTouchListener(new LogPanelOnTouchListener());
        this.buttonBar.addView(this.moveButton);
        this.clearButton = new TextView(activity);
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearParams.leftMargin = 12;
        clearParams.bottomMargin = 12;
        clearParams.topMargin = 2;
        this.clearButton.setText("清空");
        this.clearButton.setTextColor(Color.WHITE);
        this.clearButton.setTextSize(12.0f);
        this.clearButton.setPadding(10, 10, 10, 10);
        this.clearButton.setBackgroundColor(Color.argb(200, 120, 120, 120));
        this.clearButton.setLayoutParams(clearParams);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text area of the latest build.
                if (LogFloatingView.this.editText != null) {
                    LogFloatingView.this.editText.setText("");
                }
            }
        });
        this.buttonBar.addView(this.clearButton);
        this.closeButton = new TextView(activity);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.leftMargin = 12;
        closeParams.bottomMargin = 12;
        closeParams.topMargin = 2;
        this.closeButton.setText("关闭");
        this.closeButton.setTextColor(Color.WHITE);
        this.closeButton.setTextSize(12.0f);
        this.closeButton.setPadding(10, 10, 10, 10);
        this.closeButton.setBackgroundColor(Color.argb(200, 120, 120, 120));
        this.closeButton.setLayoutParams(closeParams);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through hidePanel, so mVisible is reset and showPanel can show the panel
                // again. hide then removes a panel that was opened by show.
                LogFloatingView.this.hidePanel();
                LogFloatingView.this.hide();
            }
        });
        this.buttonBar.addView(this.closeButton);
        this.contentLayout.addView(this.editText);
        this.contentLayout.addView(this.buttonBar);
        this.rootLayout.addView(this.contentLayout, this.contentLayoutParams);
    }

    /**
     * Moves rootLayout vertically by following the finger's raw screen Y, which does not change as
     * the panel itself moves.
     */
    private class LogPanelOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int newBottom;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                LogFloatingView.this.lastTouchY = (int) event.getRawY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Example: lastTouchY 500 and a raw Y of 530 give a yOffset of 30, so a top of 200
                // becomes 230.
                int yOffset = ((int) event.getRawY()) - LogFloatingView.this.lastTouchY;
                int draggedBottom = LogFloatingView.this.rootLayout.getBottom() + yOffset;
                int newRight = LogFloatingView.this.rootLayout.getRight();
                int newTop = yOffset + LogFloatingView.this.rootLayout.getTop();
                // Keep the panel inside the screen while dragging
                if (newTop < 0) {
                    // When the panel is dragged above the screen, top is pinned to 0 and bottom to
                    // the panel height, so the panel keeps its size.
                    draggedBottom = LogFloatingView.this.rootLayout.getHeight() + 0;
                    newTop = 0;
                }
                // Bottom limit example: screenHeight 1870 minus 100 gives 1770; with a panel 723
                // pixels high, top becomes 1047.
                if (draggedBottom > LogFloatingView.this.screenHeight - LogFloatingView.this.panelMinHeight) {
                    newBottom = LogFloatingView.this.screenHeight - LogFloatingView.this.panelMinHeight;
                    draggedBottom = newBottom;
                    newTop = newBottom - LogFloatingView.this.rootLayout.getHeight();
                } else {
                    newBottom = draggedBottom;
                }
                LogFloatingView.this.left = 0;
                LogFloatingView.this.top = newTop;
                LogFloatingView.this.right = newRight;
                LogFloatingView.this.bottom = newBottom;
                // layout moves the view at once for this frame; the margins set below keep that
                // position through the next layout request.
                LogFloatingView.this.rootLayout.layout(0, newTop, newRight, newBottom);
                // Updated only after the move, so the next event's offset is measured from this
                // event.
                LogFloatingView.this.lastTouchY = (int) event.getRawY();
                LogFloatingView.this.rootLayoutParams.setMargins(LogFloatingView.this.left, LogFloatingView.this.top, LogFloatingView.this.right, LogFloatingView.this.bottom);
                LogFloatingView.this.rootLayout.setLayoutParams(LogFloatingView.this.rootLayoutParams);
                LogFloatingView.this.rootLayout.postInvalidate();
            }
            // Returns true for every event, which keeps the move events of the gesture coming to
            // this listener.
            return true;
        }
    }
}
