/*
 * Robolectric tests that drive MainActivity through its views, one per feature. They cover opening
 * categories from the grid and the drawer, drawer search, the circular pager, the font size
 * buttons, dua sharing, options menu actions, back handling, the timed promotion dialog and
 * interstitial ad, Bangla conversion, and rotation. The helpers reach pages through view tags and
 * a fixed chain of parents, and they read the static views that MainActivity and ViewPagerFragment
 * expose. launch marks the first-run drawer as seen and launchFresh does not, which decides
 * whether the drawer starts open. Preferences written in a test, such as the font size, carry over
 * to later launches in that same test.
 */
package com.melvolio.fazayaleamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvolio.languagehandlers.BanglaHandler;
import com.melvolio.utils.Constants;
import com.melvolio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One test for each thing the app does, started from MainActivity on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest extends AppTestSupport {

    /**
     * GridView children exist only after layout, which setup and idle provide; the final idle runs
     * the fragment transaction that shows the pager.
     */
    private static void openCategoryFromGrid(MainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }

    /**
     * Page views carry tags made of "ss" and a number. findViewWithTag returns the first match
     * among the pages the pager currently holds, so only those pages can be reached.
     */
    private static TextView pageView(String tag) {
        return (TextView) ViewPagerFragment.viewPager.findViewWithTag(tag);
    }

    /** The page's rlContainer: meaning, relDua, scView, rlContainer. */
    private static View pageRoot(int position) {
        // Each getParent climbs one level of the chain named above; any change to the page
        // layout's nesting breaks this cast.
        return (View) pageView("ss" + position).getParent().getParent().getParent();
    }

    private static ExpandableListAdapter drawerAdapter() {
        // The cast is to the app's own adapter class, which exposes the getTitle and getTitleBN
        // items the assertions read.
        return (ExpandableListAdapter) MainActivity.mDrawerList.getExpandableListAdapter();
    }

    @Test
    public void launchFillsTitleDrawerAndGridAndOpensDrawerOnlyOnFirstRun() {
        // launchFresh leaves "miu" unset, so this first run is expected to open the drawer; the
        // launch below sets it, and the drawer stays closed.
        MainActivity activity = launchFresh();
        assertEquals(activity.getString(R.string.toolbar_title), text(activity, R.id.toolbar_title));
        assertEquals(activity.getString(R.string.searchBN),
                ((EditText) activity.findViewById(R.id.search)).getHint().toString());
        assertEquals(3, drawerAdapter().getGroupCount());
        assertEquals("রোজার ফজিলত", drawerAdapter().getGroup(1).getTitle());
        // Group 1, child 1 is the iftar dua, and group 2 holds three duas.
        assertEquals("ইফতারের দোয়া", drawerAdapter().getChild(1, 1).getTitleBN());
        assertEquals(3, drawerAdapter().getChildrenCount(2));
        assertTrue(shown(activity) instanceof GridViewFragment);
        // The first grid cell shows the first category's title in tvGridBase.
        assertEquals("নামাজের ফজিলত", text(((GridView) activity.findViewById(R.id.gridView)).getChildAt(0), R.id.tvGridBase));
        assertTrue(drawerOpen());

        launch();
        assertFalse(drawerOpen());
    }

    @Test
    public void gridTapOpensPagerAtFirstDuaAndBackReturnsToGrid() {
        MainActivity activity = launch();
        // Grid position 1 is expected to open its category at page 0, whose title is "সেহরির
        // নিয়ত".
        openCategoryFromGrid(activity, 1);
        assertTrue(shown(activity) instanceof ViewPagerFragment);
        assertEquals(0, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("সেহরির নিয়ত", pageView("ss10").getText().toString());

        // Back from the pager pops it, and idle lets the grid fragment return.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof GridViewFragment);
    }

    @Test
    public void drawerDuaTapOpensItsCategoryAtThatDuaAndClosesDrawer() {
        MainActivity activity = launchFresh();
        ExpandableListView list = MainActivity.mDrawerList;
        // The group must be expanded first, because ExpandableListView clicks take flat list
        // positions, and a child only has one while its group is open.
        list.expandGroup(2);
        idle();
        View child = drawerAdapter().getChildView(2, 1, false, null, list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
        list.performItemClick(child, flat, 1);
        idle();
        // The drawer moves only while its scroller is stepped, so it is settled before drawerOpen
        // is checked.
        settleDrawer();

        assertTrue(shown(activity) instanceof ViewPagerFragment);
        // Child 1 of group 2 opens that category at page 1, not page 0.
        assertEquals(1, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("খাওয়ার আগের দোয়া", pageView("ss11").getText().toString());
        assertFalse(drawerOpen());
    }

    @Test
    public void drawerSearchFiltersShowsNotFoundAndClears() {
        MainActivity activity = launchFresh();
        EditText search = (EditText) activity.findViewById(R.id.search);
        View close = activity.findViewById(R.id.searchClose);
        View empty = activity.findViewById(R.id.tvEmpty);

        // The apostrophe is expected to be ignored, so "ইফ'তার" still finds the iftar dua in group
        // 1, and only there.
        search.setText("ইফ'তার");
        idle();
        assertEquals(0, drawerAdapter().getChildrenCount(0));
        assertEquals(1, drawerAdapter().getChildrenCount(1));
        assertEquals("ইফতারের দোয়া", drawerAdapter().getChild(1, 0).getTitleBN());
        // A group with no matching dua keeps its header hidden, and the matching group is
        // expanded.
        assertEquals(View.GONE, drawerAdapter().getGroupView(0, false, null, MainActivity.mDrawerList)
                .findViewById(R.id.lblListHeader).getVisibility());
        assertTrue(MainActivity.mDrawerList.isGroupExpanded(1));
        // 205 dp converted to pixels with the screen density, allowing 1 px of rounding.
        assertEquals(205 * activity.getResources().getDisplayMetrics().density,
                search.getLayoutParams().width, 1f);
        assertEquals(View.VISIBLE, close.getVisibility());

        // No idle is done; the list is expected to switch to the not-found text during setText
        // itself.
        search.setText("zzz");
        assertEquals(View.GONE, MainActivity.mDrawerList.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.hadith_not_found), text(activity, R.id.tvEmpty));

        // The close button clears the query, restores the list and all three duas of group 2, and
        // hides itself.
        close.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.mDrawerList.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(3, drawerAdapter().getChildrenCount(2));
    }

    @Test
    public void pagerShowsTitleAndMeaningAndWrapsAtBothEnds() {
        MainActivity activity = launch();
        openCategoryFromGrid(activity, 2);
        // The first page of category 2 shows its title and a visible meaning, while ss1 is
        // expected to be GONE.
        assertEquals("ঘুমানোর দোয়া", pageView("ss10").getText().toString());
        assertEquals("হে আল্লাহ, আপনার নামেই মরি ও বাঁচি।", pageView("ss0").getText().toString());
        assertEquals(View.VISIBLE, pageView("ss0").getVisibility());
        assertEquals(View.GONE, pageView("ss1").getVisibility());

        ViewPager pager = ViewPagerFragment.viewPager;
        // At page 0, a positive drag pulls toward a page that does not exist, and the pager wraps
        // to the last page, 2; a drag the other way wraps back to 0.
        dragPastEdge(pager, 1);
        assertEquals(2, pager.getCurrentItem());
        dragPastEdge(pager, -1);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fontButtonsResizeStoreAndStopAtTheBound() {
        MainActivity activity = launch();
        openCategoryFromGrid(activity, 0);
        TextView meaning = pageView("ss0");
        // Text sizes are kept in sp, so the expected pixel size is the stored value times
        // scaledDensity.
        float px = activity.getResources().getDisplayMetrics().scaledDensity;

        View page = pageRoot(0);
        // The default 18 plus one step gives 19, which is both applied and stored under
        // "fontSize".
        page.findViewById(R.id.imgPlus).performClick();
        assertEquals(19f * px, meaning.getTextSize(), 0.01f);
        assertEquals(19f, Utils.getFloat(activity, "fontSize"), 0f);

        // Eight steps down from 19 reach 11, the lowest size, without any toast.
        for (int i = 0; i < 8; i++)
            page.findViewById(R.id.imgMinus).performClick();
        assertEquals(11f, Utils.getFloat(activity, "fontSize"), 0f);
        assertNull(ShadowToast.getTextOfLatestToast());
        // One more step at 11 only shows the Bangla notice that the font is already smallest; the
        // size stays 11.
        page.findViewById(R.id.imgMinus).performClick();
        assertEquals("ফন্ট সবচেয়ে ছোট সাইজে আছে।", ShadowToast.getTextOfLatestToast());
        assertEquals(11f * px, meaning.getTextSize(), 0.01f);

        // A new launch reads the stored 11, so the new pager starts at that size.
        MainActivity next = launch();
        openCategoryFromGrid(next, 1);
        assertEquals(11f * px, pageView("ss0").getTextSize(), 0.01f);
    }

    @Test
    public void shareCopiesDuaAndOpensShareChooser() {
        MainActivity activity = launch();
        openCategoryFromGrid(activity, 1);
        View page = pageRoot(0);
        page.findViewById(R.id.imgShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming in the share dialog both copies the text and starts the share chooser.
        dialog.findViewById(R.id.txtOK).performClick();

        // Expected format: the title, six spaces, three newlines, then the meaning; the clipboard
        // and the sent text must match it exactly.
        String expected = "সেহরির নিয়ত      \n\n\nআমি আগামীকাল রোজা রাখার নিয়ত করছি।";
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionsMenuTogglesDrawerAndStartsItsActions() {
        MainActivity activity = launch();
        // The home button opens the closed drawer; choosing a rating action afterwards closes it
        // again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer();
        assertTrue(drawerOpen());

        shadowOf(activity).clickMenuItem(R.id.action_rating);
        settleDrawer();
        assertFalse(drawerOpen());
        // The app's own package in a market: link, because the shadow has no store app, so no
        // ActivityNotFoundException is raised.
        assertEquals("market://details?id=com.melvolio.fazayaleamal",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action__feedback);
        // Feedback and share both go through a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.action__share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.melvolio.fazayaleamal"));

        shadowOf(activity).clickMenuItem(R.id.action__more);
        AlertDialog religious = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the religious list opens the dua app's store page.
        shadowOf(religious).clickOnItem(1);
        assertEquals("market://details?id=com.dua.bangla",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesDrawerThenExitsAndDropsPendingCallbacks() {
        // launchFresh starts with the drawer open, so the first back only closes it and the
        // activity keeps running.
        MainActivity activity = launchFresh();
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After finishing, 25 s pass without any ad request or promotion dialog, so the pending
        // timed callbacks are expected to be gone.
        advance(Duration.ofSeconds(25));
        assertNull(Utils.iAd);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void promotionOffersQuranAppAndDownloadOpensItsStorePage() {
        launch();
        // The activity is destroyed before any timer fires; 25 s later there is still no dialog
        // and no ad request.
        controller.pause().stop().destroy();
        advance(Duration.ofSeconds(25));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Utils.iAd);

        MainActivity activity = launch();
        // On a live launch, the promotion is due within 10 s and offers the Quran app, since it is
        // not installed.
        advance(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.quran_text), text(dialog.getWindow().getDecorView(), R.id.tvChangeTranslator));
        // Download both dismisses the dialog and opens the Quran app's market page.
        dialog.findViewById(R.id.buttonDownload).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.melvolio.quran",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedAdIsAnnouncedThenShownThreeTicksLater() {
        launch();
        // The ad is requested at 20 s, announced by toast a second later, and shown three seconds
        // after that, with isAdloaded still false in between.
        advance(Duration.ofSeconds(20));
        assertNotNull(Utils.iAd);
        advance(Duration.ofSeconds(1));
        assertEquals("Ad may be displayed in few seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isAdloaded);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        advance(Duration.ofSeconds(3));
        assertEquals("Advertisement (placeholder)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void banglaTextIsPlainWhereSupportedAndConvertedBelow() {
        MainActivity activity = launch();
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.toolbar_title), title.getText().toString());
        // Where Bangla renders, the title is plain text and no Bangla typeface is created.
        assertNull(activity.getBanglaTypeface());

        Constants.isBanglaFontSupported = false;
        try {
            ((EditText) activity.findViewById(R.id.search)).setText("zzz");
            TextView empty = (TextView) activity.findViewById(R.id.tvEmpty);
            String converted = BanglaHandler.formatBangla(activity.getString(R.string.hadith_not_found));
            assertFalse(converted.equals(activity.getString(R.string.hadith_not_found)));
            assertEquals(converted, empty.getText().toString());
            assertSame(activity.getBanglaTypeface(), empty.getTypeface());
            assertNotNull(empty.getTypeface());
        } finally {
            // The static flag is restored so later tests see Bangla support again.
            Constants.isBanglaFontSupported = true;
        }
    }

    @Test
    public void rotationRefreshesTheGridInPlace() {
        MainActivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        final boolean[] changed = { false };
        // The observer records whether the grid adapter reported a data change.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame shows the same activity instance survives the change, and its grid adapter is
        // expected to refresh in place.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertTrue(changed[0]);
    }
}
