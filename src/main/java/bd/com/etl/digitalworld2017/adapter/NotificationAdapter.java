/*
 * Lists event notifications, each with a title, a message and a formatted show time. The adapter
 * keeps its own list, which setNotifications replaces. Each row is a NotificationHolder, and a tap
 * reports the row position to the NotificationClickListener given to the constructor.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.EventNotification;
import bd.com.etl.digitalworld2017.util.DateFormatter;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<EventNotification> notifications;
    private NotificationHolder.NotificationClickListener listener;

    public NotificationAdapter(NotificationHolder.NotificationClickListener listener){
        this.listener = listener;
        this.notifications = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.notification_list_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NotificationHolder)holder).bind(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    /**
     * A null or empty list is ignored, so the notifications already shown stay; otherwise the list
     * is replaced and all rows are redrawn.
     */
    public void setNotifications(ArrayList<EventNotification> newNotifications){
        if(newNotifications != null && newNotifications.size() > 0){
            notifications.clear();
            notifications.addAll(newNotifications);
            notifyDataSetChanged();
        }
    }

    public static class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private NotificationClickListener listener;
        private ImageView image;
        private TextView title, message, time;

        public NotificationHolder(View itemView, NotificationClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgNotif);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.message = itemView.findViewById(R.id.txtVenue);
            this.time = itemView.findViewById(R.id.txtTime);
            itemView.setOnClickListener(this);
        }

        /**
         * The show time is passed unchanged to DateFormatter.formatFullDate. No image is set here,
         * so imgNotif always shows what the layout defines.
         */
        private void bind(EventNotification notification){
            if(notification != null){
                title.setText(notification.getTitle());
                message.setText(notification.getMessage());
                time.setText(DateFormatter.formatFullDate(notification.getShowtime()));
            }
        }

        /**
         * The listener gets only the position, read at tap time; it is -1 if the row is being
         * removed.
         */
        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface NotificationClickListener{
            public void onItemClick(int position);
        }

    }
}
