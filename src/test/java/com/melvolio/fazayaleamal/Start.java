package com.melvolio.fazayaleamal;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches MainActivity as the system does and
 * prints what the screen shows. Not a test; the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup() runs the lifecycle through resume and makes the activity visible, so the grid
        // has children.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Only cells that have been laid out are children, so categories beyond the visible screen
        // are not printed.
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("Category: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tvGridBase)).getText());
    }
}
