/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks, passing the touched
 * child view and its position. A GestureDetector classifies the motion events that
 * onInterceptTouchEvent hands it. A single tap fires onItemClick from there, while a long press
 * fires onItemLongClick from the detector's own callback.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {


    private GestureDetector gestureDetector;
    private ItemClickCallback listener;

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context ctx, final RecyclerView recyclerView, ItemClickCallback itemClickListener) {
        listener = itemClickListener;
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true on tap-up makes the detector's onTouchEvent return true, which is
                // what triggers onItemClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // The child is looked up again from the press location, because the long press
                // arrives through the detector rather than through onInterceptTouchEvent.
                View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childView != null && listener != null) {
                    listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // Because of the short-circuit, events over empty space, or when there is no listener,
        // never reach the detector.
        if (childView != null && listener != null
            && gestureDetector.onTouchEvent(motionEvent)) {
            listener.onItemClick(childView, view.getChildPosition(childView));

        }
        // Always returns false, so the RecyclerView and its children still receive every touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Do Nothing
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        // Do Nothing
    }
}
