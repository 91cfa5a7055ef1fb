/*
 * Shows the bill reply fetched by sdpayment and, when allowed, forwards it to pview for payment.
 * onCreate takes the "result" text from the "gtdat" bundle and picks one of three displays. An
 * error message is shown if the text contains Error_Code, the parsed bill fields if it contains
 * the app marker, and otherwise the raw reply. Proc passes the same bundle on as "gtdt1", so pview
 * receives the "nco" request path stored by sdpayment.
 */
package jalrolin.powerlak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class sdpreview extends AppCompatActivity {
    Bundle intentExtras;
    String resultText;
    Button processButton;

    /**
     * This screen finishes after starting pview, so it is not kept behind the payment page.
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
        // The intent must carry the "gtdat" bundle with a "result" string, as sdpayment's
        // FetchBillTask sends.
        this.intentExtras = intent.getBundleExtra("gtdat");
        this.resultText = this.intentExtras.getString("result");
        this.processButton = findViewById(R.id.procbtn);
        TextView cantProcessText = findViewById(R.id.sdcantproc);
        TextView consumerText = findViewById(R.id.sdcno);
        TextView addressText = findViewById(R.id.sdaddr);
        TextView oldDepositText = findViewById(R.id.sdold);
        TextView newDepositText = findViewById(R.id.sdnew);
        TextView amountText = findViewById(R.id.sdtba);
        ScrollView detailsScroll = findViewById(R.id.sdscr1);
        ScrollView errorScroll = findViewById(R.id.sdscr2);
        TextView errorText = findViewById(R.id.sdertxt);
        TextView rawReplyText = findViewById(R.id.sdertxt2);
        // Response fields are separated by '#'; the last one ends at '<'.
        if (this.resultText.contains("Error_Code")) {
            errorText.setVisibility(View.VISIBLE);
            errorScroll.setVisibility(View.VISIBLE);
            // Error_Code is checked first, so a reply with both markers is shown as an error.
            int errorMarkerIndex = this.resultText.indexOf("Error_Code");
            int messageStart = this.resultText.indexOf('#', errorMarkerIndex + 1) + 1;
            // For "..Error_Code#Bad number#..", the start is just after the first '#' past the
            // marker and the end is the next '#', giving "Bad number".
            errorText.setText(this.resultText.substring(messageStart, this.resultText.indexOf('#', messageStart)));
            detailsScroll.setVisibility(View.GONE);
            rawReplyText.setVisibility(View.GONE);
        } else if (this.resultText.contains("Powerlak_App")) {
            // Fields follow the marker in order. For "<marker>#C1#Main St#10#12#25<" this gives
            // consumer "C1", address "Main St", old "10", new "12" and amount "25".
            int appMarkerIndex = this.resultText.indexOf("Powerlak_App");
            int consumerStart = this.resultText.indexOf('#', appMarkerIndex + 1) + 1;
            int consumerEnd = this.resultText.indexOf('#', consumerStart);
            int addressStart = consumerEnd + 1;
            int addressEnd = this.resultText.indexOf('#', addressStart);
            int oldDepositStart = addressEnd + 1;
            int oldDepositEnd = this.resultText.indexOf('#', oldDepositStart);
            int newDepositStart = oldDepositEnd + 1;
            int newDepositEnd = this.resultText.indexOf('#', newDepositStart);
            int amountStart = newDepositEnd + 1;
            // The amount is the only field that ends at '<' rather than '#'.
            int amountEnd = this.resultText.indexOf('<', amountStart);
            String consumer = this.resultText.substring(consumerStart, consumerEnd);
            String address = this.resultText.substring(addressStart, addressEnd);
            String oldDeposit = this.resultText.substring(oldDepositStart, oldDepositEnd);
            String newDeposit = this.resultText.substring(newDepositStart, newDepositEnd);
            String amount = this.resultText.substring(amountStart, amountEnd);
            consumerText.setText(consumer);
            // The last field must parse as an integer or parseInt throws. Below 20, the process
            // button is hidden and sdcantproc is shown: 19 hides it, 20 keeps it.
            if (Integer.parseInt(amount) < 20) {
                this.processButton.setVisibility(View.GONE);
                cantProcessText.setVisibility(View.VISIBLE);
            }
            consumerText.setText(consumer);
            addressText.setText(address);
            oldDepositText.setText(oldDeposit);
            newDepositText.setText(newDeposit);
            amountText.setText(amount);
        } else {
            // Replies matching neither marker are shown whole in sdertxt2 inside the error scroll.
            Toast.makeText(this, "SDPreview More Error 2..", Toast.LENGTH_LONG).show();
            errorScroll.setVisibility(View.VISIBLE);
            detailsScroll.setVisibility(View.GONE);
            rawReplyText.setText(this.resultText);
        }
    }
}
