package com.valrarix.sunnah.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrarix.sunnah.R;

/**
 * The prayer times tool: a "Daily" and a "Monthly" tab above a container that shows
 * DailyPrayerTimesFragment or MonthlyPrayerTimesFragment. The pages are added to the activity's
 * fragment manager, not a child manager, because ToolsScreen finds the daily page there by the
 * tag "MOSQUE" to refresh it when new prayer data arrives.
 */
public class PrayerTimesFragment extends Fragment implements View.OnClickListener {

    TextView dailyTab, monthlyTab;
    /**
     * The id of the tab whose page is shown.
     */
    int shownTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prayer_times, container, false);

        dailyTab = (TextView) v.findViewById(R.id.daily_tab);
        monthlyTab = (TextView) v.findViewById(R.id.monthly_tab);
        dailyTab.setOnClickListener(this);
        monthlyTab.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore the activity's manager brings the shown page back into the container by
        // itself; otherwise today's times come first.
        if (savedInstanceState == null) {
            showPage(R.id.daily_tab);
        } else {
            shownTab = savedInstanceState.getInt("shownTab", R.id.daily_tab);
            highlightTabs();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("shownTab", shownTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page lives in the activity's manager, so it goes when this fragment is replaced.
        // It stays when the activity is only being destroyed, so a restore finds it again.
        Fragment page = getFragmentManager().findFragmentById(R.id.prayer_times_container);
        if (isRemoving() && page != null) {
            getFragmentManager().beginTransaction().remove(page).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab already shown keeps its page.
        if (v.getId() != shownTab) {
            showPage(v.getId());
        }
    }

    void showPage(int tabId) {
        shownTab = tabId;
        switch (tabId) {
            case R.id.daily_tab:
                getFragmentManager().beginTransaction().replace(R.id.prayer_times_container, new DailyPrayerTimesFragment(), "MOSQUE").commit();
                break;
            case R.id.monthly_tab:
                getFragmentManager().beginTransaction().replace(R.id.prayer_times_container, new MonthlyPrayerTimesFragment()).commit();
                break;
        }
        highlightTabs();
    }

    void highlightTabs() {
        highlightTab(dailyTab, shownTab == R.id.daily_tab);
        highlightTab(monthlyTab, shownTab == R.id.monthly_tab);
    }

    /**
     * The shown tab is dark text on the accent colour, the other white text on the primary colour.
     */
    void highlightTab(TextView tab, boolean isShown) {
        int accent = ContextCompat.getColor(getActivity(), R.color.colorAccent);
        int primary = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        tab.setBackgroundColor(isShown ? accent : primary);
        tab.setTextColor(isShown ? primary : Color.WHITE);
    }
}
