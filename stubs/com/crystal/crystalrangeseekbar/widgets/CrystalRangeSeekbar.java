// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar: a bar from 0 to 100 with two thumbs,
// the selected minimum and maximum (whole numbers). apply() puts the thumbs at the start values;
// a touch moves the nearer thumb to the touched point. The listener hears each change, and once
// when it is set.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private final float minValue = 0f;
    private final float maxValue = 100f;
    private float minStartValue = minValue;
    private float maxStartValue = maxValue;
    private float selectedMin = minValue;
    private float selectedMax = maxValue;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    /**
     * Attributes in attrs are ignored here, unlike the library, which reads the bar's settings
     * from them, so the range stays 0 to 100.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Where apply() puts the minimum thumb. */
    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Where apply() puts the maximum thumb. */
    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public void apply() {
        float low = clamp(Math.min(minStartValue, maxStartValue));
        float high = clamp(Math.max(minStartValue, maxStartValue));
        setSelected(low, high);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public Number getSelectedMinValue() {
        return Math.round(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return Math.round(selectedMax);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float value = clamp(minValue + event.getX() / getWidth() * (maxValue - minValue));
            if (Math.abs(value - selectedMin) <= Math.abs(value - selectedMax)) {
                setSelected(Math.min(value, selectedMax), selectedMax);
            } else {
                setSelected(selectedMin, Math.max(value, selectedMin));
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
            return true;
        }
        return false;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private void setSelected(float low, float high) {
        selectedMin = low;
        selectedMax = high;
        // The stub has no onDraw, so this redraws nothing, while the library draws the bar and its
        // two thumbs.
        invalidate();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
