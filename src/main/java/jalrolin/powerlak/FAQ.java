package jalrolin.powerlak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Questions and answers on bills and payment through the app; it has no behaviour of its own.
 */
public class FAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
