package jalrolin.powerlak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the fetched bill. Expects the "gtdat" bundle with a "result" string.
 */
public class sdpreview extends AppCompatActivity {
    Bundle intentExtras;
    String resultText;
    Button processButton;

    /**
     * Forwards the same bundle, which also holds "nco", under the "gtdt1" key that pview reads.
     */
    public void Proc(View view) {
        Intent intent = new Intent(this, pview.class);
        intent.putExtra("gtdt1", this.intentExtras);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sdpreview);
        Intent intent = getIntent();
        this.intentExtras = intent.getBundleExtra("gtdat");
        this.resultText = this.intentExtras.getString("result");
        this.processButton = findViewById(R.id.procbtn);
        TextView textView = findViewById(R.id.sdcantproc);
        TextView textView2 = findViewById(R.id.sdcno);
        TextView textView3 = findViewById(R.id.sdaddr);
        TextView textView4 = findViewById(R.id.sdold);
        TextView textView5 = findViewById(R.id.sdnew);
        TextView textView6 = findViewById(R.id.sdtba);
        ScrollView scrollView = findViewById(R.id.sdscr1);
        ScrollView scrollView2 = findViewById(R.id.sdscr2);
        TextView textView7 = findViewById(R.id.sdertxt);
        TextView textView8 = findViewById(R.id.sdertxt2);
        // Response fields are separated by '#'; the last one ends at '<'.
        if (this.resultText.contains("Error_Code")) {
            // Checked before Powerlak_App, so a response holding both markers shows only the
            // error.
            textView7.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.VISIBLE);
            int indexOf = this.resultText.indexOf("Error_Code");
            // Shows the text between the first '#' after the marker and the next '#'. Example:
            // "Error_Code#E1#x" shows "E1".
            int indexOf2 = this.resultText.indexOf('#', indexOf + 1) + 1;
            textView7.setText(this.resultText.substring(indexOf2, this.resultText.indexOf('#', indexOf2)));
            scrollView.setVisibility(View.GONE);
            textView8.setVisibility(View.GONE);
        } else if (this.resultText.contains("Powerlak_App")) {
            // Five '#'-separated fields follow the marker. Example:
            // "Powerlak_App#C1#Addr#10#30#25<" gives C1, Addr, 10, 30 and 25. A missing '#' or '<'
            // makes substring throw.
            int indexOf3 = this.resultText.indexOf("Powerlak_App");
            int indexOf4 = this.resultText.indexOf('#', indexOf3 + 1) + 1;
            int indexOf5 = this.resultText.indexOf('#', indexOf4);
            int i = indexOf5 + 1;
            int indexOf6 = this.resultText.indexOf('#', i);
            int i2 = indexOf6 + 1;
            int indexOf7 = this.resultText.indexOf('#', i2);
            int i3 = indexOf7 + 1;
            int indexOf8 = this.resultText.indexOf('#', i3);
            int i4 = indexOf8 + 1;
            int indexOf9 = this.resultText.indexOf('<', i4);
            String substring = this.resultText.substring(indexOf4, indexOf5);
            String substring2 = this.resultText.substring(i, indexOf6);
            String substring3 = this.resultText.substring(i2, indexOf7);
            String substring4 = this.resultText.substring(i3, indexOf8);
            String substring5 = this.resultText.substring(i4, indexOf9);
            textView2.setText(substring);
            // The last field must parse as an integer or parseInt throws. Below 20, the process
            // button is hidden and sdcantproc is shown: 19 hides it, 20 keeps it.
            if (Integer.parseInt(substring5) < 20) {
                this.processButton.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            textView2.setText(substring);
            textView3.setText(substring2);
            textView4.setText(substring3);
            textView5.setText(substring4);
            textView6.setText(substring5);
        } else {
            // Neither marker was found, so the raw response is shown in sdertxt2.
            Toast.makeText(this, "SDPreview More Error 2..", Toast.LENGTH_LONG).show();
            scrollView2.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            textView8.setText(this.resultText);
        }
    }
}
