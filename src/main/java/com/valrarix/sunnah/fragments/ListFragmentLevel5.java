/*
 * Shows the level-five entries under a category chosen one level up, reading them from the content
 * database, and opens ContentActivity when a row is tapped. onAttach and onCreateView both write
 * to SunnahActivity: the first turns off its horizontal view, the second sets its shared static
 * page, level, category and title. The fragment's arguments must carry "cl5" (the chosen category)
 * and "tableName"; the table name is captured for the click listener.
 */
package com.valrarix.sunnah.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.ContentActivity;
import com.valrarix.sunnah.activities.SunnahActivity;
import com.valrarix.sunnah.adapters.ContentListAdapter;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.utils.CSVtoSQL;

public class ListFragmentLevel5 extends Fragment {

    View rootView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The cast means the host must be a SunnahActivity; any other activity throws
        // ClassCastException on attach.
        SunnahActivity sunnahActivity = (SunnahActivity) context;
        sunnahActivity.disableHorizontalView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_level5, container, false);

        SunnahActivity.currentPage = "cl5";

        ListView listView = (ListView) rootView.findViewById(R.id.listview);

        Bundle arguments = getArguments();
        // If "cl5" is absent, category is null and the replace call below throws
        // NullPointerException.
        String category = arguments.getString("cl5");
        final String tableName=arguments.getString("tableName");

        SunnahActivity.categoryLevel5 = category;

        SunnahActivity.contentTiltleTextView.setText(category);

        SunnahActivity.level = 5;

        CSVtoSQL csVtoSQL = new CSVtoSQL(getActivity());

        // Rows are matched on CategoryLevel4 equal to the category, with every "/" turned into "|"
        // first, so "A/B" is looked up as "A|B".
        String [] items = csVtoSQL.getColumnValues(
                getString(R.string.content_database_name),
                tableName,
                "CategoryLevel5",
                "CategoryLevel4",
                category.replace("/","|"));


        ContentListAdapter adapter = new ContentListAdapter(getActivity(),items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {

                // parent id is listview id
                LinearLayout rowLayout = (LinearLayout) view;
                // The row must be a LinearLayout whose first child is a NotoTextView; a different
                // row layout breaks these casts.
                NotoTextView nameTextView = (NotoTextView) rowLayout.getChildAt(0);
                String nameSelected = nameTextView.getText().toString();

                Bundle bundleToFragment = new Bundle();
                bundleToFragment.putString("item", nameSelected);

                // ContentActivity receives the tapped name with the column "CategoryLevel5" and
                // the same table, to look up its content.
                bundleToFragment.putString("HACK_VALUE",nameSelected);
                bundleToFragment.putString("HACK_FIELD","CategoryLevel5");
                bundleToFragment.putString("tableName",tableName);

                Intent intent = new Intent(getActivity(),ContentActivity.class);
                intent.putExtras(bundleToFragment);
                startActivity(intent);

            }
        }

        );

        return rootView;
    }
}
