package jalrolin.powerlak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How to register a complaint; it has no behaviour of its own.
 */
public class complaint extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
    }
}
