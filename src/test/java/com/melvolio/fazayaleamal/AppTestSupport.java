package com.melvolio.fazayaleamal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melvolio.db.DatabaseAccessor;
import com.melvolio.utils.Constants;
import com.melvolio.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Starts MainActivity as the system does, on the shipped database, with a fresh app state. */
public abstract class AppTestSupport {

    protected ActivityController<MainActivity> controller;

    @Before
    public void resetAppState() {
        // These statics outlive a single test, so each test starts with no ad requested or loaded.
        Constants.isAdloaded = false;
        Utils.iAd = null;
        // A device has a notification sound; Robolectric's media player needs to be told of it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void closeDatabase() {
        // Static handles outlive the test's application, as they outlive an activity.
        DatabaseAccessor.closeDB();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app as on a later run, with the first-run drawer already seen. */
    protected MainActivity launch() {
        // Stored before the activity is built so that onCreate already reads it.
        Utils.putBoolean(app(), "miu", true);
        return launchFresh();
    }

    protected MainActivity launchFresh() {
        // setup() drives create, start, resume and visible. The idle then runs whatever those
        // steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // The main looper is paused in Robolectric; posted work runs only when the test idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(Duration duration) {
        // Moves the clock forward and runs every task that falls due on the way, which is how the
        // activity's timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** DrawerLayout slides only while drawn, so its scroller is stepped frame by frame here. */
    protected static void settleDrawer() {
        // 40 frames of 16 ms, about 640 ms, which is enough for the drawer to finish sliding.
        for (int i = 0; i < 40; i++) {
            MainActivity.mDrawerLayout.computeScroll();
            advance(Duration.ofMillis(16));
        }
    }

    protected static boolean drawerOpen() {
        return MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.leftDrawer);
    }

    /** A fake drag towards the outside at either end, which does not move the page. */
    protected static void dragPastEdge(ViewPager pager, int direction) {
        // Five moves of 40 px, 200 px in all. Direction 1 drags past the first page and -1 past
        // the last.
        pager.beginFakeDrag();
        for (int i = 0; i < 5; i++)
            pager.fakeDragBy(direction * 40);
        pager.endFakeDrag();
        // Lets the pager's idle callback, and with it the wrap, run.
        idle();
    }

    protected static Fragment shown(MainActivity activity) {
        // The fragment in content_frame is the one on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
