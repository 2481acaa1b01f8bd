/*
 * Shows one page of a tutorial. It reads an int "position" from its arguments and uses it as the
 * index into three parallel static arrays for the heading, body text and top image. Each array
 * holds nine entries in the same order, so valid positions are 0 to 8. A new page needs an entry
 * added to all three arrays at the same index.
 */
package com.valrarix.sunnah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoTextView;

public class TutorialFragment extends Fragment {


    /**
     * Needed so the framework can re-create the fragment. The page index travels in the arguments
     * Bundle rather than as a constructor parameter, which is why it survives re-creation.
     */
    public TutorialFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // Inflate the layout for this fragment

        int position = getArguments().getInt("position");

        // Each view is cast to NotoTextView, so the matching layout elements must be of that type
        // or the cast throws.
        NotoTextView titleText = (NotoTextView) view.findViewById(R.id.title_textview);
        NotoTextView descriptionTextView = (NotoTextView) view.findViewById(R.id.description_textview);
        ImageView topImageView = (ImageView) view.findViewById(R.id.top_imageview);

        // ScrollingMovementMethod lets a description longer than its view scroll inside that view.
        descriptionTextView.setMovementMethod(new ScrollingMovementMethod());

        // position indexes all three arrays, so it must be 0 to 8. getArguments() is null when no
        // Bundle was set, and a Bundle without "position" reads as 0, the first page.
        titleText.setText(titles[position]);
        descriptionTextView.setText(descriptions[position]);
        topImageView.setImageResource(images[position]);

        return view;

    }

    /**
     * Top image for each page; index i pairs with titles[i] and descriptions[i].
     */
    static final int images[] = {
            R.drawable.tutorial1,
            R.drawable.tutorial2,
            R.drawable.tutorial3,
            R.drawable.tutorial4,
            R.drawable.tutorial5,
            R.drawable.tutorial6,
            R.drawable.tutorial7,
            R.drawable.tutorial8,
            R.drawable.tutorial9,
    };
    /**
     * Page headings, in the same order as images and descriptions.
     */
    static final String titles[] = {
            "The Home Tab",
            "Kaaba Direction",
            "Mosque Locator",
            "Hijri Calendar",
            "Zakat Calculator",
            "Daily-Monthly Prayer Times",
            "Islamic Event Reminders",
            "In-detail Content",
            "Interactive Guides"
    };

    /**
     * Body text for each page, in the same order. Several entries are long and rely on the
     * scrolling set in onCreateView.
     */
    static final String descriptions[] = {
            "This is where you will find the time remaining before the next prayer starts. Below you will find prayer times for today, and a list of tools available. You can swipe right-left to see a graphical view of Prayer Time distribution with respect to 24 hours.",
            "You can use this tool to find out Kaaba (Masjid Al Haram, Mekkah) direction to help you with offering prayers wherever you are. Note that this calculation is based on phone sensors and is not absolute.",
            "Find the nearest mosque around you with address details. Change the radius of the search from top-right corner option. Tap on mosque marker for more details or features like routing with Google Maps.",
            "Islamic Hijri (Lunar) calendar at your ease, You can look up Hijri dates with respect to Gregorian dates with a single tap. It also shows list of Islamic events of the current year. You can also adjust Hijri date in settings.",
            "Simple and intuitive tool for Zakat Calculation with updated Gold and Silver rates is here (from US markets). No complex calculations or conversions required anymore.",
            "See Prayer Times for current day, adjust their notifications or have a look at the whole month's Prayer Times schedule on a single tap.",
            "Use this exclusive feature with a list of highly customizable notifications based on daily or weekly activities, even for special events like moon sightings.",
            "Detailed content on Supplications, Etiquette and Islamic values, with complete references to their Hadiths and Quranic verses. Listening feature also enable you to learn these Supplications and Etiquettes more quickly.",
            "Step by step interactive guides for the most common practices in Islam like Prayer, Ablution, Hajj (Pilgrimage), Umrah and Tayammum. Here you can understand these using intuitive illustrations for every step."
    };


}
