/*
 * Shows three swipeable task pages (random, welcome and daily) in a ViewPager with a title
 * indicator. The pager adapter creates one TaskObjectFragment per position, and each fragment
 * picks a static page builder by that position. The daily builder reads the daily task map from
 * the game progress listener. It lists the unfinished games with help, history and leaderboard
 * buttons and shows passed/total progress. The activity remembers the last selected page, and
 * after it has been stopped it reattaches the adapter on the next start and returns to that page.
 */
package com.norbelio.master.mm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.pagesuite.flowtext.FlowTextView;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BtTasksActivity extends FragmentActivity

{

  /**
   * Set by onStop and consumed by onStart. The pager is therefore reattached only when returning
   * after a stop, not on the first start right after onCreate, which already attached it.
   */
  private boolean needRefresh = false;

  /**
   * This is the page shown when the pager is attached. It starts at 1, the welcome page, and
   * follows the user's page selections.
   */
  private int pageToStartWith = 1;
  private TitlePageIndicator btTasksTitlePageIndicator;
  private ViewPager btTasksViewPager;
  private TaskCollectionPagerAdapter mAdapter;

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bt_tasks);
    // Each view is looked up only while its field is still null.
    btTasksViewPager = (btTasksViewPager == null) ? (ViewPager) findViewById(R.id.btTasksViewPager) : btTasksViewPager;
    btTasksTitlePageIndicator = (btTasksTitlePageIndicator == null) ? (TitlePageIndicator) findViewById(R.id.btTasksTitlePageIndicator) : btTasksTitlePageIndicator;
    mAdapter = new TaskCollectionPagerAdapter(getSupportFragmentManager(), this);
    resetAdapter();
  }

  @Override
  public void onStop()
  {
    super.onStop(); // Always call the superclass method first
    needRefresh = true;
  }

  @Override
  public void onStart()
  {
    super.onStart(); // Always call the superclass method first
    if (needRefresh)
    {
      resetAdapter();
    }
    needRefresh = false;
  }

  private void updatePageToStartWith(int pageToStartWith)
  {
    // Negative positions are ignored, so the remembered page never drops below 0.
    if (pageToStartWith >= 0)
    {
      this.pageToStartWith = pageToStartWith;
    }
  }

  private void resetAdapter()
  {
    // Nothing is attached until the adapter and both views exist.
    if (mAdapter != null && btTasksTitlePageIndicator != null && btTasksViewPager != null)
    {
      btTasksViewPager.setAdapter(mAdapter);
      // The indicator is bound to the pager after the pager has its adapter. Page selections then
      // reach updatePageToStartWith through the indicator's listener.
      btTasksTitlePageIndicator.setViewPager(btTasksViewPager);
      btTasksTitlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
      {
        @Override
        public void onPageSelected(int position)
        {
          BtTasksActivity.this.updatePageToStartWith(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
      });
      // Reopens the last selected page. For example, after leaving on the daily page (2),
      // returning shows page 2 again.
      btTasksTitlePageIndicator.setCurrentItem(pageToStartWith);
    }
  }

  public void cancel(View v)
  {
    finish();
  }

  public void playGame(View v)
  {
    MMActivityHelper.launchRandomGame(this, false);
  }

  public void shop(View v)
  {
    MMActivityHelper.launchShop(this, false);
  }

  /**
   * Builds the random page by inflating its layout and filling the flowing text view with the
   * random speech.
   */
  private static View showRandom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.bt_tasks_random, container, false);
    FlowTextView ftv = (FlowTextView) rootView.findViewById(R.id.btTasksRandomFlowTextView);
    ftv.setText(container.getContext().getString(R.string.btTasksRanmarRandomSpeech));
    final int MY_DIP_VALUE = 15;
    // 15 dp is converted with the display density before it is used as the text size. For example,
    // at density 2.0 this gives 30.
    int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, container.getResources()
        .getDisplayMetrics()); // convert DIP to pixels
    ftv.setTextSize(pixel);
    ftv.invalidate();

    return rootView;
  }

  /**
   * Builds the welcome page in the same way as the random page, using the welcome speech.
   */
  private static View showWelcome(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.bt_tasks_welcome, container, false);
    FlowTextView ftv = (FlowTextView) rootView.findViewById(R.id.btTasksWelcomeFlowTextView);
    ftv.setText(container.getContext().getString(R.string.btTasksRanmarWelcomeSpeech));
    final int MY_DIP_VALUE = 15;
    int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, container.getResources()
        .getDisplayMetrics()); // convert DIP to pixels
    ftv.setTextSize(pixel);
    ftv.invalidate();

    return rootView;
  }

  /**
   * Builds the daily page: the status texts, a passed/total counter and progress bar, and a list
   * of the remaining games. Clicking a row starts that game's activity.
   */
  private static View showDaily(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.bt_tasks_daily, container, false);
    Context context = container.getContext();
    FlowTextView ftv = (FlowTextView) rootView.findViewById(R.id.btTasksDailyFlowTextView);
    ftv.setText(context.getString(R.string.btTasksRanmarDailySpeech));
    final int MY_DIP_VALUE = 15;
    int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, context.getResources()
        .getDisplayMetrics()); // convert DIP to pixels

    ftv.setTextSize(pixel);
    ftv.invalidate();
    Animation anim = AnimationUtils.loadAnimation(context, R.anim.bt_help_fade_in);

    List<GamesEnum> games = new ArrayList<GamesEnum>();
    int passed = 0;
    int total = 0;

    // The map is a LinkedHashMap, so the rows keep its insertion order.
    LinkedHashMap<GamesEnum, Boolean> gamesMap = GameProgressFactory.getGameProgressListener(context).getDailyTasks()
        .getDailyTasks();

    // unfinished tasks are listed, finished ones only counted
    for (Map.Entry<GamesEnum, Boolean> entry : gamesMap.entrySet())
    {
      if (!entry.getValue().booleanValue())
      {
        games.add(entry.getKey());
      } else
      {
        passed++;
      }
      total++;
    }

    // These are parallel arrays with one slot per unfinished game, in map order. MyAdapter and the
    // click listener index them by row position.
    int[] images = new int[games.size()];
    int[] gameids = new int[games.size()];
    int[] titles = new int[games.size()];
    int[] description = new int[games.size()];
    String[] activities = new String[games.size()];

    int i = 0;
    for (GamesEnum g : games)
    {
      images[i] = g.getImage();
      gameids[i] = g.getGameId();
      titles[i] = g.getTitle();
      description[i] = g.getDescription();
      activities[i] = g.getGameClass().getName();
      i++;
    }
    TextView btTasksDailyCalculatedStatusText = (TextView) rootView.findViewById(R.id.btTasksDailyCalculatedStatusText);
    btTasksDailyCalculatedStatusText.setText(context.getString(R.string.btTasksDailyCalculatedStatusText));

    TextView btTasksDailyStatusText = (TextView) rootView.findViewById(R.id.btTasksDailyStatusText);
    // For example, 2 of 5 tasks done shows " 2/5", and the bar is set to 2 of a maximum of 5.
    btTasksDailyStatusText.setText(" " + passed + "/" + total);
    // When every task is done, including an empty map (0/0), the status line switches to the
    // come-back-tomorrow text and the list has no rows.
    if (passed == total)
    {
      btTasksDailyCalculatedStatusText.setText(context.getString(R.string.btTasksDailyCalculatedStatusComeBackTomorrowText));
    }
    ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.btTasksDailyProgressBar);
    progressBar.setMax(total);
    progressBar.setProgress(passed);
    progressBar.invalidate();

    // The adapter receives the same arrays that the click listener below reads, so a row position
    // means the same game in both.
    MyAdapter adapter = new MyAdapter(context, images, gameids, titles, description, anim, activities);

    ListView btTasksDailyListview = (ListView) rootView.findViewById(R.id.btTasksDailyListview);

    btTasksDailyListview.setAdapter(adapter);

    btTasksDailyListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent();
        // The row starts the activity whose class name sits at the same position in activities.
        intent.setClassName(context, activities[position]);
        context.startActivity(intent);
      }
    });

    return rootView;
  }

  /**
   * List adapter for the daily task rows. ArrayAdapter is given the activity class names as its
   * items, but each row's title and description are overwritten from the parallel arrays.
   */
  static class MyAdapter extends ArrayAdapter<String>
  {
    Animation helpAnimation;

    @SuppressWarnings("unchecked")
    MyAdapter(Context context, int[] images, int[] gameids, int[] titles, int[] description, Animation animation,
        String[] activities)
    {
      super(context, R.layout.bt_list_view_item, R.id.btListViewItem, Arrays.asList(activities));
      this.imageResources = images;
      this.gameids = gameids;
      this.titles = titles;
      this.descriptions = description;
      this.helpAnimation = animation;
    }

    private int[] imageResources;
    private int[] gameids;
    private int[] titles;
    private int[] descriptions;

    @Override
    public int getCount()
    {
      // The row count comes from gameids, which has the same length as the other arrays.
      return gameids.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      // super.getView inflates or reuses bt_list_view_item and writes the class name into
      // btListViewItem. That text is replaced with the title at the end of this method.
      View v = super.getView(position, convertView, parent);
      TextView title = (TextView) v.findViewById(R.id.btListViewItem);
      TextView desc = (TextView) v.findViewById(R.id.btListViewItemDescription);

      ImageView imageTitle = (ImageView) v.findViewById(R.id.btListViewItemImage);
      imageTitle.setImageResource(imageResources[position]);

      final ImageView help = (ImageView) v.findViewById(R.id.btListViewItemImageHelp);
      final ImageView history = (ImageView) v.findViewById(R.id.btListViewItemImageHistory);
      // Maps the stored id back to its game for the three icon buttons on this row.
      final GamesEnum game = GamesEnum.getByGameId(gameids[position]);

      help.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
          // Acts only when the finger lifts: it plays the shared fade animation on the icon, then
          // opens help for this row's game.
          if (event.getAction() == MotionEvent.ACTION_UP)
          {
            help.startAnimation(helpAnimation);
            MMActivityHelper.launchHelp(v.getContext(), game);
          }
          // Returning true consumes the touch, so the row's click does not start its game.
          return true;
        }
      });

      history.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
          if (event.getAction() == MotionEvent.ACTION_UP)
          {
            history.startAnimation(helpAnimation);
            MMActivityHelper.launchHistory(v.getContext(), game);
          }
          return true;
        }
      });

      final ImageView leaderboard = (ImageView) v.findViewById(R.id.btListViewItemImageLeaderboard);
      leaderboard.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
          if (event.getAction() == MotionEvent.ACTION_UP)
          {
            // Same pattern as help: it animates on release, then opens the leaderboard for this
            // row's game.
            leaderboard.startAnimation(helpAnimation);
            MMActivityHelper.launchGoogleLeaderboard(v.getContext(), game);
          }
          return true;
        }
      });

      title.setText(titles[position]);
      desc.setText(descriptions[position]);
      return v;
    }
  }

  /**
   * A fragment showing one tasks page, chosen by its tab number.
   */
  public static class TaskObjectFragment extends Fragment
  {
    public static final String ARG_OBJECT = "argumentObject";
    /**
     * Page titles in page order. The array's length fixes the page count, and its index is the tab
     * number that onCreateView switches on.
     */
    private static final int[] TITLES =
    { R.string.btTasksPageRandom, R.string.btTasksPageWelcome, R.string.btTasksPageDaily };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      Bundle args = getArguments();
      View rootView;
      // The tab number is the pager position that TaskCollectionPagerAdapter.getItem stores in the
      // arguments.
      int tabNum = args.getInt(ARG_OBJECT);

      switch (tabNum)
      {
      case 0:
        rootView = showRandom(inflater, container, savedInstanceState);
        break;
      case 2:
        rootView = showDaily(inflater, container, savedInstanceState);
        break;
      // Position 1, and any number other than 0 or 2, shows the welcome page.
      default:
        rootView = showWelcome(inflater, container, savedInstanceState);
        break;
      }
      return rootView;
    }
  }

  /**
   * Fragment-pager adapter for the tasks pages; each page is a {@link TaskObjectFragment} given its position.
   */
  public static class TaskCollectionPagerAdapter extends FragmentStatePagerAdapter
  {

    private Context context;

    /**
     * Instantiates a new collection pager adapter.
     * 
     * @param fragmentManager
     *          the fragment manager
     * @param context
     *          the context
     */
    public TaskCollectionPagerAdapter(FragmentManager fragmentManager, Context context)
    {
      super(fragmentManager);
      this.context = context;
    }

    /**
     * Instantiates a new collection pager adapter.
     * 
     * @param fm
     *          the fm
     */
    public TaskCollectionPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
      // A new fragment is created on each call. It carries its position in its arguments, so
      // onCreateView can choose the page even after the fragment is re-created.
      Fragment fragment = new TaskObjectFragment();
      Bundle args = new Bundle();
      args.putInt(TaskObjectFragment.ARG_OBJECT, position);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public int getCount()
    {
      return TaskObjectFragment.TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      // The title uses the same TITLES index as the page number, read through the context given to
      // the two-argument constructor.
      return context.getString(TaskObjectFragment.TITLES[position]);
    }
  }
}
