// Stand-in for multiprogressbar's MultiProgressBar: a bar of steps (as in stories) with a current
// step that next() and previous() move, telling the listener. The stand-in does not animate, so a
// step only changes when the caller moves it.
package com.genius.multiprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MultiProgressBar extends View {

    private ProgressStepChangeListener listener;
    private int stepsCount = 1;
    private int currentStep;

    public MultiProgressBar(Context context) {
        super(context);
    }

    public MultiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ProgressStepChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressStepsCount(int progressSteps) {
        stepsCount = Math.max(1, progressSteps);
        currentStep = 0;
        invalidate();
    }

    public void next() {
        if (currentStep < stepsCount - 1) {
            moveTo(currentStep + 1);
        }
    }

    public void previous() {
        if (currentStep > 0) {
            moveTo(currentStep - 1);
        }
    }

    private void moveTo(int step) {
        currentStep = step;
        invalidate();
        if (listener != null) {
            listener.onProgressStepChange(step);
        }
    }

    public interface ProgressStepChangeListener {

        void onProgressStepChange(int newStep);
    }
}
