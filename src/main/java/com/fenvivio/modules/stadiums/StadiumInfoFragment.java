/*
 * Detail screen for one stadium, shown on its own or as a side pane. Values come from the fragment
 * arguments in onCreate or, for a pane, from updateStadiumData; setView copies the stored values
 * into the views found in onCreateView, so those views must exist before it runs. loadData is the
 * path for refreshing an existing pane: it redraws the views and sets the activity title to the
 * stadium name.
 */
package com.fenvivio.modules.stadiums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.StadiumInfo;
import com.fenvivio.utils.Utils;

import java.util.Calendar;

public class StadiumInfoFragment extends BaseDataFragment {

    private String name;
    private String imageURL;
    private int yearOpened;
    private String city;
    private String population;
    private int timeDifference;
    private String capacity;

    private SimpleDraweeView image;
    private TextView capacityTextView;
    private TextView cityTextView;
    private TextView yearOpenedTextView;
    private TextView timeDiffTextView;
    private TextView timeUTCDiffTextView;
    private TextView populationTextView;
    private TextView populationInfoTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate and use these keys; getInt yields 0 for a missing
        // number, and getArguments returns null when no arguments were set.
        imageURL = getArguments().getString("stadiumURL");
        population = getArguments().getString("cityPopulation");
        timeDifference = getArguments().getInt("cityTimeDiff");
        yearOpened = getArguments().getInt("yearOpened");
        city = getArguments().getString("stadiumCity");
        name = getArguments().getString("stadiumName");
        capacity = getArguments().getString("stadiumCapacity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewLayout = inflater.inflate(R.layout.stadium_info_layout, null);

        image = (SimpleDraweeView) viewLayout.findViewById(R.id.stadium_info_image);
        capacityTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_capacity);
        cityTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_location);
        yearOpenedTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_date);
        timeDiffTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_local_time);
        populationTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_population);
        populationInfoTextView = (TextView) viewLayout.findViewById(R.id.stadium_population);
        timeUTCDiffTextView = (TextView) viewLayout.findViewById(R.id.stadium_info_utc_diff);

        // Fills the views right after they are found, using the values stored in onCreate or by
        // updateStadiumData.
        setView();

        return viewLayout;
    }

    private void setView() {
        image.setImageURI(imageURL);
        capacityTextView.setText(capacity);
        cityTextView.setText(city);
        yearOpenedTextView.setText(String.valueOf(yearOpened));
        String localTime = getLocalTime();
        timeDiffTextView.setText(localTime);
        timeUTCDiffTextView.setText(getResources().getString(R.string.utc_diff, timeDifference));
        populationTextView.setText(population);
        populationInfoTextView.setText(getResources().getString(R.string.city_population, city));
    }

    /**
     * Shifts the current device time by the stored hour offset and passes seconds to Utils.
     * Example: at 12:00 with an offset of -2, the calendar reads 10:00 and its millisecond time
     * divided by 1000 is passed on.
     */
    private String getLocalTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, timeDifference);
        return Utils.timestampToLocalTime((calendar.getTime().getTime() / 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(name);
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return !getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Only stores the values; nothing on screen changes until setView runs, which is why callers
     * follow this with loadData.
     */
    public void updateStadiumData(StadiumInfo stadiumInfo) {
        imageURL = stadiumInfo.getImageURL();
        population = stadiumInfo.getCityPopulation();
        timeDifference = stadiumInfo.getTimeDiff();
        yearOpened = stadiumInfo.getYearOpened();
        city = stadiumInfo.getCity();
        name = stadiumInfo.getName();
        capacity = stadiumInfo.getCapacity();
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        super.loadData(refreshIndicator, showCacheHint, withDelay);
        // setView needs the views from onCreateView, so this must not run before the view exists.
        setView();
        if(getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(name);
        }
    }
}
