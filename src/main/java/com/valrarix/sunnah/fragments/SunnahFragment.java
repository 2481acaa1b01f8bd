/*
 * Shows seven topic tiles and opens SunnahActivity for the one tapped, passing the topic as a
 * "CATEGORY" string extra. onCreateView finds each tile and registers this fragment as its click
 * listener. onClick then maps the tapped view's id to one of the keys faith, worship, manners,
 * supplications, bio, repentance or perfection, and starts the activity.
 */
package com.valrarix.sunnah.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.SunnahActivity;

public class SunnahFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are used only to register listeners; in onClick the view id, not the field,
     * decides the category.
     */
    TextView faithView, ebadatView, ikhlaqoAdaabView, masnoonDuaOIzkarView, siratUnNabiView, gunahOTaubahView, ihsanView;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public SunnahFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sunnah, container, false);
        // If any of these ids is missing from fragment_sunnah, the cast yields null and the
        // setOnClickListener call below fails.
        faithView = (TextView) v.findViewById(R.id.faith_view);

        ebadatView = (TextView) v.findViewById(R.id.ebadat_view);
        ikhlaqoAdaabView = (TextView) v.findViewById(R.id.ikhlaqo_adaab_view);
        masnoonDuaOIzkarView = (TextView) v.findViewById(R.id.masnoondua_oizkar_view);
        siratUnNabiView = (TextView) v.findViewById(R.id.siratun_nabi_view);
        gunahOTaubahView = (TextView) v.findViewById(R.id.gunaho_taubah_view);
        ihsanView = (TextView) v.findViewById(R.id.perfectioNand_excellence);

        faithView.setOnClickListener(this);
        ebadatView.setOnClickListener(this);
        ikhlaqoAdaabView.setOnClickListener(this);
        masnoonDuaOIzkarView.setOnClickListener(this);
        siratUnNabiView.setOnClickListener(this);
        gunahOTaubahView.setOnClickListener(this);
        ihsanView.setOnClickListener(this);
        return v;

    }

    @Override
    public void onClick(View v) {
        // A click from a view with no matching case does nothing.
        switch (v.getId()) {
            case R.id.faith_view:
                Intent activityIntent = new Intent(getActivity(), SunnahActivity.class);
                // The extra value is the only thing that differs between launches, so changing a
                // key changes what SunnahActivity receives for that tile.
                activityIntent.putExtra("CATEGORY", "faith");
                startActivity(activityIntent);
                break;
            case R.id.ebadat_view:
                // activityIntent is declared in the first case but is in scope for the whole
                // switch, so each later case assigns it before use.
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "worship");
                startActivity(activityIntent);
                break;
            case R.id.ikhlaqo_adaab_view:
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "manners");
                startActivity(activityIntent);
                break;
            case R.id.masnoondua_oizkar_view:
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "supplications");
                startActivity(activityIntent);
                break;
            case R.id.siratun_nabi_view:
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "bio");
                startActivity(activityIntent);
                break;
            case R.id.gunaho_taubah_view:
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "repentance");
                startActivity(activityIntent);
                break;
            case R.id.perfectioNand_excellence:
                activityIntent = new Intent(getActivity(), SunnahActivity.class);
                activityIntent.putExtra("CATEGORY", "perfection");
                startActivity(activityIntent);
                break;


        }
    }

}
