/*
 * Shows QuoteItem entries in a RecyclerView: each new holder wraps a fresh QuoteRowView, and
 * binding looks up the item at the position and hands it to that row's bind.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuoteItem> items;

    int columnCount = 3;

    private final Context context;

    public ItemAdapter(Context mContext,List<QuoteItem> items) {
        this.items = items;
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenericViewHolder<>(new QuoteRowView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteItem item = getItem(position);
        // The cast holds because onCreateViewHolder only ever builds QuoteRowView holders.
        QuoteRowView view  = (QuoteRowView) holder.itemView;

        view.bind(item);
    }

    public QuoteItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
