/*
 * Shows a drawer with an expandable list of categories and their dua items, a search box that
 * filters that list, and a content frame holding either a grid fragment or a pager fragment for
 * one selected dua. onCreate opens the database before building the list data from it, then wires
 * the toolbar, the drawer toggle and the search listener, and loads the grid. Two delayed
 * callbacks and a long countdown timer drive the ad display and a promotion dialog, and onDestroy
 * cancels all three. The instance and the drawer views are exposed through public static fields
 * and getInstance, and stored preference keys limit how often the dialogs appear.
 */
package com.melvolio.fazayaleamal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerix.CategoryItem;
import com.tormerix.DuaItem;
import com.melvolio.db.DatabaseAccessor;
import com.melvolio.db.DatabaseHelper;
import com.melvolio.languagehandlers.BanglaHandler;
import com.melvolio.utils.Constants;
import com.melvolio.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    private EditText searchView;
    /**
     * True from onCreate or onResume until onPause; the ad timer checks it, so announcements and
     * interstitials happen only while the screen is in the foreground.
     */
    boolean isActivityActive;
    static MainActivity mainActivity;
    private RelativeLayout searchLayout;
    private Button btnSearchClose;
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * Tick number at which the announced interstitial is shown; 0 means none is scheduled.
     */
    int adShowTick=0;
    /**
     * Latest result of DatabaseAccessor.getDua; only its size is used, to choose between the list
     * and the empty message.
     */
    ArrayList<DuaItem> items=null;

    public static LinearLayout leftDrawer;
    public static DrawerLayout mDrawerLayout;
    public static ExpandableListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private TextView tvEmpty;
    /**
     * Category rows of the drawer, reloaded from the database on every search; onChildClick
     * indexes it by group position, so it must match the adapter's groups.
     */
    public static ArrayList<CategoryItem> listDataHeader;
    /**
     * Children for each category, keyed by the category subtitle after trimming.
     */
    private HashMap<String, ArrayList<DuaItem>> listDataChild;
    private ExpandableListAdapter listAdapter;

    private Typeface banglaTypeface;

    private AdCountDownTimer countDownTimer;
	
    /**
     * Reset to 1 in onCreate, so the first timer tick raises it to 2.
     */
    int tickCounter=1;
    int timeDifferentCounter=1;

    int conditionValue;
    /**
     * Set once an interstitial has been shown and never reset here, so each activity instance
     * makes at most one show attempt.
     */
    boolean adShown;

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isActivityActive=true;
        tickCounter=1;
        adHandler  = new Handler();
        adRunnable = new Runnable() {
            public void run() {
                Utils.showAdvertisement(MainActivity.this );
            }
        };
        // The advertisement request is deferred 20 seconds after launch. exitApp and onDestroy
        // remove this callback, so it does not run for a destroyed activity.
        adHandler.postDelayed(adRunnable, 20000);


        // Cleared at launch so a load flag left in the static Constants by an earlier instance is
        // not announced by this one.
        Constants.isAdloaded = false;
        // Runs for 35,998,000 ms, just under ten hours, ticking once per second. Each tick drives
        // the interstitial schedule in AdCountDownTimer, so a shorter duration silently stops
        // ads after it ends.
        countDownTimer = new AdCountDownTimer(35998000, 1000);
        countDownTimer.start();


        context = this;
        conditionValue =120;
        adShowTick=0;
        adShown=false;


        // Loaded once here; getBanglaTypeface hands it out only on platforms flagged as lacking
        // Bangla support.
        banglaTypeface = Typeface.createFromAsset(getAssets(), "SutonnyMJ.ttf");


        // Bangla rendering counts as supported from API 16, and Arabic from API 11;
        // getBanglaTypeface reads the Bangla flag.
        Constants.isBanglaFontSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        Constants.isArabicFontSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
        super.onCreate(savedInstanceState);
        promotionHandler = new Handler();
        promotionRunnable = new Runnable() {
            public void run() {
                translatorChoiceDialog(context);
            }
        };
        // The promotion check runs 10 seconds after launch, before the 20-second ad request;
        // exitApp and onDestroy remove it.
        promotionHandler.postDelayed(promotionRunnable, 10000);
        setContentView(R.layout.activity_main_appbar);
        try {
            // Initialise the Database once the app starts.
            DatabaseAccessor.initDB(this);
            // Database setup has to come before prepareListData below, which queries
            // DatabaseAccessor; a failure is only printed, and the activity carries on.
            DatabaseHelper.manageDatabase(this);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);

        // Must follow the searchLayout lookup, since init dereferences that field.
        init();

        searchView = (EditText) findViewById(R.id.search);
        searchView.addTextChangedListener(searchListener);
        Utils.setMyBanglaHint(this,searchView,getResources().getString(R.string.searchBN));
        // Runs before tvEmpty and mDrawerList are looked up; the no-argument version uses neither
        // of them, unlike the search version.
        prepareListData();

        // Static reference read through getInstance and getContext. onDestroy clears it, and the
        // static views below, while they still point at this activity.
        mainActivity=this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer_expand_list);
        tvEmpty=(TextView)findViewById(R.id.tvEmpty);

        listAdapter = new ExpandableListAdapter(this, listDataHeader,listDataChild);
        mDrawerList.setAdapter(listAdapter);
        // Setup the Action Bar.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden, and a custom TextView inside the toolbar shows the
        // Bangla title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Utils.setMyToolbarBanglaText(this,mTitle,getResources().getString(R.string.toolbar_title));
        // Enable home button.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Allow activation of the action drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerStateChanged(int newState) {
                // this if statement will close the keyboard when the leftDrawer closes itself
                if (newState == DrawerLayout.STATE_SETTLING && mDrawerLayout.isDrawerOpen(leftDrawer)) {
                    hideKeyboard();
                    mDrawerLayout.closeDrawer(leftDrawer);
                }
            };

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // Syncing after the layout pass lets the toggle icon reflect whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerList.setOnChildClickListener(this);

        // Check whether app is being used for the first time. If it is, open the
        // navigation drawer by default.
        if (!Utils.getBoolean(this ,"miu")) {
            Utils.putBoolean(this ,"miu", true);
            mDrawerLayout.openDrawer(leftDrawer);
        }

        btnSearchClose = (Button) findViewById(R.id.searchClose);
        btnSearchClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the full list, the hint and the full width, and hides this button.
                searchView.setText("");
            }
        });

        loadGridFragment();
    }

    private Handler promotionHandler;
    private Runnable promotionRunnable;
    /**
     * Returns the most recently created instance, which is null before any onCreate has run and
     * after that instance is destroyed.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }
    
    /**
     * Returns the same static instance as getInstance, typed as Context, and is null under the
     * same conditions.
     */
    public static Context getContext() {

        return mainActivity;
    }

    private void init(){
            // A click listener, even an empty one, makes the search bar clickable, so taps on it
            // stop there instead of reaching the views behind it.
            searchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
    }

    public void onResume() {
        super.onResume();
        isActivityActive=true;
        System.out.println("json activity active");
    }

    public void onPause() {
        super.onPause();
        isActivityActive=false;
        System.out.println("json activity deactive");
    }

    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends the once-per-second ad ticks, which would otherwise keep running
        // for hours against this destroyed instance.
        countDownTimer.cancel();
        adHandler.removeCallbacks(adRunnable);
        promotionHandler.removeCallbacks(promotionRunnable);
        // Only the instance still registered clears the statics, so a newer instance created
        // before this one is destroyed keeps its references.
        if (mainActivity == this) {
            mainActivity = null;
            leftDrawer = null;
            mDrawerLayout = null;
            mDrawerList = null;
        }
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu action other than the toggle first closes an open drawer and then performs its
        // own action.
        if (item.getItemId() != android.R.id.home) {
            // If we press any other button than the toggle, close the Drawer (if
            // it's opened)
            if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                mDrawerLayout.closeDrawer(leftDrawer);
            }
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                    mDrawerLayout.closeDrawer(leftDrawer);
                } else {
                    mDrawerLayout.openDrawer(leftDrawer);
                }
                break;

            case R.id.action__more:
                Utils.dialogReligious(this);
                break;

            case R.id.action_rating:
                Utils.rateUs(this);
                break;

            case R.id.action__feedback:
                Utils.goForEmail(this);
                break;

            case R.id.action__share:
                Utils.share(this);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // The group and child pair has to be converted to a flat list position before the row can
        // be marked checked.
        int flatListPosition = parent.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(groupPosition,
                        childPosition));

        parent.setItemChecked(flatListPosition, true);
        mDrawerLayout.closeDrawer(leftDrawer);

        // pop the current fragment before showing the selected dua
        getSupportFragmentManager().popBackStack();

        // The category id comes from the group's header item and the dua id from the tag on the
        // row's lblListItem view; a row without that tag makes toString throw.
        loadViewPagerFragment(listDataHeader.get(groupPosition)
                        .getId().toString(),
                v.findViewById(R.id.lblListItem).getTag().toString());

        mDrawerLayout.closeDrawer(leftDrawer);

        return false;
    }


    @Override
    public void onBackPressed() {
        backStack();
    }

    private void backStack() {
        // Back first closes an open drawer. Otherwise it pops one fragment while any back stack
        // entry exists, and it leaves the activity only when the stack is empty. After a dua is
        // selected the stack holds one entry, so one Back returns to the grid.
        if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();


        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();

        }

        else {
            exitApp();
        }
    }

    private void exitApp() {
        // The pending ad and promotion callbacks are removed before finish so neither fires while
        // the activity closes.
        if (adHandler!=null && adRunnable!=null)
            this.adHandler.removeCallbacks(this.adRunnable);
        if (promotionHandler!=null && promotionRunnable!=null)
            promotionHandler.removeCallbacks(promotionRunnable);
        finish();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Looks up a resource id by name and type in this class's package. getIdentifier returns 0 for
     * an unknown name, and that is mapped to defaultVal, so an absent name with defaultVal 7
     * returns 7.
     */
    public int getResourceID(final String defType, final String name,
                             final int defaultVal) {
        final String pkgName = this.getClass().getPackage().getName();
        final int resID = getResources().getIdentifier(name, defType, pkgName);
        return ((resID == 0) ? defaultVal : resID);
    }

    /**
     * Loads every category and all duas of each one. Because the map key is the trimmed subtitle,
     * two categories with the same trimmed subtitle share one entry, and the later one wins.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<String, ArrayList<DuaItem>>();


        listDataHeader = DatabaseAccessor.getAllCategoryItems();


        for (int i = 0; i < listDataHeader.size(); i++) {
            listDataChild.put(listDataHeader.get(i).getSubTitle().trim(),
                    DatabaseAccessor.getDuaByCategoryId(
                            listDataHeader.get(i).getId().toString()));
        }
    }

    /**
     * Works like the no-argument version, but each category's duas are filtered by searchKey.
     * Whether anything matched is decided by a separate getDua query, not by the per-category
     * lists. Uses mDrawerList and tvEmpty, so it may run only after onCreate has assigned them.
     */
    private void prepareListData(String searchKey) {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader = DatabaseAccessor.getAllCategoryItems();


        for (int i = 0; i < listDataHeader.size(); i++) {
            listDataChild.put(listDataHeader.get(i).getSubTitle().trim(),
                    DatabaseAccessor.getDuaByCategoryId(
                            listDataHeader.get(i).getId().toString(), searchKey));
        }

        items=DatabaseAccessor.getDua(searchKey);

        // With no match the drawer list is hidden and the not-found message shown; any match
        // restores the list.
        if(items.size()==0){
            Utils.setMyBanglaText(this,tvEmpty,getResources().getString(R.string.hadith_not_found));
            mDrawerList.setVisibility(View.GONE);
            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }else{
            mDrawerList.setVisibility(View.VISIBLE);
            findViewById(R.id.tvEmpty).setVisibility(View.GONE);
        }
    }
    /**
     * The grid replaces the content without a back stack entry, so Back on it, with an empty
     * stack, finishes the activity.
     */
    public void loadGridFragment() {
        GridViewFragment fragment = new GridViewFragment();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    public void loadViewPagerFragment(String catDBID, String duaDBID) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle data = new Bundle();
        System.out.println("json category id " + catDBID);
        // Both ids travel as strings in the fragment's arguments under the keys catDBID and
        // duaDBID.
        data.putString("catDBID", catDBID);
        data.putString("duaDBID", duaDBID);
        fragment.setArguments(data);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Recorded on the back stack, so Back restores the content this fragment replaced.
        transaction.addToBackStack(null);
        transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_NONE);

        transaction.commit();
    }


    TextWatcher searchListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Apostrophes are stripped before the text reaches the database queries.
            String searchText=editable.toString().replace("'", "");
            prepareListData(searchText);
            // An empty box shows the hint at full width and hides the close button; typed text
            // narrows the box to 205 dp to leave room for the visible close button.
            if(TextUtils.isEmpty(searchText)){
                Resources r = getResources();
                Utils.setMyBanglaHint(MainActivity.this,searchView,getResources().getString(R.string.searchBN));
                // 55 dp is 110 px at density 2.0.
                int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);

                searchView.setLayoutParams(lp);

                btnSearchClose.setVisibility(View.GONE);

            }else{
                searchView.setTypeface(null, Typeface.NORMAL);
                Resources r = getResources();
                int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, r.getDisplayMetrics());
                int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPx, heightPx);
                searchView.setLayoutParams(lp);
                btnSearchClose.setVisibility(View.VISIBLE);
            }

            // A new adapter is built on every keystroke from the fresh data and the search text,
            // and the drawer and child click listeners are set again with it.
            listAdapter = new ExpandableListAdapter(MainActivity.this, listDataHeader,
                    listDataChild,searchText);
            mDrawerList.setAdapter(listAdapter);
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerList.setOnChildClickListener(MainActivity.this);

        }
    };

    public Typeface getBanglaTypeface() {
        // Returns null where the platform supports Bangla, so setTypeface(null) in callers falls
        // back to the default typeface, while older devices get the bundled font.
        return (Constants.isBanglaFontSupported) ? null : banglaTypeface;
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void hideKeyboard(){

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * An inner class so its callbacks can read and update the activity's ad fields; it holds the
     * activity until onDestroy cancels it.
     */
    public class AdCountDownTimer extends CountDownTimer {
        public AdCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {


        }

        // Counts ticks and shows the loaded interstitial a few ticks after announcing it.
        @Override
        public void onTick(long millisUntilFinished) {

            // tickCounter advances once per tick, meaning once per second.
            tickCounter++;

            // Constants.isAdloaded is consumed here, so each load is announced once.
            // adShown blocks any announcement after an ad has been shown.
            if (Constants.isAdloaded && isActivityActive && !adShown) {
                System.out.println("json ad loaded");
                Constants.isAdloaded = false;
                try {
                    Utils.playSound(MainActivity.this);
                    Utils.showToast(context,  "Ad may be displayed in few seconds", true);
                    // The show target is tickCounter plus 3. For example, an announcement at tick
                    // 10 shows the ad at tick 13.
                    adShowTick=tickCounter+3;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // adShowTick starts at 0 and tickCounter starts above 1, so nothing is shown until an
            // announcement sets adShowTick. If the activity is paused at the target tick, the show
            // is skipped entirely.
            if (tickCounter==adShowTick&&isActivityActive) {
                adShown=true;
                // The interstitial lives in Utils.iAd; when it is null, adShown is still set and
                // nothing is shown.
                if (Utils.iAd != null) {
                    Utils.iAd.show();
                }
            }

        }
    }



    /**
     * Decides which promotion to show from stored day-of-month values. These are not full dates,
     * so a marker ahead of today is taken as last month's and reset.
     */
    public void translatorChoiceDialog(final Context context) {


        // Today's day of the month is formatted as two digits, for example 08, and parseInt below
        // turns that into 8.
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd");
        String formattedDate = df.format(c.getTime());

        Log.d("DREG",formattedDate);


        // Missing markers are seeded with today, so on a first run all three values are equal and
        // only the last branch runs.
        if (TextUtils.isEmpty(Utils.getString(context, "after3days"))) {
            Utils.putString(context, "after3days",formattedDate);
        }

        if (TextUtils.isEmpty(Utils.getString(context,"savedDate"))) {
            Utils.putString(context,"savedDate",formattedDate);
        }


        // stored values are days of the month
        int savedDate = Integer.parseInt(Utils.getString(context,"savedDate"));
        int currentDate = Integer.parseInt(formattedDate);
        int after3days = Integer.parseInt(Utils.getString(context, "after3days"));



            Log.d("DREG", "savedDate: " + savedDate);
            Log.d("DREG", "after3days: " + after3days);
            Log.d("DREG", "currentDate: " + currentDate);


        // On the first day opened in a new month, seen as a marker ahead of today, both markers
        // reset. The values parsed above are still the old ones, though, so this run compares
        // against them.
        if (currentDate<after3days || currentDate<savedDate){
            // For example, markers of 28 and a current day of 2 reset both markers to 02, while
            // this run still compares 28+3 with 2 and falls through to the last branch.
            Utils.putString(context,"after3days",formattedDate);
            Utils.putString(context,"savedDate",formattedDate);
        }


        // With a marker of 5, the religious dialog appears from day 8 onward and the marker moves
        // to today.
        if (after3days+3<=currentDate){

            Utils.putString(context, "after3days",formattedDate);
            Utils.dialogReligious(this);
            Log.d("DREG","after3days");


        }else
        if(savedDate+3<=currentDate){

            Log.d("DREG","savedDate");

            // The else branch also calls showDownloadDialog, so it runs on every check. Only the
            // savedDate marker changes between these two branches.
            showDownloadDialog(formattedDate);
            Utils.putString(context,"savedDate",formattedDate);
        }
        else {
            Log.d("DREG","else");

            showDownloadDialog(formattedDate);

        }

    }


    /**
     * Shows the Quran app's store promotion when that app is missing; otherwise it shows the other
     * app's promotion, but only while quran_downloaded is false and that app is missing. The key
     * formattedDate stores the day a dialog was last shown, so the same day value does not show
     * one again.
     */
    private void showDownloadDialog(final String formattedDate) {

        if(Utils.isAppInstalled(context, "com.melvolio.quran")==false){
            if(!Utils.getString(context,"formattedDate").equals(formattedDate))
            {
                Utils.putString(context, "formattedDate", formattedDate);
                // quran_downloaded is set when this promotion is shown, not when anything is
                // downloaded, and from then on it blocks the second promotion.
                Utils.putBoolean(context, "quran_downloaded", true);
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_download);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Outside taps do not close the dialog; the close icon and Cancel only dismiss it,
                // while Download dismisses it and opens the store listing.
                dialog.setCanceledOnTouchOutside(false);


                TextView tvChangeTranslator = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
                tvChangeTranslator.setTypeface(getBanglaTypeface());
                tvChangeTranslator.setText(BanglaHandler.formatBangla(getResources().getString(R.string.quran_text)));

                TextView tvReadMe = (TextView)dialog.findViewById(R.id.tvReadMe);
                tvReadMe.setTypeface(getBanglaTypeface());
                tvReadMe.setText(BanglaHandler.formatBangla(getResources().getString(R.string.read_me_quran1)));

                ImageView ivClose  = (ImageView)dialog.findViewById(R.id.iv_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                cancelButton.setTypeface(getBanglaTypeface());
                cancelButton.setText(BanglaHandler.formatBangla(getResources().getString(R.string.cancel)));
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                Button downloadButton = (Button) dialog.findViewById(R.id.buttonDownload);
                downloadButton.setTypeface(getBanglaTypeface());
                downloadButton.setText(BanglaHandler.formatBangla(getResources().getString(R.string.download)));
                downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The cast holds because context is the field set to this activity in
                        // onCreate.
                        Utils.gotoPlaystoreLink((Activity)context, "com.melvolio.quran");


                    }
                });

                dialog.show();
            }
        }else{
            if (Utils.getBoolean(context, "quran_downloaded")==false){
                // The empty branch skips the dialog when com.dua.bangla is already installed.
                if (Utils.isAppInstalled(context,"com.dua.bangla"))
                {

                }else {
                    if(!Utils.getString(context,"formattedDate").equals(formattedDate))
                    {
                        Utils.putString(context, "formattedDate", formattedDate);

                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_download);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(false);

                        ImageView imageView=(ImageView)dialog.findViewById(R.id.img);
                        // Uses the same layout as the Quran dialog, with its picture swapped for
                        // the ic_dua_bangla1 drawable.
                        imageView.setBackgroundResource(R.drawable.ic_dua_bangla1);
                        TextView tvChangeTranslator = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
                        tvChangeTranslator.setTypeface(getBanglaTypeface());
                        tvChangeTranslator.setText(BanglaHandler.formatBangla(getResources().getString(R.string.dua_text)));

                        TextView tvReadMe = (TextView)dialog.findViewById(R.id.tvReadMe);
                        tvReadMe.setTypeface(getBanglaTypeface());
                        tvReadMe.setText(BanglaHandler.formatBangla(getResources().getString(R.string.read_me_dua)));

                        ImageView ivClose  = (ImageView)dialog.findViewById(R.id.iv_close);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
                        cancelButton.setTypeface(getBanglaTypeface());
                        cancelButton.setText(BanglaHandler.formatBangla(getResources().getString(R.string.cancel)));
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        Button downloadButton = (Button) dialog.findViewById(R.id.buttonDownload);
                        downloadButton.setTypeface(getBanglaTypeface());
                        downloadButton.setText(BanglaHandler.formatBangla(getResources().getString(R.string.download)));
                        downloadButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Utils.gotoPlaystoreLink((Activity)context, "com.dua.bangla");


                            }
                        });

                        dialog.show();
                    }

                }
            }
        }

    }

}
