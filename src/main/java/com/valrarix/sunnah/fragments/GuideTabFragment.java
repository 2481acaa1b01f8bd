/*
 * Shows six guide images and opens GuideActivity when one is tapped. Two Intent extras tell it
 * which guide to load and how many pages that guide has. onCreateView caches the images and
 * registers the fragment as their click listener. onClick maps the tapped view's id to a guide
 * index from 0 to 5 and its page count.
 */
package com.valrarix.sunnah.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.GuideActivity;

public class GuideTabFragment extends Fragment implements View.OnClickListener {

    View rootView;
    ImageView salahImageView;
    ImageView wuduImageView;
    ImageView tayammumImageView;
    ImageView hajjImageView;
    ImageView umrahImageView;
    ImageView womenSalahImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment__tab_guide, container, false);
        hajjImageView = (ImageView) rootView.findViewById(R.id.hajj_imageview);
        umrahImageView = (ImageView) rootView.findViewById(R.id.umrah_imageview);
        salahImageView = (ImageView) rootView.findViewById(R.id.salah_imageview);
        womenSalahImageView = (ImageView) rootView.findViewById(R.id.womens_salah);
        wuduImageView = (ImageView) rootView.findViewById(R.id.wudu_imageview);
        tayammumImageView = (ImageView) rootView.findViewById(R.id.tayammum_imageview);

        // All six images share this fragment as their listener; onClick tells them apart by view
        // id.
        hajjImageView.setOnClickListener(this);
        umrahImageView.setOnClickListener(this);
        salahImageView.setOnClickListener(this);
        womenSalahImageView.setOnClickListener(this);
        wuduImageView.setOnClickListener(this);
        tayammumImageView.setOnClickListener(this);

        return rootView;
    }

    /*
* Calls "GuideActivity" according to view clicked
* */
    @Override
    public void onClick(View view) {
        Intent guideIntent = new Intent(getActivity(), GuideActivity.class);
        // guide specifies the guide to be loaded, guideCount its number of pages
        int guide = 0, guideCount = 1;
        // The indices run hajj 0, umrah 1, salah 2, women's salah 3, wudu 4, tayammum 5. An
        // unmatched id keeps the defaults, guide 0 with a count of 1.
        switch (view.getId()) {
            case R.id.hajj_imageview:
                guide = 0;
                guideCount = 10;
                break;
            case R.id.umrah_imageview:
                guide = 1;
                guideCount = 4;
                break;
            case R.id.salah_imageview:
                guide = 2;
                guideCount = 13;
                break;
            case R.id.womens_salah:
                guide = 3;
                guideCount = 13;
                break;
            case R.id.wudu_imageview:
                guide = 4;
                guideCount = 13;
                break;
            case R.id.tayammum_imageview:
                guide = 5;
                guideCount = 4;
                break;
        }
        // The key strings "guide" and "guideCount" must match what the started activity reads;
        // both values are sent as int extras.
        guideIntent.putExtra("guide", guide);
        guideIntent.putExtra("guideCount", guideCount);
        startActivity(guideIntent);
    }
}
