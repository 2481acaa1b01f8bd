/*
 * Shows each string of an array as one row of the content_button layout, writing it into that
 * layout's text view with every "|" shown as "/"; the row count comes from the same array the
 * adapter keeps.
 */
package com.valrarix.sunnah.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrarix.sunnah.R;

public class ContentListAdapter extends ArrayAdapter<String> {
    Context context;
    String[] contentList;

    public ContentListAdapter(Context context, String[] contentList) {
        super(context, R.layout.content_button, R.id.content_button_textview, contentList);
        this.context = context;
        this.contentList = contentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.content_button, parent, false);
        }
        // A recycled row skips inflation, so the text is set again here for every position; "a|b"
        // displays as "a/b".
        TextView contentText = (TextView) convertView.findViewById(R.id.content_button_textview);
        contentText.setText(contentList[position].replace("|", "/"));
        return convertView;
    }

    @Override
    public int getCount() {
        return contentList.length;
    }

}
