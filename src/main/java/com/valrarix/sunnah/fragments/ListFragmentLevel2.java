/*
 * The top list of a tab. When its view is built, it records the level and category in
 * SunnahActivity's static fields, queries the CategoryLevel2 values of rows whose CategoryLevel1
 * is the given category, and lists them. A tap runs the same kind of query one column deeper. A
 * non-empty result replaces this list with ListFragmentLevel3 in the same container. An empty
 * result opens ContentActivity for the tapped name. The table name travels in every bundle, so all
 * levels and the content screen read the same table.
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

/**
 * Shows the level-2 categories that sit under the tab title passed in as "cl2", and opens the
 * level-3 list of the tapped one, or ContentActivity when nothing lies below it.
 */
public class ListFragmentLevel2 extends Fragment {

    View rootView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The top list of a tab: the tab strip that the deeper lists hide is shown again.
        SunnahActivity sunnahActivity = (SunnahActivity) context;
        sunnahActivity.enableHorizontalView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_level5, container, false);

        // currentPage, categoryLevel2 and level are static fields on SunnahActivity. Each list
        // level overwrites them when its view is built, so they always describe the list built
        // most recently.
        SunnahActivity.currentPage = "cl2";

        ListView listView = (ListView) rootView.findViewById(R.id.listview);

        Bundle arguments = getArguments();
        // Both arguments must be present. A missing "cl2" leaves category null, and the replace
        // call below then throws. tableName selects the table that every query here reads.
        String category = arguments.getString("cl2");
        final String tableName=arguments.getString("tableName");

        SunnahActivity.categoryLevel2 = category;

        // The section title the prepare method set, put back when back returns here from level 3.
        SunnahActivity.contentTiltleTextView.setText(SunnahActivity.categoryLevel1);

        SunnahActivity.level = 2;

        final CSVtoSQL csVtoSQL = new CSVtoSQL(getActivity());

        // Each "/" in the match value becomes "|" before the query, while the stored
        // categoryLevel2 keeps the slash. For example, "Food/Drink" is queried as "Food|Drink".
        String [] items = csVtoSQL.getColumnValues(
                getString(R.string.content_database_name),
                tableName,
                "CategoryLevel2",
                "CategoryLevel1",
                category.replace("/","|"));


        ContentListAdapter adapter = new ContentListAdapter(getActivity(),items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {

                // The name is read back from the row view, not from items[position]. The first
                // child of the row layout must be the NotoTextView that holds the name, or these
                // casts throw ClassCastException.
                LinearLayout rowLayout = (LinearLayout) view;
                NotoTextView nameTextView = (NotoTextView) rowLayout.getChildAt(0);
                String nameSelected = nameTextView.getText().toString();

                // Looks one level down using the tapped name: CategoryLevel3 values of rows whose
                // CategoryLevel2 is that name. Only the length of the result is used, to choose
                // between another list and the content screen.
                String [] nextItems = csVtoSQL.getColumnValues(
                        getString(R.string.content_database_name),
                        tableName,
                        "CategoryLevel3",
                        "CategoryLevel2",
                        nameSelected.replace("/","|"));

                if (nextItems.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cl3", nameSelected);
                    bundle.putString("tableName", tableName);
                    Fragment fragment = new ListFragmentLevel3();
                    fragment.setArguments(bundle);
                    // No back-stack entry: SunnahActivity.onBackPressed rebuilds the level above.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    // Without this return, the content screen would also open after the deeper
                    // list is shown.
                    return;
                }

                Bundle bundleToFragment = new Bundle();
                bundleToFragment.putString("item", nameSelected);
                // HACK_VALUE and HACK_FIELD carry the tapped name and the column it was found in,
                // here CategoryLevel2. "item" carries the same name.
                bundleToFragment.putString("HACK_VALUE",nameSelected);
                bundleToFragment.putString("HACK_FIELD","CategoryLevel2");
                bundleToFragment.putString("tableName",tableName);

                // ContentActivity starts as a new activity on top, so this list stays underneath
                // and shows again when that screen closes.
                Intent intent = new Intent(getActivity(),ContentActivity.class);
                intent.putExtras(bundleToFragment);
                startActivity(intent);

            }
        }

        );

        return rootView;
    }
}
