/*
 * Builds map list rows like the event list, but takes distances as whole metres and shows them in
 * miles rounded to one decimal place. The row count follows mosqueStrings, so the distance and
 * vicinity arrays must hold at least as many entries, and each distance must be non-null for the
 * unboxing multiply.
 */
package com.valrarix.sunnah.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrarix.sunnah.R;

public class CustomMosqueAdapter extends ArrayAdapter<String> {
    Context context;
    String[] mosqueStrings;
    Integer[] distances;
    String[] vicinityStrings;

    public CustomMosqueAdapter(Context context, String[] mosqueStrings, Integer[] distances, String[] vicinityStrings){
        super(context, R.layout.map_listview_item, R.id.mosque_text, mosqueStrings);
        this.context = context;
        this.mosqueStrings = mosqueStrings;
        this.distances = distances;
        this.vicinityStrings = vicinityStrings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.map_listview_item, parent, false);
        }

        TextView mosqueText = (TextView) convertView.findViewById(R.id.mosque_text);
        mosqueText.setText(mosqueStrings[position]);

        TextView mosqueDistance = (TextView) convertView.findViewById(R.id.distance_text);
        // metres to miles
        float mi = distances[position] * 0.00062137F;
        // Worked example: 1609 metres times 0.00062137 is about 0.99978; round gives
        // Math.round(9.9978) = 10, divided by 10, so the row reads "1.0 mi".
        mosqueDistance.setText(round(mi, 1)+ " mi");

        TextView mosqueVicinity = (TextView) convertView.findViewById(R.id.vicinity_text);
        mosqueVicinity.setText(vicinityStrings[position]);

        return convertView;
    }
    /**
     * Rounds half up to the given decimal places. Example: 2.46 to one place becomes
     * Math.round(24.6) = 25, and 25 / 10 = 2.5.
     */
    double round(double value, int places) {
        // Zero places gives mult 1 and plain whole-number rounding; the power is cast to int, so
        // places has to stay small.
        int mult = (int) Math.pow(10, places);
        return (double) Math.round(mult * value) / mult;
    }
}
