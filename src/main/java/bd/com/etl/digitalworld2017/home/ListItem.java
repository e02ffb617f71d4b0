/*
 * Home list entry contract: getViewType selects the ViewHolderFactory holder, which bindViewHolder
 * then fills.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public interface ListItem {
    public int getViewType();
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context);
}
