/*
 * Shows the activity_guide layout with a bottom navigation bar whose listener accepts every item
 * selection and does nothing else.
 */
package jalrolin.powerlak;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class guide extends AppCompatActivity {

    /**
     * Returning true for every item lets the bar mark the tapped item as selected, while the
     * screen itself stays unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(
                        @NonNull MenuItem menuItem) {

                    return true;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        // Without this listener the bar would use its default handling; with it, selections reach
        // navListener.
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navListener);
    }

}
