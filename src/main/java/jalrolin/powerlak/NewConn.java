package jalrolin.powerlak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How to apply for a new connection; it has no behaviour of its own.
 */
public class NewConn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conn);
    }
}
