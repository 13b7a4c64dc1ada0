/*
 * Tests the launch path. With guide pages on, StartActivity opens YDActivity, whose last page
 * button opens MainActivity and records the first open, so the next start goes to WelcomeActivity.
 * With guide pages off, StartActivity goes straight to WelcomeActivity, which starts the main
 * action that resolves to MainActivity.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.activity.StartActivity;
import com.syretro.webapp.activity.WelcomeActivity;
import com.syretro.webapp.activity.YDActivity;
import com.syretro.webapp.until.Constant;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartShowsGuidePagesWhoseLastButtonOpensMain() {
        // hasyd turns the guide pages on; it lives on the shared static config, so each test sets
        // it for itself.
        Constant.appInfo.setHasyd(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(YDActivity.class.getName(), next.getComponent().getClassName());

        YDActivity yd = Robolectric.buildActivity(YDActivity.class, next).setup().get();
        // Walks from the activity's frame to the fragment's root FrameLayout, where child 0 is the
        // pager and child 1 the indicator, the order in which GuideFragment adds them.
        ViewGroup root = (ViewGroup) ((ViewGroup) ((ViewGroup) yd.findViewById(R.id.frame)).getChildAt(0)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        // Three guide pictures are configured, so the last page is index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(root.getChildAt(1) instanceof CirclePageIndicator);
        pager.setCurrentItem(2);
        // Idling lets the pager lay out the page at index 2 before it is looked up.
        shadowOf(yd.getMainLooper()).idle();
        // The last child is the page added for index 2; its child 1 is the start button, added
        // after the picture at child 0.
        ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        last.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(yd).getNextStartedActivity().getComponent().getClassName());
        // The click stored ifopen as 1 in the gxapp preferences, and the start below then goes to
        // WelcomeActivity.
        assertEquals(1, yd.getSharedPreferences("gxapp", 0).getInt("ifopen", 0));

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startGoesThroughWelcomeToMainAction() {
        Constant.appInfo.setHasyd(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        // WelcomeActivity starts by action, not by class; resolving the intent through the package
        // manager shows the manifest maps that action to MainActivity.
        assertEquals("krt.gxapp.main", main.getAction());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
    }
}
