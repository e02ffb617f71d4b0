/*
 * Lists MoreMenu entries, each with an icon resource, a title and an optional count badge. Entries
 * reach the adapter's own list through setMenuItems. A tap on a row reports its position to the
 * MoreMenuClickListener passed to the constructor.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.MoreMenu;

import java.util.ArrayList;

public class MoreMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MoreMenu> menuItems;
    private Context context;
    private MoreMenuHolder.MoreMenuClickListener listener;

    public MoreMenuAdapter(Context context, MoreMenuHolder.MoreMenuClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.menuItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreMenuHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.more_menu_list_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MoreMenuHolder)holder).bind(menuItems.get(position));
    }

    @Override
    public int getItemCount() {
        return menuItems != null ? menuItems.size() : 0;
    }

    /**
     * A null or empty list is ignored and the current entries stay; otherwise the entries are
     * replaced and every row is redrawn.
     */
    public void setMenuItems(ArrayList<MoreMenu> newMenuItems){
        if(newMenuItems != null && newMenuItems.size() > 0){
            menuItems.clear();
            menuItems.addAll(newMenuItems);
            notifyDataSetChanged();
        }
    }

    public static class MoreMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private MoreMenuClickListener listener;
        private AppCompatImageView icon;
        private TextView title, count;
        private FrameLayout badge;

        public MoreMenuHolder(View itemView, MoreMenuClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.icon = itemView.findViewById(R.id.imgSMenu);
            this.title = itemView.findViewById(R.id.txtSTitle);
            this.badge = itemView.findViewById(R.id.layoutBadge);
            this.count = itemView.findViewById(R.id.txtNotifCount);

            itemView.setOnClickListener(this);
        }

        /**
         * The badge shows only for a positive count: 3 gives a visible badge reading "3", while 0
         * sets it to GONE so it takes no space. The else branch matters because holders are
         * reused, and without it a badge from an earlier row could stay visible.
         */
        private void bind(MoreMenu menu){
            if(menu != null){
                title.setText(menu.getTitle());
                if(menu.getnCount() > 0) {
                    badge.setVisibility(View.VISIBLE);
                    count.setText(String.valueOf(menu.getnCount()));
                }
                else{
                    badge.setVisibility(View.GONE);
                }
                // getImgRes must be a drawable resource id; the icon is set directly, with no
                // asynchronous loading.
                icon.setImageResource(menu.getImgRes());
            }
        }


        /**
         * The position is read when the tap happens, so it matches the row's current place in the
         * adapter, or -1 while the row is being removed.
         */
        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface MoreMenuClickListener{

            public void onItemClick(int position);

        }
    }
}
