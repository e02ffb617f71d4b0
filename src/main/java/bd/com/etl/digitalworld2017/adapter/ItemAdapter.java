/*
 * Drives a RecyclerView that mixes row types and hands all per-row work to the ListItem objects.
 * getItemViewType asks each item for its type, ViewHolderFactory builds a holder for that type,
 * and onBindViewHolder lets the item fill the holder using the stored Context.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import bd.com.etl.digitalworld2017.home.ListItem;
import bd.com.etl.digitalworld2017.home.ViewHolderFactory;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ListItem> items;
    private Context context;

    public ItemAdapter(Context context, List<ListItem> items){
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, context);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
