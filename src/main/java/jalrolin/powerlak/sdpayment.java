/*
 * Collects a consumer number and island, fetches the matching bill text over HTTP and hands it to
 * sdpreview. Submit checks, in order, that the terms are accepted, that the device is online, that
 * an island is chosen and that the number is not empty; the first failure shows a toast. On
 * success it builds billRequestUrl from resource strings and the inputs, stores it as "nco" in
 * resultBundle and runs FetchBillTask. The task swaps the form for a loading layout while it reads
 * the reply. It then stores the reply as "result" in the same bundle and starts sdpreview with it
 * under "gtdat", or restores the form with a toast on failure.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class sdpayment extends AppCompatActivity {
    /**
     * This is read from R.string.web2 in setupViews and is the leading part of billRequestUrl.
     */
    String baseUrl;
    /**
     * The same string serves as the fetch path here and as the "nco" path that pview appends after
     * the same host.
     */
    String billRequestUrl;
    /**
     * It is set in onPreExecute, which runs before doInBackground reads it.
     */
    String billType;
    private EditText consumerNumberField;
    /**
     * This holds the text between the parentheses of the chosen spinner item.
     */
    String islandCode;
    String numberParam;
    String ptsParam;
    /**
     * Starts false, like the unticked checkbox, so a submit waits until the terms are accepted.
     */
    boolean termsAccepted = false;

    /**
     * One bundle is reused for every submit; each submit overwrites "nco" and "result", and the
     * whole bundle travels to sdpreview and then to pview.
     */
    private Bundle resultBundle = new Bundle();
    private Spinner islandSpinner;
    /**
     * It is read in onCreate before setupViews, so every submit sees it set.
     */
    String utilityParam;
    private Button submitButton;

    /**
     * As an AsyncTask, onPreExecute and onPostExecute run on the UI thread and doInBackground runs
     * on a worker thread.
     */
    class FetchBillTask extends AsyncTask<String, Integer, String> {
        String requestUrl;

        @Override
        protected String doInBackground(String... urls) {
            try {
                this.requestUrl = urls[0];
                URL url = new URL("https://portal.example" + this.requestUrl + "&" + sdpayment.this.billType + "Bill");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // The reply is always decoded as ISO-8859-1, whatever the server declares.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "iso-8859-1"));
                String text = "";
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // readLine drops line endings, so the lines are joined with no separator;
                    // sdpreview parses this single string.
                    text = text + readLine;
                }
                bufferedReader.close();
                return text;
            } catch (Exception e) {
                // Any failure to build the URL, connect or read ends here, and the null makes
                // onPostExecute restore the form with the server message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On null the form comes back with a message.
            if (result != null) {
                LinearLayout formLayout = sdpayment.this.findViewById(R.id.sdpayscr);
                LinearLayout loadingLayout = sdpayment.this.findViewById(R.id.sdloadscr);
                // The form is restored before sdpreview starts, so returning to this screen shows
                // the form rather than the loading layout.
                formLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                sdpayment.this.resultBundle.putString("result", result);
                Intent intent = new Intent(sdpayment.this, sdpreview.class);
                intent.putExtra("gtdat", sdpayment.this.resultBundle);
                sdpayment.this.startActivity(intent);
            } else {
                sdpayment.this.findViewById(R.id.sdpayscr).setVisibility(View.VISIBLE);
                sdpayment.this.findViewById(R.id.sdloadscr).setVisibility(View.GONE);
                Toast.makeText(sdpayment.this.getApplicationContext(), "Server Not available\nPlease try after sometime", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LinearLayout formLayout = sdpayment.this.findViewById(R.id.sdpayscr);
            LinearLayout loadingLayout = sdpayment.this.findViewById(R.id.sdloadscr);
            sdpayment.this.billType = sdpayment.this.getResources().getString(R.string.noname);
            formLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    // Returns the text between the first '(' and the first ')'.
    public String extractIsland(String islandText) {
        // For "North (NI)" this returns "NI". Without '(' the start becomes 0, and the text must
        // contain ')' at or after that start or substring throws.
        return islandText.substring(islandText.indexOf('(') + 1, islandText.indexOf(')'));
    }

    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void setupViews() {
        this.numberParam = getResources().getString(R.string.num1);
        this.islandSpinner = findViewById(R.id.spinner);
        this.consumerNumberField = findViewById(R.id.PTID);
        this.ptsParam = getResources().getString(R.string.pts);
        this.baseUrl = getResources().getString(R.string.web2);
        // submitButton must already be assigned; onCreate sets it before calling this.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                Context applicationContext;
                if (sdpayment.this.termsAccepted) {
                    if (sdpayment.this.isNetworkConnected()) {
                        // "--Select--" has no regex metacharacters, so this is an exact match
                        // against the placeholder item.
                        if (String.valueOf(sdpayment.this.islandSpinner.getSelectedItem()).matches("--Select--")) {
                            applicationContext = sdpayment.this.getApplicationContext();
                            message = "Please Select a Valid Island";
                        } else if (!sdpayment.this.consumerNumberField.getText().toString().matches("")) {
                            sdpayment.this.islandCode = sdpayment.this.extractIsland(String.valueOf(sdpayment.this.islandSpinner.getSelectedItem()));
                            // Only the consumer number is URI-encoded; the rest is appended as-is.
                            // For number "12 3" and island "NI" the result is baseUrl +
                            // "App_Cons=12%203&App_Isl=NI&" + pts + ut + num1.
                            sdpayment.this.billRequestUrl = sdpayment.this.baseUrl + "App_Cons=" + Uri.encode(sdpayment.this.consumerNumberField.getText().toString()) + "&App_Isl=" + sdpayment.this.islandCode + "&" + sdpayment.this.ptsParam + sdpayment.this.utilityParam + sdpayment.this.numberParam;
                            sdpayment.this.resultBundle.putString("nco", sdpayment.this.billRequestUrl);
                            new FetchBillTask().execute(new String[]{sdpayment.this.billRequestUrl});
                            return;
                        } else {
                            applicationContext = sdpayment.this.getApplicationContext();
                            message = "Please Enter Consumer Number";
                        }
                    } else {
                        applicationContext = sdpayment.this.getApplicationContext();
                        message = "Please Connect to Network and Try Again";
                    }
                } else {
                    applicationContext = sdpayment.this.getApplicationContext();
                    message = "Accept Terms to Continue";
                }
                // Every rejected branch sets applicationContext and message and reaches this one
                // toast; the accepted path returns before it.
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sdpayment);
        this.utilityParam = getResources().getString(R.string.ut);
        // Both paths run the same setup, so the screen is usable offline; the offline path only
        // adds the toast.
        if (isNetworkConnected()) {
            this.submitButton = findViewById(R.id.sdbtnSubmit);
            setupViews();
            initSpinner();
            return;
        }
        this.submitButton = findViewById(R.id.sdbtnSubmit);
        setupViews();
        initSpinner();
        Toast.makeText(getApplicationContext(), "Please Connect to Network and Try Again", Toast.LENGTH_SHORT).show();
    }

    public void initSpinner() {
        this.islandSpinner = findViewById(R.id.spinner);
    }

    public void termc(View view) {
        findViewById(R.id.sdcontent).setVisibility(View.GONE);
    }

    public void termh(View view) {
        TextView textView = findViewById(R.id.sdcontent);
        // Flips sdcontent between VISIBLE and GONE. termc above only ever hides it.
        textView.setVisibility(textView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The view's selected state is the source of truth: it is flipped, mirrored to the checkmark
     * and copied into termsAccepted, which submit reads.
     */
    public void toggle(View view) {
        CheckedTextView checkedTextView = findViewById(R.id.sdcheckedTextView1);
        boolean isSelected = !checkedTextView.isSelected();
        checkedTextView.setSelected(isSelected);
        checkedTextView.setChecked(isSelected);
        this.termsAccepted = isSelected;
    }
}
