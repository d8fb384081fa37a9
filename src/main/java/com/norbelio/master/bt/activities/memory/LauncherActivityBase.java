/*
 * Lists the games of one group, supplied by a subclass through getGameGroup, and starts the tapped
 * game's activity. onCreate copies each game from GamesEnum.getGamesByGroup into five parallel
 * lists in the same order. One row position therefore indexes the class name, title, description,
 * enum value and image. The adapter builds each row from those lists and shows or hides its parts
 * through overridable show hooks, all of which default to true. The help, history and leaderboard
 * icons each get a touch listener that plays a shared animation and passes that row's game to
 * MMActivityHelper.
 */
package com.norbelio.master.bt.activities.memory;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GameGroupEnum;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.mm.activities.MMActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher for BrainTrainer.
 * 
 * 
 */
public abstract class LauncherActivityBase extends ListActivity
{
    /**
     * These parallel lists are filled only in onCreate and are not changed afterwards, so
     * positions stay stable for the adapter and the click handler.
     */
    private List<String> mActivities;
    private List<String> mActTitles;
    private List<String> mActDescs;
    private List<GamesEnum> mGames;
    private List<Integer> mImageTitles;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bt_list_view);

        // Loaded before the adapter is created so that every row's touch listeners can use it; one
        // instance is shared by all icons in all rows.
        helpAnimation = AnimationUtils.loadAnimation(this, R.anim.bt_help_fade_in);

        List<GamesEnum> games = GamesEnum.getGamesByGroup(getGameGroup());

        int size = games.size();

        // Each list is sized to the game count up front; an empty group gives an empty list.
        mActivities = new ArrayList<String>(size);
        mActTitles = new ArrayList<String>(size);
        mActDescs = new ArrayList<String>(size);
        mGames = new ArrayList<GamesEnum>(size);
        mImageTitles = new ArrayList<Integer>(size);

        Resources r = getResources();

        for (GamesEnum game : games)
        {
            this.mActivities.add(game.getGameClass().getName());
            this.mActTitles.add(r.getString(game.getTitle()));
            this.mActDescs.add(getString(game.getDescription()));
            mGames.add(game);
            mImageTitles.add(game.getImage());
        }


        adapter = new MyAdapter();
        setListAdapter(adapter);
    }

    private MyAdapter adapter;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent intent = new Intent();

        // The game class name stored at this position picks the activity to start.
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
            super(LauncherActivityBase.this, R.layout.bt_list_view_item, R.id.btListViewItem,
                    mActivities);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // super.getView may return a recycled row, so every part is set again here. The touch
            // listeners are replaced too, so they point at this row's game.
            View v = super.getView(position, convertView, parent);

            // Captured as final so the listeners created below act on this row's game.
            final GamesEnum game = mGames.get(position);

            ImageView imageTitle = (ImageView) v.findViewById(R.id.btListViewItemImage);
            // A hidden part stays GONE on a reused row; the rows stay consistent because the show
            // hooks take no row argument.
            if (!showTitleImage())
            {
                imageTitle.setVisibility(View.GONE);
            }
            else
            {
                imageTitle.setImageResource(mImageTitles.get(position));
            }

            TextView title = (TextView) v.findViewById(R.id.btListViewItem);
            if (!showTitle())
            {
                title.setVisibility(View.GONE);
            }
            else
            {
                title.setText(mActTitles.get(position));
            }

            TextView description = (TextView) v.findViewById(R.id.btListViewItemDescription);
            if (!showDescription())
            {
                description.setVisibility(View.GONE);
            }
            else
            {
                description.setText(mActDescs.get(position));
            }

            final ImageView help = (ImageView) v.findViewById(R.id.btListViewItemImageHelp);
            if (!showHelp())
            {
                help.setVisibility(View.GONE);
            }

            else
            {
                // Each tap (on its ACTION_UP) plays the shared animation on the icon and opens help
                // for this row's game; the touch is consumed, so the row's game does not start.
                help.setOnTouchListener(new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            help.startAnimation(helpAnimation);
                            MMActivityHelper.launchHelp(LauncherActivityBase.this, false, game);
                        }
                        return true;
                    }

                });
            }

            final ImageView history = (ImageView) v.findViewById(R.id.btListViewItemImageHistory);
            if (!showHistory())
            {
                history.setVisibility(View.GONE);
            }
            else
            {
                // Same pattern as help: on ACTION_UP it animates and opens this game's history,
                // and it consumes every touch so the row click does not fire.
                history.setOnTouchListener(new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            history.startAnimation(helpAnimation);
                            MMActivityHelper.launchHistory(LauncherActivityBase.this, false, game);
                        }
                        return true;
                    }


                });
            }

            final ImageView leaderboard = (ImageView) v.findViewById(R.id.btListViewItemImageLeaderboard);
            if (!showLeaderboard())
            {
                leaderboard.setVisibility(View.GONE);
            }
            else
            {
                // Consumes every touch like the other icons; on ACTION_UP it animates and opens
                // the leaderboard for this game.
                leaderboard.setOnTouchListener(new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            leaderboard.startAnimation(helpAnimation);
                            MMActivityHelper.launchGoogleLeaderboard(LauncherActivityBase.this, false,
                                    game);
                        }
                        return true;
                    }

                });
            }

            return v;
        }

    }

    /**
     * Subclasses override any of these hooks to hide that part of every row; each one defaults to
     * showing it.
     */
    protected boolean showTitleImage()
    {
        return true;
    }

    protected boolean showTitle()
    {
        return true;
    }

    protected boolean showDescription()
    {
        return true;
    }

    protected boolean showHelp()
    {
        return true;
    }

    protected boolean showHistory()
    {
        return true;
    }

    protected boolean showLeaderboard()

    {
        return true;
    }

    /**
     * Chooses which games this launcher lists; onCreate calls it once.
     */
    public abstract GameGroupEnum getGameGroup();

    private Animation helpAnimation;
}
