/*
 * Fills a list of map_listview_item rows from three parallel string arrays: the entry at one
 * position in each array supplies that row's name, distance and vicinity text. The row count is
 * the inherited one, taken from mosqueStrings, so the other two arrays must be at least as long.
 */
package com.valrarix.sunnah.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrarix.sunnah.R;

public class CustomEventListAdapter extends ArrayAdapter<String> {
    Context context;
    String[] mosqueStrings;
    String[] distanceStrings;
    String[] vicinityStrings;

    public CustomEventListAdapter(Context context, String[] mosqueStrings, String[] distanceStrings, String[] vicinityStrings){
        super(context, R.layout.map_listview_item, R.id.mosque_text, mosqueStrings);
        this.context = context;
        this.mosqueStrings = mosqueStrings;
        this.distanceStrings = distanceStrings;
        this.vicinityStrings = vicinityStrings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the list offers no recycled row; every field is then
        // rewritten so a reused row never keeps another position's text.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.map_listview_item, parent, false);
        }

        TextView mosqueText = (TextView) convertView.findViewById(R.id.mosque_text);
        mosqueText.setText(mosqueStrings[position]);

        TextView mosqueDistance = (TextView) convertView.findViewById(R.id.distance_text);
        mosqueDistance.setText(distanceStrings[position]);

        TextView mosqueVicinity = (TextView) convertView.findViewById(R.id.vicinity_text);
        mosqueVicinity.setText(vicinityStrings[position]);

        return convertView;
    }
}
