/*
 * Wraps any View as a RecyclerView holder with no extra state.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public GenericViewHolder(V itemView) {
        super(itemView);
    }
}
