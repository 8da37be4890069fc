/*
 * Rolls a number shown in this TextView from a start value to an end value with a ValueAnimator,
 * keeping any text around the number when the value came from setNumber. Callers first fix the
 * range through setNumber, setEndNumber, animateToInt, animateToFloat or setRange, which fill
 * startValue, endValue and animationType, and then call start. While currentNumber is set, each
 * frame swaps the number inside it for the animated value and applies spanNumSize(3); otherwise
 * only the formatted number is shown. An exception in any frame shows fallbackText and cancels the
 * animation.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.universal.pay.biz.util.UniversalNumberUtil;
import com.didi.universal.pay.sdk.util.UnipayTextUtil;

import java.text.DecimalFormat;

public class RollNumberTextView extends AppCompatTextView {
    private long duration = 500;
    /**
     * 1代表int 2代表float
     */
    private int animationType = 1;
    private float startValue;
    private float endValue;
    private String endNumber;
    /**
     * Null until setNumber runs; after that it holds the comma-free full text and is rewritten on
     * every frame, so the next frame's extractNumber finds the previous frame's value.
     */
    private String currentNumber = null;
    /**
     * Shown when a frame throws; it stays null if setNumber was never called.
     */
    private CharSequence fallbackText = null;

    public RollNumberTextView(Context context) {
        this(context, null);
    }

    public RollNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public RollNumberTextView setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    /**
     * Any animationType other than 1 takes the float path.
     */
    public void start() {
        if (animationType == 1) {
            animateInt();
        } else {
            animateFloat();
        }
    }

    private void animateFloat() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        // endNumber is set only by setNumber; without it the end text comes from the float, e.g.
        // endValue 12 gives "12.0", which contains "." and so is later shown as "12.00".
        final String endText = endNumber != null ? endNumber : String.valueOf(endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if (currentNumber != null) {
                        // The last frame is found by comparing the float strings of endValue and
                        // the animated value; only then is the exact end text formatted, while
                        // earlier frames go through UnipayTextUtil.valueOf.
                        if (("" + endValue).equalsIgnoreCase(animation.getAnimatedValue().toString())) {
                            if (endText.contains(".")) {
                                // formatFloat groups thousands and keeps two decimals, e.g.
                                // "1234.5" becomes "1,234.50".
                                currentNumber = currentNumber.replace(UniversalNumberUtil.extractNumber(currentNumber), formatFloat(endText));
                            } else {
                                currentNumber = currentNumber.replace(UniversalNumberUtil.extractNumber(currentNumber), formatInt(endText));
                            }
                            UniversalNumberUtil numberUtil = new UniversalNumberUtil(currentNumber);
                            numberUtil.spanNumSize(3);
                            setText(numberUtil);
                        } else {
                            currentNumber = currentNumber.replace(UniversalNumberUtil.extractNumber(currentNumber), UnipayTextUtil.valueOf(Float.parseFloat(animation.getAnimatedValue().toString())));
                            UniversalNumberUtil numberUtil = new UniversalNumberUtil(currentNumber);
                            numberUtil.spanNumSize(3);
                            setText(numberUtil);
                        }
                    } else {
                        if (("" + endValue).equalsIgnoreCase(animation.getAnimatedValue().toString())) {
                            if (endText.contains(".")) {
                                setText(formatFloat(endText));
                            } else {
                                setText(formatInt(endText));
                            }
                        } else {
                            setText(UnipayTextUtil.valueOf(Float.parseFloat(animation.getAnimatedValue().toString())));
                        }
                    }
                } catch (Exception e) {
                    setText(fallbackText);
                    animation.cancel();
                }
            }
        });
        valueAnimator.start();
    }

    private void animateInt() {
        // Both bounds are cast to int, which truncates toward zero, e.g. 9.8 becomes 9.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if (currentNumber != null) {
                        String shownNumber = animation.getAnimatedValue().toString();
                        // currentNumber keeps the ungrouped frame value so the next frame's
                        // extractNumber can match it; grouping commas are added only to the
                        // displayed copy, e.g. 1234 shows as "1,234".
                        currentNumber = currentNumber.replace(UniversalNumberUtil.extractNumber(currentNumber), shownNumber);
                        UniversalNumberUtil numberUtil = new UniversalNumberUtil(currentNumber.replace(shownNumber, formatInt(shownNumber)));
                        numberUtil.spanNumSize(3);
                        setText(numberUtil);
                    } else {
                        setText(formatInt(animation.getAnimatedValue().toString()));
                    }
                } catch (Exception e) {
                    setText(fallbackText);
                    animation.cancel();
                }
            }
        });
        valueAnimator.start();
    }

    public RollNumberTextView setNumber(CharSequence text) {
        // Commas are stripped so the extracted number parses; fallbackText keeps the caller's
        // original text.
        currentNumber = text.toString().replace(",", "");
        fallbackText = text;
        String endNumber = UniversalNumberUtil.extractNumber(currentNumber);
        // A text with no number in it is rejected before any range is set.
        if (TextUtils.isEmpty(endNumber)) {
            throw new RuntimeException("endNumber connot be null");
        }
        this.endNumber = endNumber;
        if (endNumber.contains(".")) {
            return setEndNumber(endNumber);
        } else {
            return setEndNumber(endNumber);
        }
    }

    public RollNumberTextView setEndNumber(String endNumber) {
        if (TextUtils.isEmpty(endNumber)) {
            throw new RuntimeException("endNumber connot be null");
        } else {
            endNumber = endNumber.replace(",", "");
            // The presence of a decimal point picks the float or int path; Integer.parseInt throws
            // NumberFormatException for digits beyond int range.
            if (endNumber.contains(".")) {
                int targetLength = endNumber.split("\\.")[1].length();
                return animateToFloat(Float.parseFloat(endNumber));
            } else {
                return animateToInt(Integer.parseInt(endNumber));
            }
        }
    }

    public RollNumberTextView animateToInt(int endNumber) {
        // The start value is read from what the view shows now, so repeated calls roll on from the
        // last displayed number; with empty text the start equals the end and nothing visibly
        // moves.
        String currentText = getText().toString().replace(",", "");
        if (TextUtils.isEmpty(currentText)) {
            currentText = endNumber + "";
        }
        // A decimal in the current text forces the float animation even though the target is an
        // int.
        if (currentText.contains(".")) {
            return setFloatToInt(Float.parseFloat(UniversalNumberUtil.extractNumber(currentText)), endNumber);
        } else {
            return setIntRange(Integer.parseInt(UniversalNumberUtil.extractNumber(currentText)), endNumber);
        }
    }

    public RollNumberTextView animateToFloat(float endNumber) {
        String currentText = getText().toString().replace(",", "");
        if (TextUtils.isEmpty(currentText)) {
            currentText = endNumber + "";
        }
        // The float path is used whatever the current text looks like.
        return setFloatRange(Float.parseFloat(UniversalNumberUtil.extractNumber(currentText)), endNumber);
    }

    public RollNumberTextView setRange(String startNumber, String endNumber) {
        String plainStart = startNumber.replace(",", "");
        endNumber = endNumber.replace(",", "");
        if (TextUtils.isEmpty(startNumber)) {
            throw new RuntimeException("startNumber connot be null");
        }
        if (TextUtils.isEmpty(endNumber)) {
            throw new RuntimeException("endNumber connot be null");
        }
        // The end value decides first: a decimal end uses floats, a decimal start with an int end
        // uses setFloatToInt, and two ints use the int path.
        if (endNumber.contains(".")) {
            return setFloatRange(Float.parseFloat(plainStart), Float.parseFloat(endNumber));
        } else if (startNumber.contains(".")) {

            return setFloatToInt(Float.parseFloat(plainStart), Integer.parseInt(endNumber));
        } else {
            return setIntRange(Integer.parseInt(plainStart), Integer.parseInt(endNumber));
        }
    }

    public RollNumberTextView setIntRange(int startNumber, int endNumber) {
        animationType = 1;
        this.startValue = startNumber;
        this.endValue = endNumber;
        // Values under 1 apart snap the start to the end so no roll is shown; gaps up to 5, e.g.
        // 10 to 13, reset the duration to 500 ms, overriding an earlier setDuration.
        if (Math.abs(endValue - startValue) < 1) {
            this.startValue = endValue;
        } else if (Math.abs(endValue - startValue) <= 5) {
            this.setDuration(500);
        }
        return this;
    }

    /**
     * Unlike setIntRange, the float setters leave the start and duration untouched.
     */
    public RollNumberTextView setFloatRange(float startNumber, float endNumber) {
        animationType = 2;
        this.startValue = startNumber;
        this.endValue = endNumber;
        return this;
    }

    public RollNumberTextView setFloatToInt(float startNumber, int endNumber) {
        animationType = 2;
        this.startValue = startNumber;
        this.endValue = endNumber;
        return this;
    }

    /**
     * The ",###" pattern groups thousands and drops decimals, rounding half-even by default, e.g.
     * "1234567" gives "1,234,567" and "12.5" gives "12".
     */
    private static String formatInt(String number) {
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(Double.parseDouble(number));
    }

    public static String formatFloat(String number) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern(",##0.00");
        return decimalFormat.format(Double.parseDouble(number));
    }
}
