/*
 * Lists ExpoZone titles in a RecyclerView using zone_list_row. setZones copies a list in, and
 * onCreateViewHolder gives each row holder the shared listener. A tap reports the int from getAdapterPosition() to
 * ZoneItemListener.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.ExpoZone;

import java.util.ArrayList;

public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<ExpoZone> zones;
  private ZoneAdapterListeners.ZoneItemListener listener;

  public ZoneAdapter(ZoneAdapterListeners.ZoneItemListener listener) {
    this.listener = listener;
    this.zones = new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ZoneAdapterListeners(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.zone_list_row, parent, false), listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ZoneAdapterListeners) holder).bind(zones.get(position));
  }

  @Override
  public int getItemCount() {
    return zones != null ? zones.size() : 0;
  }

  /**
   * Null or empty input keeps the current rows. Otherwise they are replaced by a copy and redrawn.
   */
  public void setZones(ArrayList<ExpoZone> zones) {
    if (zones != null && zones.size() > 0) {
      this.zones.clear();
      this.zones.addAll(zones);
      notifyDataSetChanged();
    }
  }

  /**
   * Holds only the title view; the whole row is the click target.
   */
  public static class ZoneAdapterListeners extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ZoneItemListener listener;
    private TextView titleView;

    public ZoneAdapterListeners(View itemView, ZoneItemListener listener) {
      super(itemView);
      this.listener = listener;
      titleView = itemView.findViewById(R.id.txtZoneTitle);
      itemView.setOnClickListener(this);
    }

    private void bind(ExpoZone zone) {
      // A null entry skips the update, so a recycled row keeps the title it showed before.
      if (zone != null) {
        titleView.setText(zone.getTitle());
      }
    }

    @Override
    public void onClick(View v) {
      // Without a listener, a tap does nothing.
      if (listener != null) {
        listener.onZoneClick(getAdapterPosition());
      }
    }

    public interface ZoneItemListener {
      void onZoneClick(int position);
    }
  }
}
