/*
 * Gates two payment screens behind a network check and an accept-terms checkbox, and shows or
 * hides the terms text. The public handlers each take a View, as click handlers do. toggle writes
 * termsAccepted, and paybill and paysd read it before starting payment or sdpayment.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class onlinepayment extends AppCompatActivity {

    /**
     * Starts as false, like the unticked checkbox, so payment waits until the terms are accepted.
     */
    boolean termsAccepted=false;

    /**
     * Uses the activity's own system service, so no attachment check is needed; true only for a
     * present, connected network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager	connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinepayment);
    }

    public void paybill(View view){
        // The network is checked before the terms, so when offline the connect message shows even
        // if the terms are unaccepted.
        if(isNetworkAvailable()){
        if (termsAccepted){
        Intent intent = new Intent(onlinepayment.this, payment.class);
        startActivity(intent);}
            else{
            Toast.makeText(getApplicationContext(),"Accept Terms to Continue",Toast.LENGTH_LONG).show();
        }
        }
        else{
            Toast.makeText(getApplicationContext(),"Please Connect to Network and Try Again",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate order as paybill, but it opens sdpayment instead of payment.
     */
    public void paysd(View view){
        if(isNetworkAvailable()){
            if(termsAccepted){
                Intent intent = new Intent(onlinepayment.this, sdpayment.class);
                startActivity(intent);
            }
            else{
                Toast.makeText(getApplicationContext(),"Accept Terms to Continue",Toast.LENGTH_LONG).show();
            }
}
        else{
            Toast.makeText(getApplicationContext(),"Please Connect to Network and Try Again",Toast.LENGTH_LONG).show();        }
}
/**
 * The view's selected state decides the flip. It starts unselected, so the first tap sets
 * termsAccepted to true.
 */
public void toggle(View view){
        CheckedTextView tv=findViewById(R.id.checkedTextView1);
        if (tv.isSelected()){
        tv.setSelected(false);
        tv.setChecked(false);
        termsAccepted=false;
}
        else{
        tv.setSelected(true);
        tv.setChecked(true);
        termsAccepted=true;
}
}
/**
 * Hides the terms text; termh shows it again, and neither changes termsAccepted.
 */
public void termc(View view){
        TextView s=findViewById(R.id.content);
        s.setVisibility(View.GONE);
}
    public void termh(View view){
        TextView s=findViewById(R.id.content);
        s.setVisibility(View.VISIBLE);
    }
}
