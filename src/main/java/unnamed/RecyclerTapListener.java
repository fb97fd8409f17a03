package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This is simple tap listener, that listens on taps on item row view of recycler view. This class
 * directly triggers item tapped callback, when user ONLY taps on a view, not if user scrolls a recycler
 * view
 */

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener {

    /**
     * Gesture detector that checks if user has tapped on this view
     */
    GestureDetector gestureDetector;

    /**
     * Listener that is notified when an item is tapped
     */
    private ItemClickListener itemListener;


    public RecyclerTapListener(final Context context, ItemClickListener tapListener){
        this.itemListener = tapListener;

        // Only a single tap-up is reported as true; scrolls and flings return false, so they are
        // not treated as taps.
        this.gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e){
                return  true;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Find the child view under the touch point
        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        final boolean result;
        // A tap is only handled when it lands on a child and a listener is set. Returning true
        // then takes the gesture away from the RecyclerView.
        if (view != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            // getChildPosition gives the adapter position of the tapped child view.
            itemListener.onItemClick(view,recyclerView.getChildPosition(view));
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * This interface represents clicklistener, that will be called when item is clicked
     */
    public interface ItemClickListener{

        /**
         * Will be called when an item view of the recycler view gets tapped
         * @param view that has just been clicked
         * @param position of this view in the recycler view
         */
        public void onItemClick(View view,int position);
    }
}
