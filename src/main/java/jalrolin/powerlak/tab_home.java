/*
 * Main screen with a navigation drawer, toolbar logo and a two-page tab pager for Home and
 * Notification. Drawer items and the public button handlers start other activities; the About item
 * only shows a toast. The tab listener swaps icons from tabIconIds so the selected tab shows its
 * selected icon. Back closes an open drawer first; otherwise exiting takes two presses within 2
 * seconds, tracked by backPressCount. refresh asks the notification page to reload only when the
 * device is online.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class tab_home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Counts back presses inside the exit window; 0 means the next press only warns, and 1 or more
     * means it exits.
     */
    private int backPressCount = 0;
    private TabPagerAdapter pagerAdapter;
    // Unselected tab icons first, then the selected ones.
    private int[] tabIconIds = {R.drawable.ic_home_black_24dp, R.drawable.ic_dashboard_black_24dp,
            R.drawable.ic_notifications_black_24dp, R.drawable.ic_home_selected_24dp,
            R.drawable.ic_dashboard_selected_24dp, R.drawable.ic_notifications_selected_24dp};
    private ViewPager viewPager;

    /**
     * FragmentPagerAdapter calls getItem to create each page's fragment and getPageTitle for the
     * tab text.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Page count. getPageTitle and getItem handle only positions 0 and 1 and return null for any
            // other, so they must change together with this value.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            if (i == 0) {
                return "Home";
            }
            if (i != 1) {
                return null;
            }
            return "Notification";
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return new HomeFragment();
            } else if (i != 1) {
                return null;
            } else {
                return new NotificationFragment();
            }
        }
    }

    public void Calc(View view) {
        startActivity(new Intent(this, tariff_calc.class));
    }

    public void New_Conn(View view) {
        startActivity(new Intent(this, NewConn.class));
    }

    /**
     * After any item, including one matching none of these ids, the drawer closes and true marks
     * the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        int id = menuItem.getItemId();
        if (id == R.id.nav_about) {
            Toast.makeText(getApplicationContext(), "Powerlak Services Ver 2.6 \n Example Dev Team", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.nav_calc) {
            intent = new Intent(this, tariff_calc.class);
            startActivity(intent);
        } else if (id == R.id.nav_pay) {
            intent = new Intent(this, payment.class);
            startActivity(intent);
        } else if (id == R.id.nav_hist) {
            intent = new Intent(this, pmhistory.class);
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            intent = new Intent(this, FAQ.class);
            startActivity(intent);
        } else if (id == R.id.nav_tariff) {
            intent = new Intent(this, tariff.class);
            startActivity(intent);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    public void contact(View view) {
        startActivity(new Intent(this, contact.class));
    }

    public void faq(View view) {
        startActivity(new Intent(this, FAQ.class));
    }

    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the count to 1 and shows the toast, and a second press
        // before 2000 ms exits. After the delayed reset the count is 0 again, so the next press
        // only warns.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (this.backPressCount >= 1) {
            super.onBackPressed();
            finish();
        } else {
            this.backPressCount++;
            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
            // A new Handler is made on the UI thread for each first press, and each one posts its
            // own reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab_home.this.backPressCount = 0;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows the drawer's open and close events; syncState sets the toolbar icon
        // to the drawer's current state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        toolbar.setLogo(R.mipmap.ic_launcher);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.container1);
        this.viewPager.setAdapter(this.pagerAdapter);
        final TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs are created from the adapter's getCount and getPageTitle, so tabs 0 and 1 exist
        // only after this call.
        tabLayout.setupWithViewPager(this.viewPager);
        // The first color is for unselected tab text and the second for selected: dark grey
        // (51,51,51) and white.
        tabLayout.setTabTextColors(Color.argb(255, 51, 51, 51), Color.argb(255, 255, 255, 255));
        // The start state has tab 0 with the selected home icon (index 3) and tab 1 with the
        // unselected notification icon (index 2).
        tabLayout.getTabAt(0).setIcon(this.tabIconIds[3]);
        tabLayout.getTabAt(1).setIcon(this.tabIconIds[2]);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both tabs are reset to their unselected icons (indices 0 and 2); onTabSelected
                // then gives the new tab its selected icon.
                tabLayout.getTabAt(0).setIcon(tab_home.this.tabIconIds[0]);
                tabLayout.getTabAt(1).setIcon(tab_home.this.tabIconIds[2]);
                tabLayout.setTabTextColors(Color.argb(255, 51, 51, 51), Color.argb(255, 255, 255, 255));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabLayout.Tab selectedTab;
                int iconId;
                // The position comes from getSelectedTabPosition, not from the tab argument:
                // position 0 takes icon 3, position 1 takes icon 5, and any other position leaves
                // the icons as they are.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    selectedTab = tabLayout.getTabAt(0);
                    iconId = tab_home.this.tabIconIds[3];
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    selectedTab = tabLayout.getTabAt(1);
                    iconId = tab_home.this.tabIconIds[5];
                } else {
                    return;
                }
                selectedTab.setIcon(iconId);
                tabLayout.setTabTextColors(Color.argb(255, 51, 51, 51), Color.argb(255, 255, 255, 255));
            }

            // Same icon logic as onTabSelected above.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabLayout.Tab selectedTab;
                int iconId;
                if (tabLayout.getSelectedTabPosition() == 0) {
                    selectedTab = tabLayout.getTabAt(0);
                    iconId = tab_home.this.tabIconIds[3];
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    selectedTab = tabLayout.getTabAt(1);
                    iconId = tab_home.this.tabIconIds[5];
                } else {
                    return;
                }
                selectedTab.setIcon(iconId);
                tabLayout.setTabTextColors(Color.argb(255, 51, 51, 51), Color.argb(255, 255, 255, 255));
            }
        });
    }

    public void paybtn(View view) {
        startActivity(new Intent(this, payment.class));
    }

    public void paysd(View view) {
        startActivity(new Intent(this, sdpayment.class));
    }

    public void pmhist(View view) {
        startActivity(new Intent(this, pmhistory.class));
    }

    /**
     * The fragment found in container1 must be a NotificationFragment for the cast and the
     * loadNotifications call to work.
     */
    public void refresh(View view) {
        if (isNetworkConnected()) {
            ((NotificationFragment) getSupportFragmentManager().findFragmentById(R.id.container1)).loadNotifications();
        } else {
            Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void regis(View view) {
        startActivity(new Intent(this, complaint.class));
    }

    public void tariff(View view) {
        startActivity(new Intent(this, tariff.class));
    }
}
