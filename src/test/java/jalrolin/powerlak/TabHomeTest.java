/*
 * Robolectric tests that launch the app's launcher activity, tab_home, and check its two-page
 * pager, the swapping of tab icons, back-press handling with the navigation drawer and the
 * press-again-to-exit toast, the drawer items and home buttons that start other screens, and the
 * portal text and images shown on both pages. launch() builds a fresh activity before each test,
 * after Portal.start(), so no activity state carries from one test to the next. Checks on portal
 * data first wait with Portal.await, since that data arrives after setup.
 */
package jalrolin.powerlak;

import static jalrolin.powerlak.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {
    /**
     * Rebuilt by launch() before every test; setup() has taken it through create, start and resume
     * and made it visible.
     */
    private tab_home home;

    @Before
    public void launch() throws Exception {
        Portal.start();
        // The intent comes from the package manager's launcher entry, not from naming the class,
        // so the first test's component check proves that the manifest's launcher activity is
        // tab_home.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("jalrolin.powerlak");
        home = Robolectric.buildActivity(tab_home.class, launch).setup().get();
    }

    @Test
    public void launcherOpensTabHomeWithHomeAndNotificationPages() {
        assertEquals(tab_home.class.getName(), home.getIntent().getComponent().getClassName());
        // The cast fails with a ClassCastException if container1 is given an adapter of another
        // type.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.container1)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("Home", pages.getPageTitle(0));
        assertEquals("Notification", pages.getPageTitle(1));
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertTrue(pages.getItem(1) instanceof NotificationFragment);
    }

    private static void assertIcon(int drawable, TabLayout.Tab tab) {
        // The shadow records the resource id the drawable was loaded from, so comparing ids checks
        // which icon is set without comparing any pixels.
        assertEquals(drawable, shadowOf(tab.getIcon()).getCreatedFromResId());
    }

    @Test
    public void selectingATabSwapsTheIcons() {
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertIcon(R.drawable.ic_home_selected_24dp, tabs.getTabAt(0));
        assertIcon(R.drawable.ic_notifications_black_24dp, tabs.getTabAt(1));
        // The selection listener runs during select(), so both icons have already changed by the
        // next line: home goes to the black variant and notifications to the selected one.
        tabs.getTabAt(1).select();
        assertIcon(R.drawable.ic_home_black_24dp, tabs.getTabAt(0));
        assertIcon(R.drawable.ic_notifications_selected_24dp, tabs.getTabAt(1));
    }

    @Test
    public void backClosesTheDrawerThenExitsOnTheSecondPress() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation and then idling the looper makes the drawer count as open
        // before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // The drawer slides shut as frames are drawn.
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Ten steps of 50 ms move the main looper's clock on by 500 ms in total, and each draw
        // into the bitmap gives the closing animation a frame.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(new Canvas(frame));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer shut, the second press only shows the toast. The third press comes
        // without moving the clock and finishes the activity.
        home.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsAndHomeButtonsOpenTheirScreens() {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs an item's handler as a tap would. About shows a toast and
        // starts no activity, since any intent it started would be the first one the loop below
        // reads, and the check for tariff_calc would fail.
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals("Powerlak Services Ver 2.6 \n Example Dev Team", ShadowToast.getTextOfLatestToast());
        int[] items = {R.id.nav_calc, R.id.nav_pay, R.id.nav_hist, R.id.nav_faq, R.id.nav_tariff};
        // Parallel to items: the item at index i must open the class at index i.
        Class<?>[] opened = {tariff_calc.class, payment.class, pmhistory.class, FAQ.class, tariff.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes the intent it returns from the queue, so each pass
            // sees only the intent started by its own item.
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The buttons are reached through flipper1's parent. The first two children are skipped
        // and child i + 2 must open screens[i], so child 2 opens payment and child 10 opens FAQ.
        // Any view added ahead of the buttons shifts every index.
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.flipper1).getParent();
        Class<?>[] screens = {payment.class, sdpayment.class, pmhistory.class, tariff_calc.class, tariff.class,
                NewConn.class, complaint.class, contact.class, FAQ.class};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i + 2).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingTheScreenBeforeItsPagesArriveIsNoCrash() {
        List<Runnable> pending = new ArrayList<>();
        // AsyncTask work is queued in pending instead of run, so the activity can be created and
        // destroyed before any of it starts.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        Robolectric.buildActivity(tab_home.class).setup().pause().stop().destroy();
        // The queued work runs only after destroy, and idling the looper then delivers its results
        // to the dead activity. The test passes if nothing throws and no toast is shown.
        pending.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void homeTabShowsThePortalNoticeAndServiceImages() throws Exception {
        // The notice is filled in after setup, so the wait ends when it starts with "Bills".
        Portal.await(() -> text(home, R.id.sliding_text_marquee2).startsWith("Bills"));
        TextView notice = home.findViewById(R.id.sliding_text_marquee2);
        assertEquals("Bills can now be paid online through the Powerlak app. *** Power will be off on Coral Island"
                + " on Sunday from 9 am to 1 pm for line work.", notice.getText().toString());
        // A marquee TextView scrolls only while selected, so this checks that the notice is
        // scrolling.
        assertTrue(notice.isSelected());
        ViewFlipper flipper = home.findViewById(R.id.flipper1);
        assertTrue(flipper.isFlipping());
        // A lone ACTION_DOWN, with no ACTION_UP, is enough to stop the automatic flipping.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(flipper.isFlipping());
        // Glide loads each image once the flipper shows it.
        for (int id : new int[]{R.id.service1, R.id.service2, R.id.service3}) {
            // Glide keeps the Request for a view's target in this tag. If no load was started, the
            // tag is null, and the method reference below throws a NullPointerException.
            Request load = (Request) home.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Portal.await(load::isComplete);
            assertTrue(load.isComplete());
            // The loop assumes that the flipper shows service1, service2 and service3 in that
            // order.
            flipper.showNext();
        }
    }

    @Test
    public void notificationTabListsTenNoticesAndRefreshReloadsThem() throws Exception {
        // Only the third price is awaited, and the checks that follow assume that slots 1 and 10
        // are filled by then as well.
        Portal.await(() -> home.findViewById(R.id.note3mp).getVisibility() == View.VISIBLE);
        assertEquals("\nDomestic tariff for the first 100 units a month", text(home, R.id.note1m));
        assertEquals("1.35 a unit", text(home, R.id.note1mp));
        assertEquals("Rs 100", text(home, R.id.note3mp));
        // The portal lists eleven notices: the ten slots show the first ten.
        assertEquals("\nShifting of a meter", text(home, R.id.note10m));
        ((TextView) home.findViewById(R.id.note3mp)).setText("");
        ((ViewGroup) home.findViewById(R.id.re_prog).getParent()).getChildAt(0).performClick();
        // note3mp was emptied and the first sibling of re_prog was clicked, so "Rs 100" can only
        // come back if the refresh rewrote the slot.
        Portal.await(() -> text(home, R.id.note3mp).equals("Rs 100"));
        assertEquals("Rs 100", text(home, R.id.note3mp));
    }
}
