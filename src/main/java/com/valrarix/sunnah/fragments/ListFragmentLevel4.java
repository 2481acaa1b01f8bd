/*
 * The third list level. Its view build records level 4 and its category in SunnahActivity's
 * statics, sets the title, and lists the CategoryLevel4 values of rows whose CategoryLevel3 equals
 * the passed name. A tap probes CategoryLevel5 under the tapped name. Any result swaps in
 * ListFragmentLevel5. No result opens ContentActivity, passing CategoryLevel4 as the column the
 * name came from.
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
 * Shows the level-4 categories that sit under the level-3 category passed in as "cl4", and
 * opens the level-5 list of the tapped one, or ContentActivity when nothing lies below it.
 */
public class ListFragmentLevel4 extends Fragment {

    View rootView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        SunnahActivity sunnahActivity = (SunnahActivity) context;
        // The tab strip stays hidden at this depth. The cast throws if the host is not a
        // SunnahActivity.
        sunnahActivity.disableHorizontalView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_level5, container, false);

        // "cl4" is both the page marker kept in SunnahActivity and the key of the argument read
        // below.
        SunnahActivity.currentPage = "cl4";

        ListView listView = (ListView) rootView.findViewById(R.id.listview);

        Bundle arguments = getArguments();
        // A CategoryLevel3 value tapped at level 3. It is stored as categoryLevel4 unchanged,
        // slashes and all.
        String category = arguments.getString("cl4");
        final String tableName=arguments.getString("tableName");

        SunnahActivity.categoryLevel4 = category;

        // The title follows the deepest list shown, here this level's own category.
        SunnahActivity.contentTiltleTextView.setText(category);

        SunnahActivity.level = 4;

        final CSVtoSQL csVtoSQL = new CSVtoSQL(getActivity());

        // The filter is CategoryLevel3 = category, with "/" turned into "|". For example, "C/D"
        // picked at level 3 lists the CategoryLevel4 values where CategoryLevel3 is "C|D".
        String [] items = csVtoSQL.getColumnValues(
                getString(R.string.content_database_name),
                tableName,
                "CategoryLevel4",
                "CategoryLevel3",
                category.replace("/","|"));


        ContentListAdapter adapter = new ContentListAdapter(getActivity(),items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {

                // The row view must be a LinearLayout whose first child is the NotoTextView with
                // the name, or the casts fail.
                LinearLayout rowLayout = (LinearLayout) view;
                NotoTextView nameTextView = (NotoTextView) rowLayout.getChildAt(0);
                String nameSelected = nameTextView.getText().toString();

                // The same probe one column deeper: CategoryLevel5 values under the tapped
                // CategoryLevel4 name. A non-empty array means a fifth level exists.
                String [] nextItems = csVtoSQL.getColumnValues(
                        getString(R.string.content_database_name),
                        tableName,
                        "CategoryLevel5",
                        "CategoryLevel4",
                        nameSelected.replace("/","|"));

                if (nextItems.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cl5", nameSelected);
                    bundle.putString("tableName", tableName);
                    Fragment fragment = new ListFragmentLevel5();
                    fragment.setArguments(bundle);
                    // No back-stack entry: SunnahActivity.onBackPressed rebuilds the level above.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    // Ends the tap here so the content screen does not open on top of the new
                    // list.
                    return;
                }

                Bundle bundleToFragment = new Bundle();
                bundleToFragment.putString("item", nameSelected);
                bundleToFragment.putString("HACK_VALUE",nameSelected);
                // At this level the tapped name came from CategoryLevel4, and that column name is
                // what ContentActivity receives.
                bundleToFragment.putString("HACK_FIELD","CategoryLevel4");
                bundleToFragment.putString("tableName",tableName);

                // A separate activity, so this level-4 list is still showing when the user comes
                // back from the content.
                Intent intent = new Intent(getActivity(),ContentActivity.class);
                intent.putExtras(bundleToFragment);
                startActivity(intent);

            }
        }

        );

        return rootView;
    }
}
