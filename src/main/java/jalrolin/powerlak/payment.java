/*
 * Collects a consumer number and island choice, checks them, and either downloads a bill over HTTP
 * or passes a mobile number on to preview_mob. onCreate wires the favourites info banner, starts a
 * download at once when launched with a "Fav" extra, and then calls setupSubmit to attach the
 * submit listener. That listener checks phone-state permission, then the terms toggle, then
 * connectivity, before choosing a branch by the pattern of the typed number. BillFetchTask fetches
 * the bill text off the main thread, swaps the form for a loading layout, and sends the text with
 * its query in requestBundle to preview. The shared fetching flag blocks the favourites menu while
 * a download runs.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class payment extends AppCompatActivity {

    Intent launchIntent;
    private RelativeLayout favInfoLayout;
    private SharedPreferences prefs;
    private TextView favInfoClose;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Resource strings that are appended, in the order pts, ut, num, after the consumer and island
     * parameters of every bill query, with web placed in front.
     */
    String pts, ut, num, web;
    String island;
    private  Button submitButton;
    String nco;
    /**
     * True from onPreExecute until onPostExecute of a BillFetchTask; onOptionsItemSelected reads
     * it to refuse opening the favourites list mid-download.
     */
    boolean fetching;
    private EditText ConsumerNum;
    private Spinner spinner;
    int permissionState;
    /**
     * Terms acceptance, flipped only by toggle; the submit listener refuses to go on while it is
     * false.
     */
    boolean checked = false;
    /**
     * Shared by every fetch in this activity, so each new query overwrites "nco" and each result
     * overwrites "result" before the bundle is sent to preview.
     */
    private Bundle requestBundle= new Bundle();

    public void termc(View v) {
        findViewById(R.id.content).setVisibility(View.GONE);
    }

    /**
     * Shows the content view when it is hidden and hides it when it is visible, so repeated taps
     * alternate.
     */
    public void termh(View v) {
        if (findViewById(R.id.content).getVisibility() == View.VISIBLE)
            findViewById(R.id.content).setVisibility(View.GONE);
        else
            findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    /**
     * Uses the view's selected state as the source of truth, so each tap inverts it and keeps
     * checked, selected and the check mark in step.
     */
    public void toggle(View v) {
        CheckedTextView ctv = findViewById(R.id.checkedTextView1);
        if (ctv.isSelected()) {
            checked = false;
        } else {
            checked = true;
        }

        ctv.setSelected(checked);
        ctv.setChecked(checked);
    }

    // Returns the code between the parentheses of a spinner entry; "All Islands" maps to "99".
    public String extractIslandCode(String island) {
        // For "Name (05)" the text between the parentheses gives "05"; when ")" is missing indexOf
        // returns -1, substring throws, and the catch handles it.
        try {
            return island.substring(island.indexOf("(") + 1, island.indexOf(")"));
        } catch (Exception e) {
               if(island.matches("All Islands")){
                   return "99";
               }
        }
        // Any other text without parentheses, such as "--Select--", yields "Error", which never
        // equals a two-digit prefix in the island comparison.
        return "Error";
    }


    /**
     * Must run after submitButton has been assigned, as onCreate does, or setting the listener
     * fails with a NullPointerException.
     */
    public void setupSubmit(){
        spinner=findViewById(R.id.spinner);
        ConsumerNum=findViewById(R.id.PTID);
        pts = getResources().getString(R.string.pts);
        ut = getResources().getString(R.string.ut);
        num = getResources().getString(R.string.num);
        web = getResources().getString(R.string.web);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked again on each tap, so granting it later only takes effect
                // on the next press.
                permissionState=ContextCompat.checkSelfPermission(payment.this,android.Manifest.permission.READ_PHONE_STATE);

                if(permissionState==PackageManager.PERMISSION_GRANTED) {
                    if(checked){
                        if (isOnline()) {

                            // Consumer number carrying its island code in the first two digits
                            if (ConsumerNum.getText().toString().matches("[0-9]{2}[a-zA-Z]{2}[0-9]{6}")) {
                                // For "05AB123456" the island code is "05".
                                String island = ConsumerNum.getText().toString().substring(0, 2);

                                // With no island chosen the number's own prefix is used; otherwise
                                // the spinner code must equal it, e.g. "Name (05)" with
                                // "05AB123456" passes and "Name (07)" does not.
                                if (String.valueOf(spinner.getSelectedItem()).matches("--Select--") || extractIslandCode(String.valueOf(spinner.getSelectedItem())).matches(island)) {
                                    ConsumerNum.setError(null);
                                    // Example query: web +
                                    // "App_Cons=05AB123456&App_Isl=05&App_Read=1000&" + pts + ut +
                                    // num; BillFetchTask adds the host in front and
                                    // "&App_Type=Bill" at the end.
                                    nco = web + "App_Cons=" + ConsumerNum.getText().toString()+"&App_Isl=" + island+ "&App_Read=1000&" + pts + ut + num;
                                    requestBundle.putString("nco",nco);
                                    new BillFetchTask().execute(nco);
                                } else {

                                    ((TextView) spinner.getSelectedView()).setError("Mismatch Detected");
                                    ((TextView) spinner.getSelectedView()).setText("Mismatch Detected");
                                    Toast.makeText(getApplicationContext(), "Mismatch Detected ", Toast.LENGTH_SHORT).show();
                                }

                            } else if (ConsumerNum.getText().toString().matches("[4-9]{1}[0-9]{9}") && (!String.valueOf(spinner.getSelectedItem()).matches("--Select--"))) {
                                // Ten digits starting 4 to 9, such as "7712345678", are treated as
                                // a mobile number, and an island must be selected.
                                ConsumerNum.setError(null);
                                Intent i = new Intent(payment.this, preview_mob.class);

                                // The whole spinner text is passed, not an extracted code, so "All
                                // Islands" is accepted on this path.
                                island = String.valueOf(spinner.getSelectedItem());
                                i.putExtra("isl", island);
                                i.putExtra("c_number", ConsumerNum.getText().toString().trim());
                                startActivity(i);

                            } else if (ConsumerNum.getText().toString().matches("[0-9]{1,6}") && (!String.valueOf(spinner.getSelectedItem()).matches("--Select--"))) {
                                // Numbers of one to six digits carry no island, so the code must
                                // come from the spinner; "All Islands" gives no single code and is
                                // rejected.
                                if(String.valueOf(spinner.getSelectedItem()).matches("All Islands")){
                                    ((TextView) spinner.getSelectedView()).setError("Mismatch Detected");
                                    ConsumerNum.setError("All islands is only valid with mobile number");
                                }
                                else {
                                    ConsumerNum.setError(null);
                                    // E.g. "Name (05)" with number "1234" gives
                                    // App_Cons=1234&App_Isl=05.
                                    island = extractIslandCode(String.valueOf(spinner.getSelectedItem()));
                                    nco = web + "App_Cons=" + ConsumerNum.getText().toString() +
                                            "&App_Isl=" + island + "&App_Read=1000&" + pts + ut + num;
                                    requestBundle.putString("nco",nco);
                                    new BillFetchTask().execute(nco);
                                }
                            } else {
                                ((TextView) spinner.getSelectedView()).setError("Mismatch Detected");
                                // Reached for empty or malformed numbers and for short or mobile
                                // numbers entered with no island selected.
                                ConsumerNum.setError("Details Mismatch");
                                Toast.makeText(getApplicationContext(), "Please fill valid details to proceed further", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payment.this);
                            builder.setTitle("Network Connection Error");
                            builder.setMessage("Please Connect to Network and Try Again");
                            builder.create().show();

                        }

                    } else {
                        Toast.makeText(getApplicationContext(),"Accept Terms to Continue",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(getApplicationContext(),"Please Grant Permission and Try Again",Toast.LENGTH_SHORT).show();
                    // Runtime requests exist only from API 23; the request code is 200, and the
                    // user must tap submit again after granting.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permission = {android.Manifest.permission.READ_PHONE_STATE};
                        requestPermissions(permission, 200);
                    }else {
                        Toast.makeText(getApplicationContext(),
                                "Please Grant Permission and Try Again",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

    }
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // "MyFav" holds the New_info flag that records that the favourites banner was dismissed.
        prefs = getSharedPreferences("MyFav", MODE_PRIVATE);


        launchIntent = getIntent();
        // The favourite's value is inserted as is between web and pts, without the App_Cons and
        // App_Isl prefixes that the submit path adds, and the download starts before the form is
        // wired.
        if (launchIntent.hasExtra("Fav")) {
            String fav_consNo = launchIntent.getStringExtra("Fav");
            pts = getResources().getString(R.string.pts);
            ut = getResources().getString(R.string.ut);
            num = getResources().getString(R.string.num);
            web = getResources().getString(R.string.web);
            nco = web + fav_consNo + pts + ut + num;
            requestBundle.putString("nco",nco);
            new BillFetchTask().execute(nco);
        }

        favInfoClose = findViewById(R.id.info_fav_close);
        favInfoLayout = findViewById(R.id.fav_info_lay);

        // Hides the banner on later launches once New_info was stored as true.
        if (prefs.contains("New_info") && prefs.getBoolean("New_info",false)
                && favInfoLayout.getVisibility() == View.VISIBLE) {
               favInfoLayout.setVisibility(View.GONE);
        }

        favInfoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favInfoLayout.getVisibility() == View.VISIBLE) {
                    favInfoLayout.setVisibility(View.GONE);
                }
                // The flag is saved before the restart below, so the new instance starts with the
                // banner hidden.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("New_info", true);
                prefsEditor.apply();

                // Restarts this activity and finishes the current one.
                Intent it = new Intent(payment.this, payment.class);
                startActivity(it);
                finish();
            }
        });

        ConsumerNum=findViewById(R.id.PTID);

        submitButton=findViewById(R.id.btnSubmit);

        // submitButton is assigned just above because setupSubmit uses it straight away.
        setupSubmit();
        initSpinner();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.fav){
            // Opening favourites is refused while a download runs; that case falls through to
            // super.
            if(!fetching){
            Intent intent=new Intent(this,Fav_list.class);
            startActivity(intent);
            return  true;
            }else{
                Toast.makeText(getApplicationContext(),"Please wait to complete the process",Toast.LENGTH_SHORT).show();
            }

        }
        return super.onOptionsItemSelected(item);

    }

    public void initSpinner(){
        spinner=findViewById(R.id.spinner);
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network, so that case counts as
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if(netInfo !=null&& netInfo.isConnected())
            return true;
        return false;
    }

    /**
     * Takes the query string as its only argument and returns the response text, or null when
     * offline or on any failure.
     */
    class BillFetchTask extends AsyncTask<String , Integer ,String>
    {
        String path;
        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is checked again on the background thread; offline gives null, which
            // onPostExecute reports as the server being unavailable.
            if(isOnline()){
                try {

                path=strings[0];
                // Full address is the host, then the query, then "&App_Type=Bill".
                String u= "https://electricity-portal.example"+path+"&App_Type=Bill";
                URL url = new URL(u);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The response is decoded as ISO-8859-1.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                conn.getInputStream(),"iso-8859-1"));

                String line="", text="";
                while ((line = in.readLine()) != null) {
                    // Lines are joined with no separator, so the line breaks of the response are
                    // lost.
                    text+=line;
                }
                in.close();
                return text;
            }
            catch (Exception ex)
            {
                System.out.println("Error: Payment Jva- -hghjgjgj"+ex);
                // Any exception, whether from the URL, the connection or reading, becomes null,
                // which gives the same message as an offline failure.
                return null;
            }
        }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread inside execute, so the flag is set before the background
            // work starts.
            fetching=true;
            LinearLayout scr1 = findViewById(R.id.payscr);
            LinearLayout loadscr = findViewById(R.id.loadscr);
            scr1.setVisibility(View.GONE);
            loadscr.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String feed)
        {
            fetching=false;

            if(feed !=null){
                LinearLayout scr1= findViewById(R.id.payscr);
                LinearLayout loadscr = findViewById(R.id.loadscr);
                scr1.setVisibility(View.VISIBLE);
                loadscr.setVisibility(View.GONE);

                    Intent intent=new Intent(payment.this,preview.class);
                            // preview receives the bundle under "gtdt", holding both the query
                            // ("nco") and the response ("result").
                            requestBundle.putString("result",feed);
                intent.putExtra("gtdt",requestBundle);
                    startActivity(intent);
                // Opened from a favourite: close this screen once the bill is shown
                if (launchIntent.hasExtra("Fav"))
                    finish();

            }else{
                // Restores the form and shows the message; if the views cannot be found, the catch
                // shows it again and closes the activity.
                try {
                    LinearLayout scr1 = findViewById(R.id.payscr);
                    LinearLayout loadscr = findViewById(R.id.loadscr);
                    scr1.setVisibility(View.VISIBLE);
                    loadscr.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Server Not available\n" +
                            "Please try after sometime", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Server Not available\n" +
                            "Please try after sometime", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }
}
}
