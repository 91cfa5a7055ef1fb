/*
 * Shows a static screen from the activity_contact layout, with no other behaviour.
 */
package jalrolin.powerlak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class contact extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
    }


}
