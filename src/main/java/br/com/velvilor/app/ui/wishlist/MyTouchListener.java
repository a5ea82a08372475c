/*
 * Turns raw touches on a RecyclerView into per-item left-swipe, right-swipe and tap callbacks.
 * Every event passes through onInterceptTouchEvent to a gesture detector, and then the listener is
 * told an event was intercepted. The detector's fling and confirmed-tap handlers find the child
 * view under the first touch point and its adapter position, then call the listener. Interception
 * is always refused, so the list keeps scrolling and handling its own touches.
 */
package br.com.velvilor.app.ui.wishlist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyTouchListener implements RecyclerView.OnItemTouchListener{

    private final OnTouchActionListener listener;

    private final GestureDetectorCompat gestureDetector;

    public MyTouchListener(Context context, final RecyclerView recyclerView, final OnTouchActionListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Any exception thrown while reading the gesture is printed and swallowed, so the
                // fling is simply ignored and nothing escapes into the touch pipeline.
                try{
                    float diffAbs = Math.abs(e1.getY() - e2.getY());
                    float diff = e1.getX() - e2.getX();

                    // too much vertical movement: not a horizontal swipe
                    if(diffAbs > 250){
                        return false;
                    }

                    // The row is taken from the fling's start point, so a swipe belongs to the
                    // item where the finger went down.
                    final View swipeView = recyclerView.findChildViewUnder(e1.getX(), e1.getY());

                    if (swipeView == null){
                        return false;
                    }

                    // This can be RecyclerView.NO_POSITION while the row is being removed; the
                    // value is passed to the listener unchanged.
                    final int swipePosition = recyclerView.getChildAdapterPosition(swipeView);


                    // Start X must exceed end X by more than 120 px, with horizontal speed over
                    // 200. For example, 400 to 250 gives diff 150, a left swipe, while 250 to 400
                    // gives -150 and takes the right-swipe branch.
                    if (diff > 120 && Math.abs(velocityX) > 200){
                        if(listener != null){
                            listener.onLeftSwipe(swipeView, swipePosition);
                        }

                    }else if (-diff > 120 && Math.abs(velocityX) > 200){
                        if(listener != null){
                            listener.onRightSwipe(swipeView, swipePosition);
                        }
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

                // The fling is reported as unconsumed even after a callback has fired.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child == null){
                    return false;
                }

                final int childAdapterPosition = recyclerView.getChildAdapterPosition(child);

                listener.onClick(child, childAdapterPosition);

                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        // The detector sees events only here, because RecyclerView routes events to onTouchEvent
        // below only after interception returns true.
        gestureDetector.onTouchEvent(e);

        if(listener != null){
            listener.onInterceptTouchEvent();
        }

        // The gesture is never claimed, so the RecyclerView and its rows still handle scrolling
        // and clicks.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // do nothing
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    public interface OnTouchActionListener {

        void onLeftSwipe(View view, int position);

        void onRightSwipe(View view, int position);

        void onClick(View view, int position);

        void onInterceptTouchEvent();
    }
}
