/*
 * Lists expo zones built from a string resource and lets the user pick one or reset the filter,
 * reporting the choice to a ZoneFilterListener. onCreateDialog wires the RecyclerView and a
 * ZoneAdapter, then loadZones parses the resource into ExpoZone objects and hands them to the
 * adapter. The adapter reports a tapped row's position to onZoneClick, which looks that position
 * up in the same list.
 */
package bd.com.etl.digitalworld2017.c;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.ZoneAdapter;
import bd.com.etl.digitalworld2017.model.ExpoZone;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class ZoneFilterDialog extends DialogFragment implements View.OnClickListener, ZoneAdapter.ZoneAdapterListeners.ZoneItemListener
{
	private RecyclerView zoneList;
	private Button resetButton;
	private ZoneFilterListener listener;
	private ZoneAdapter adapter;
	private ImageButton closeButton;
	/**
	 * This is the same list handed to the adapter, so adapter positions index into it.
	 */
	private ArrayList<ExpoZone> zones;	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.zone_filter_layout, null);		
		
		closeButton = view.findViewById(R.id.bt_close);		
		resetButton = view.findViewById(R.id.btnReset);
		
		closeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		zoneList = view.findViewById(R.id.rvZone);		
		
		builder.setView(view);		
		
		zones = new ArrayList<>();		
		
		zoneList.setHasFixedSize(true);
		zoneList.setLayoutManager(new LinearLayoutManager(getActivity()));
		zoneList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#DEDEDE")).sizeResId(R.dimen.divider_size).marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin).build());
		adapter = new ZoneAdapter(this);
		zoneList.setAdapter(adapter);
		
		loadZones();
		
		return builder.create();
	}
	
	private void loadZones()
	{
		String[] zoneArray = getResources().getStringArray(R.array.zones);
		
		for (int i = 0; i < zoneArray.length; i++)
		{
			ExpoZone zone = new ExpoZone();
			// Each entry must have the form "id#title"; for example, "3#Hall" gives id "3" and
			// title "Hall". An entry without '#' makes details[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] details = zoneArray[i].split("#");
			zone.setId(details[0]);
			zone.setTitle(details[1]);
			zones.add(zone);
		}		
		
		adapter.setZones(zones);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_close:
				dismiss();
				break;
			case R.id.btnReset:
				// Without a listener, reset does nothing and the dialog stays open.
				if (listener != null)
				{
					listener.onFilterReset();
					dismiss();
				}				
				break;
		}
	}

	@Override
	public void onZoneClick(int position)
	{
		// The position is not range-checked here; it must come from the adapter built on this
		// list.
		if ((zones != null) && (zones.size() > 0))
		{
			if (listener != null)
			{				
				// The dialog closes only after a listener has received the zone; without one, a
				// tap does nothing.
				listener.onZoneSelected(zones.get(position));
				dismiss();
			}
		}		
	}


	public void setListener(ZoneFilterDialog.ZoneFilterListener listener)
	{
		try
		{
			this.listener = listener;
		}

		catch (ClassCastException e)
		{
			throw new ClassCastException(listener.toString() + " must implement ZoneFilterDialog.ZoneFilterListener");
		}
	}

	public interface ZoneFilterListener
	{
		void onZoneSelected(ExpoZone zone);
		void onFilterReset();		
	}
}
