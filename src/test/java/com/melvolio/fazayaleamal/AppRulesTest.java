package com.melvolio.fazayaleamal;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends AppTestSupport {

    @Test
    public void pagerOpenedAtLastDuaWrapsForwardToFirst() {
        MainActivity activity = launch();
        activity.loadViewPagerFragment("3", "7");
        idle();
        ViewPager pager = ViewPagerFragment.viewPager;
        assertEquals(2, pager.getCurrentItem());
        pager.beginFakeDrag();
        for (int i = 0; i < 5; i++)
            pager.fakeDragBy(-40);
        pager.endFakeDrag();
        idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
