/*
 * Lets the user pick one of four days and shows that day's sessions in a SessionsDayFragment
 * placed in the R.id.layoutEvent container. onCreateView binds the four radio buttons and sends
 * all their clicks to onClick, which maps the tapped button's id to a day from 1 to 4 and calls
 * showDay. onViewCreated runs after the buttons are bound and loads day 1 only if the first button
 * starts out checked.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import bd.com.etl.digitalworld2017.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class EventsFragment extends Fragment implements View.OnClickListener {

    // Fields
    private SegmentedGroup segmentedGroup;
    /**
     * Kept as fields so onViewCreated can read sixRadio's checked state; onClick tells the buttons
     * apart by view id, not by these references.
     */
    private RadioButton sixRadio;
    private RadioButton sevenRadio;
    private RadioButton eightRadio;
    private RadioButton nineRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment_layout, container, false);

        segmentedGroup = view.findViewById(R.id.rdGroup);
        sixRadio = view.findViewById(R.id.rdSix);
        sevenRadio = view.findViewById(R.id.rdSeven);
        eightRadio = view.findViewById(R.id.rdEight);
        nineRadio = view.findViewById(R.id.rdNine);

        sixRadio.setOnClickListener(this);
        sevenRadio.setOnClickListener(this);
        eightRadio.setOnClickListener(this);
        nineRadio.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (sixRadio.isChecked())
            showDay(1);
    }

    private void showDay(int day) {
        SessionsDayFragment fragment = SessionsDayFragment.newInstance(day);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so one day list shows at a time;
        // commit is applied asynchronously on the main thread.
        transaction.replace(R.id.layoutEvent, fragment, "event");
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Buttons map to days in order, rdSix giving 1 through rdNine giving 4, so a tap on
        // rdEight loads day 3; any other id does nothing.
        switch (view.getId()) {
            case R.id.rdSix:
                showDay(1);
                break;

            case R.id.rdSeven:
                showDay(2);
                break;

            case R.id.rdEight:
                showDay(3);
                break;

            case R.id.rdNine:
                showDay(4);
                break;
        }
    }
}
