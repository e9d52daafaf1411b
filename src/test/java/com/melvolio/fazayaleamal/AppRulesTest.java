/*
 * Robolectric tests of the edge rules the app's features depend on, built on AppTestSupport, which
 * resets the ad state and closes the static database after each test. They cover the circular
 * pager when it is opened at its last dua, database queries and the rebuilding of a dropped table,
 * how the promotion dialogs are chosen from stored day marks and installed packages, an ad tick
 * that passes while the activity is paused, and Bangla glyph conversion below API 16. Tests that
 * depend on the day compute their marks from today() at run time, so they hold on any date.
 */
package com.melvolio.fazayaleamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;

import com.melvolio.db.DatabaseAccessor;
import com.melvolio.db.DatabaseHelper;
import com.melvolio.languagehandlers.BanglaHandler;
import com.melvolio.utils.Constants;
import com.melvolio.utils.Utils;
import com.tormerix.DuaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The rules, branches and error paths that the app's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends AppTestSupport {

    /**
     * Category "3" is expected to hold three duas, with dua "7" at position 2, which is its last
     * page.
     */
    @Test
    public void pagerOpenedAtLastDuaWrapsForwardToFirst() {
        MainActivity activity = launch();
        activity.loadViewPagerFragment("3", "7");
        idle();
        ViewPager pager = ViewPagerFragment.viewPager;
        assertEquals(2, pager.getCurrentItem());
        // A negative drag pushes toward a next page that does not exist. The page stays put, the
        // scroll goes idle without settling, and CircularViewPagerHandler jumps to page 0.
        dragPastEdge(pager, -1);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void databaseMapsRowsSearchesAndRebuildsMissingTables() throws Exception {
        // On a freshly built database both tables exist, so this first manageDatabase call leaves
        // the data as it is.
        DatabaseAccessor.initDB(app());
        DatabaseHelper.manageDatabase(app());
        // Dua 6, second in category 3, has no English or Arabic text, and the accessor is expected
        // to give "" for it rather than null.
        DuaItem withoutMeaning = DatabaseAccessor.getDuaByCategoryId("3").get(1);
        assertEquals("6", withoutMeaning.getId());
        assertEquals("", withoutMeaning.getTitleEN());
        assertEquals("", withoutMeaning.getTitleAR());

        // The two-argument search stays inside one category: "ইফতার" matches dua 4 in category 2
        // and nothing in category 1.
        ArrayList<DuaItem> inCategory = DatabaseAccessor.getDuaByCategoryId("2", "ইফতার");
        assertEquals(1, inCategory.size());
        assertEquals("4", inCategory.get(0).getId());
        assertEquals(0, DatabaseAccessor.getDuaByCategoryId("1", "ইফতার").size());
        // The search across all categories finds "দোয়া" in 6 of the 7 duas, and the empty string
        // later matches all 7.
        assertEquals(6, DatabaseAccessor.getDua("দোয়া").size());
        assertTrue(DatabaseAccessor.getDua("zzz").isEmpty());

        assertTrue(DatabaseAccessor.doesExistsTable("categories"));
        assertFalse(DatabaseAccessor.doesExistsTable("chapters"));
        // Dropping only event is enough to trigger manageDatabase, which reruns the whole script;
        // afterwards the counts are expected to be the original 3 categories and 7 duas.
        DatabaseAccessor.wdb.execSQL("DROP TABLE event");
        assertFalse(DatabaseAccessor.doesExistsTable("event"));
        DatabaseHelper.manageDatabase(app());
        assertTrue(DatabaseAccessor.doesExistsTable("event"));
        assertEquals(3, DatabaseAccessor.getAllCategoryItems().size());
        assertEquals(7, DatabaseAccessor.getDua("").size());
    }

    private static String today() {
        // Day of the month as two digits, e.g. "07". Marks set to this string read as today.
        return new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
    }

    /**
     * Registers the package with the shadow PackageManager, so Utils.isAppInstalled reports it as
     * installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void everyThirdDayOffersTheReligiousAppsAndMovesTheMark() {
        MainActivity activity = launch();
        int day = Integer.parseInt(today());
        // Puts the mark three days back. Early in a month this stores 0 or a negative number, e.g.
        // day 2 stores "-1", and the religious list is still expected.
        Utils.putString(activity, "after3days", String.valueOf(day - 3));
        activity.translatorChoiceDialog(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(today(), Utils.getString(activity, "after3days"));
        // The latest dialog has no download button, so the list shown is not the download dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonDownload));
    }

    @Test
    public void downloadDialogPicksTheAppThatIsMissingAtMostOncePerDay() {
        MainActivity activity = launch();
        // Both marks say today, so neither the three-day list nor a repeat offer is due.
        Utils.putString(activity, "after3days", today());
        Utils.putString(activity, "savedDate", today());
        install("com.melvolio.quran");
        // With the Quran app installed, the offer is expected to be for the dua app instead.
        activity.translatorChoiceDialog(activity);
        Dialog dua = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dua_text), text(dua.getWindow().getDecorView(), R.id.tvChangeTranslator));
        dua.findViewById(R.id.iv_close).performClick();
        assertFalse(dua.isShowing());

        activity.translatorChoiceDialog(activity);
        // assertSame shows that a second call on the same day creates no new dialog.
        assertSame(dua, ShadowDialog.getLatestDialog());

        // Even with formattedDate cleared and both apps installed, nothing new is expected to be
        // offered.
        Utils.putString(activity, "formattedDate", "");
        install("com.dua.bangla");
        activity.translatorChoiceDialog(activity);
        assertSame(dua, ShadowDialog.getLatestDialog());
    }

    @Test
    public void quranOfferOnceShownKeepsTheDuaOfferAway() {
        MainActivity activity = launch();
        Utils.putString(activity, "after3days", today());
        activity.translatorChoiceDialog(activity);
        Dialog quran = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.quran_text), text(quran.getWindow().getDecorView(), R.id.tvChangeTranslator));
        quran.findViewById(R.id.buttonCancel).performClick();
        assertFalse(quran.isShowing());

        // Once the Quran offer has been shown, installing the Quran app and clearing formattedDate
        // still brings no dua offer.
        install("com.melvolio.quran");
        Utils.putString(activity, "formattedDate", "");
        activity.translatorChoiceDialog(activity);
        assertSame(quran, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adTargetTickPassedWhilePausedIsSkipped() {
        launch();
        // By 21 s the ad is requested and announced. The display tick about 3 s later falls inside
        // the 4 s pause, and the 4 s after resuming, up to 29 s, are expected to bring no dialog.
        advance(Duration.ofSeconds(21));
        assertEquals("Ad may be displayed in few seconds", ShadowToast.getTextOfLatestToast());
        controller.pause();
        advance(Duration.ofSeconds(4));
        controller.resume();
        advance(Duration.ofSeconds(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Constants.isAdloaded);
    }

    /**
     * "কিতাব": ি moves before ক, giving w K; then ত→Z, া→v, ব→e, so the result is "wKZve". In
     * "বোন", ো splits into ে and া, and ে moves before ব: ‡ e v b. In "মিষ্টি", the second ি jumps
     * the whole conjunct ষ্ট, giving w l & U.
     */
    @Test
    public void belowApi16PreBaseVowelSignsComeBeforeTheirConsonant() {
        Constants.isBanglaFontSupported = false;
        try {
            assertEquals("wKZve", BanglaHandler.formatBangla("কিতাব"));
            assertEquals("\u2021evb", BanglaHandler.formatBangla("বোন"));
            assertEquals("wgwl&U", BanglaHandler.formatBangla("মিষ্টি"));
        } finally {
            // Constants is static and the base class does not reset this flag, so it is restored
            // here for later tests.
            Constants.isBanglaFontSupported = true;
        }
        // With support on, the input comes back unchanged.
        assertEquals("কিতাব", BanglaHandler.formatBangla("কিতাব"));
    }
}
