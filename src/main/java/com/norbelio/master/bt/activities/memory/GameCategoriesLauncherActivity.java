/*
 * Shows a list of game categories and opens the activity for the tapped one. onCreate reads three
 * parallel string arrays from resources: class names, titles and descriptions. The adapter is
 * backed by the class names, so their count sets the number of rows. Tapping a row starts the
 * activity whose fully qualified class name is at that position. The options menu is handled by
 * MMActivityHelper.
 */
package com.norbelio.master.bt.activities.memory;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.activities.MMActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher for BrainTrainer.
 * 
 * 
 */
public class GameCategoriesLauncherActivity extends ListActivity
{
    private ArrayList<String> mActivities = null;
    private String[] mActTitles;
    private String[] mActDescs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bt_list_view);

        // The three arrays must line up by index. Titles and descriptions need at least as many
        // entries as class names, because getView reads all of them at the same position.
        String[] classNames = getResources().getStringArray(R.array.select_bt_categories_classes);
        mActivities = new ArrayList<String>(Arrays.asList(classNames));

        mActTitles = getResources().getStringArray(R.array.select_bt_categories_titles);
        mActDescs = getResources().getStringArray(R.array.select_bt_categories_descs);

        adapter = new MyAdapter();
        setListAdapter(adapter);
    }

    private MyAdapter adapter;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent intent = new Intent();

        // The activity is chosen by its class name string alone; a name that matches no declared
        // activity makes startActivity throw ActivityNotFoundException.
        intent.setClassName(this, mActivities.get(position));

        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return MMActivityHelper.loadCommonMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return MMActivityHelper.onOptionsItemSelectedDefault(this, item);
    }

    private class MyAdapter extends ArrayAdapter<String>
    {

        MyAdapter()
        {
            super(GameCategoriesLauncherActivity.this, R.layout.bt_list_view_item, R.id.btListViewItem,
                    mActivities);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // super.getView inflates or reuses the row and writes the class name into
            // btListViewItem; the title set below replaces that text.
            View v = super.getView(position, convertView, parent);

            TextView title = (TextView) v.findViewById(R.id.btListViewItem);
            TextView desc = (TextView) v.findViewById(R.id.btListViewItemDescription);

            // Category rows hide the description, help, history and leaderboard views; the
            // description text is still set but never shown.
            desc.setVisibility(View.GONE);

            ImageView imageTitle = (ImageView) v.findViewById(R.id.btListViewItemImage);

            ImageView help = (ImageView) v.findViewById(R.id.btListViewItemImageHelp);
            help.setVisibility(View.GONE);

            // Icons are picked by row position, so rows 0 to 4 must follow this order in the
            // resource arrays; any later row falls back to the memory icon.
            switch (position)
            {
                case 0:
                    imageTitle.setImageResource(R.drawable.bt_games_memory);
                    break;
                case 1:
                    imageTitle.setImageResource(R.drawable.bt_games_attention);
                    break;
                case 2:
                    imageTitle.setImageResource(R.drawable.bt_games_speed);
                    break;
                case 3:
                    imageTitle.setImageResource(R.drawable.bt_games_solving);
                    break;
                case 4:
                    imageTitle.setImageResource(R.drawable.bt_games_flexibility);
                    break;
                default:
                    imageTitle.setImageResource(R.drawable.bt_games_memory);
                    break;
            }

            ImageView history = (ImageView) v.findViewById(R.id.btListViewItemImageHistory);
            history.setVisibility(View.GONE);

            ImageView leaderboard = (ImageView) v.findViewById(R.id.btListViewItemImageLeaderboard);
            leaderboard.setVisibility(View.GONE);

            title.setText(mActTitles[position]);
            desc.setText(mActDescs[position]);

            return v;
        }
    }
}
