/*
 * Looks up bills for a consumer number and island taken from the launching intent and lists each
 * returned table row as an inflated item. onCreate builds the query from intent extras and string
 * resources and starts FetchBillTask. Its onPostExecute hands the response body to parseBillTable
 * on the UI thread, which walks "<tr>" and "<td>" tags by text search. Each item can add its
 * consumer to the same "MyFav" favourites list that preview reads and writes, and items that are
 * not paid open payment with a query for that consumer.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class preview_mob extends AppCompatActivity {
    TextView consumerView;
    TextView islandView;
    TextView waitView;
    ProgressBar progressBar;
    Intent intent;
    RelativeLayout loadView;
    LinearLayout listContainer;
    /**
     * Reused for every row. The click listeners capture the row's local strings rather than this
     * field, so each button acts on its own row.
     */
    LinearLayout itemLayout;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Resource strings that are appended, in this order, to the end of the request query.
     */
    String ptsParam;
    String utParam;
    String numParam;
    String webBaseUrl;

    private void parseBillTable(String billTableSource) {
        ArrayList<String> consumerDetails = new ArrayList<String>();
        ArrayList<String> col1 = new ArrayList<String>();
        ArrayList<String> consnor = new ArrayList<String>();
        ArrayList<String> address = new ArrayList<String>();
        ArrayList<String> col4 = new ArrayList<String>();
        ArrayList<String> col5 = new ArrayList<String>();
        ArrayList<String> amatd = new ArrayList<String>();
        ArrayList<String> island = new ArrayList<String>();
        ArrayList<String> ispaid = new ArrayList<String>();
        // Any response containing "<tr>" is treated as a bill table, and the loading view is
        // hidden right away.
        if (billTableSource.contains("<tr>")) {
            loadView.setVisibility(View.GONE);
            int startID = 0;
            int endID = 0;
            int loopid = 0;
            // Each pass finds the next "<tr>", reads eight cells in sequence, and resumes after
            // that row. Cell text starts at startID+4, past the four-character "<td>". For
            // example, "<tr><td>A</td><td>B</td>..." gives cell1 "A" and cnr "B". Only the exact
            // text "<td>" is matched, so a cell tag with attributes is not found.
            while (billTableSource.indexOf("<tr>", startID) != -1) {
                startID = billTableSource.indexOf("<tr>", startID);
                endID = billTableSource.indexOf("</tr>", startID + 1);
                consumerDetails.add(billTableSource.substring(startID + 4, endID));
                // startID moves through the cells, so the row end is saved here. The next search
                // then starts after this row.
                int rowEnd = endID;
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String cell1 = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String cnr = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String ddr = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String cell4 = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String cell5 = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String amt = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String isl = billTableSource.substring(startID + 4, endID);
                startID = billTableSource.indexOf("<td>", startID + 1);
                endID = billTableSource.indexOf("</td>", startID + 1);
                String ipd;
                // Row 0 is the header. It only receives a label and gets no list item.
                if (loopid == 0) //For first table row
                {
                    ipd = "Payment Status";
                } else {
                    // The eighth cell is classified by its text: "Pay Now" gives Pending, "Already
                    // paid" gives Paid, and anything else gives NA.
                    if ((billTableSource.substring(startID + 4, endID)).contains("Pay Now")) {
                        ipd = "Pending";
                    } else if ((billTableSource.substring(startID + 4, endID)).contains("Already paid")) {
                        ipd = "Paid";
                    } else {
                        ipd = "NA";
                    }

                }
                if (loopid != 0) {
                    col1.add(cell1);
                    consnor.add(cnr);
                    address.add(ddr);
                    col4.add(cell4);
                    col5.add(cell5);
                    amatd.add(amt);
                    island.add(isl);
                    ispaid.add(ipd);
                    // A fresh item is inflated for each data row. The amount is appended to the
                    // existing label text, and the view id is set to the row index (1, 2, …).
                    itemLayout = (LinearLayout) View.inflate(this, R.layout.mob_det_item, null);
                    TextView col_1 = itemLayout.findViewById(R.id.mob_d_cno);
                    col_1.setText(cnr);
                    col_1 = itemLayout.findViewById(R.id.mob_d_addr);
                    col_1.setText(ddr);
                    col_1 = itemLayout.findViewById(R.id.mob_d_tpa);
                    col_1.setText(col_1.getText().toString() + amt);
                    itemLayout.setId(loopid);
                    listContainer.addView(itemLayout);
                    // If cnr is already a stored favourite, the add button is hidden and the
                    // bookmark icon is shown.
                    if (prefs.getBoolean("FavList", false)) {
                        int Fav_cnt = prefs.getInt("FavList_Count", -1);
                        for (int i = 0; i <= Fav_cnt; i++) {
                            String Fcn = prefs.getString("Fav_Cons_" + i, "null");
                            if (Fcn.equals(cnr)) {
                                if ((itemLayout.findViewById(R.id.mob_d_addfav)).getVisibility() == View.VISIBLE) {
                                    (itemLayout.findViewById(R.id.mob_d_addfav)).setVisibility(View.GONE);
                                }
                                if ((itemLayout.findViewById(R.id.fav_d_book)).getVisibility() == View.GONE) {
                                    (itemLayout.findViewById(R.id.fav_d_book)).setVisibility(View.VISIBLE);
                                }

                            }

                        }
                    }
                    (itemLayout.findViewById(R.id.mob_d_addfav)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // There are three cases. Without the flag, a list is created with cnr
                            // and ddr at slot 0. With the flag but a missing count (-1), slot 0 is
                            // also used. Otherwise the list is scanned and the entry is appended
                            // at count+1 if it is not already present.
                            try {
                                if (prefs.getBoolean("FavList", false)) {
                                    int Fav_cnt = prefs.getInt("FavList_Count", -1);
                                    if (Fav_cnt == -1) {
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putBoolean("FavList", true);
                                        prefsEditor.putInt("FavList_Count", 0);
                                        prefsEditor.putString("Fav_Cons_" + 0, cnr);
                                        prefsEditor.putString("Fav_Cons_Name_" + 0, ddr);
                                        prefsEditor.apply();
                                        Toast.makeText(preview_mob.this, "Added to Favorites ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        int neu = Fav_cnt + 1;
                                        String msg = "";
                                        boolean isNew = false;
                                        // isNew becomes true only when the last index is checked
                                        // without a match; a match exits the loop with isNew
                                        // false.
                                        for (int i = 0; i <= Fav_cnt; i++) {
                                            String Fcn = prefs.getString("Fav_Cons_" + i, "null");
                                            if (Fcn.equals(cnr)) {
                                                isNew = false;
                                                break;
                                            }
                                            if (i == Fav_cnt)
                                                isNew = true;

                                        }
                                        if (isNew) {
                                            msg = "Added to Favorites ";
                                            prefsEditor = prefs.edit();
                                            prefsEditor.putInt("FavList_Count", neu);
                                            prefsEditor.putString("Fav_Cons_" + neu, cnr);
                                            prefsEditor.putString("Fav_Cons_Name_" + neu, ddr);
                                            prefsEditor.apply();
                                        } else {
                                            msg = "Already Exist in Favorites";
                                        }
                                        Toast.makeText(preview_mob.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putBoolean("FavList", true);
                                    prefsEditor.putInt("FavList_Count", 0);
                                    prefsEditor.putString("Fav_Cons_" + 0, cnr);
                                    prefsEditor.putString("Fav_Cons_Name_" + 0, ddr);
                                    prefsEditor.apply();
                                    Toast.makeText(preview_mob.this, "Added to Favorites ", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(preview_mob.this, "Sorry! Adding to favorites failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // This reference comparison holds because ipd was assigned the literal "Paid"
                    // above and identical Java string literals are interned. Paid rows show a tag
                    // in place of the pay button.
                    if (ipd == "Paid") {
                        (itemLayout.findViewById(R.id.mob_d_paid_tag)).setVisibility(View.VISIBLE);
                        (itemLayout.findViewById(R.id.mob_d_procbtn)).setVisibility(View.GONE);
                    } else {
                        (itemLayout.findViewById(R.id.mob_d_procbtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isNetworkAvailable()) {
                                    // Uses the same query shape as onCreate, but without the base
                                    // address and resource parameters, and takes the raw
                                    // seventh-cell text as the island. For example, cnr "123" and
                                    // isl "5" give "App_Cons=123&App_Isl=5&App_Read=1000&".
                                    String favl = "App_Cons=" + cnr + "&App_Isl=" + isl + "&App_Read=1000&";
                                    Intent intent = new Intent(preview_mob.this, payment.class);
                                    intent.putExtra("Fav", favl);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Network and Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                // continue searching from the end of this row
                startID = rowEnd;
                // Counts the header row too, so the first data row gets index 1.
                loopid++;
            }
        } else if (billTableSource.contains("Records not Found ")) {
            progressBar.setVisibility(View.GONE);
            waitView.setText("Records not found against this mobile number...");
            waitView.setTextColor(Color.RED);
        } else {
            // Any other response is reported as a parse failure, and the progress bar stops.
            progressBar.setVisibility(View.GONE);
            waitView.setText("Parsing Failed. Report to Island Power Office");
            waitView.setTextColor(Color.RED);
            Toast.makeText(getApplicationContext(), "Error in Parsing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text between the first '(' and the first ')'. For example, "North (12)" gives
     * "12". With no ')', substring(…, -1) throws, so "All Islands" maps to "99" and anything else
     * maps to "Error". With ')' but no '(', the text before ')' is returned.
     */
    public String extractIsland(String islandText) {
        try {
            int sIndex = islandText.indexOf('(');
            int eIndex = islandText.indexOf(')');
            return (islandText.substring(sIndex + 1, eIndex));
        } catch (Exception e) {
            if (islandText.equals("All Islands")) {
                return ("99");
            } else
                return "Error";
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_mob);
        intent = getIntent();
        prefs = getSharedPreferences("MyFav", Context.MODE_PRIVATE);
        progressBar = findViewById(R.id.mob_prog);
        consumerView = findViewById(R.id.mob_list);
        waitView = findViewById(R.id.pls_wait);
        islandView = findViewById(R.id.isl_list);
        loadView = findViewById(R.id.mob_load_view);
        listContainer = findViewById(R.id.mob_prv_list);
        ptsParam = getResources().getString(R.string.pts);
        utParam = getResources().getString(R.string.ut);
        numParam = getResources().getString(R.string.num);
        webBaseUrl = getResources().getString(R.string.web);
        // Both "c_number" and "isl" are required. When the device is offline, nothing is fetched
        // and no message is shown.
        if (intent.hasExtra("c_number")) {
            String cnum = intent.getStringExtra("c_number");
            consumerView.setText(consumerView.getText().toString() + cnum);
            if (intent.hasExtra("isl")) {
                if (isNetworkAvailable()) {
                    islandView.setText(islandView.getText().toString() + intent.getStringExtra("isl"));
                    String iNum = intent.getStringExtra("isl");
                    iNum = extractIsland(iNum);
                    // For example, cnum "123" and isl "X (5)" produce webBaseUrl +
                    // "App_Cons=123&App_Isl=5&App_Read=1000&" followed by the three resource
                    // strings.
                    String urlp = webBaseUrl + "App_Cons=" + cnum + "&App_Isl=" + iNum + "&App_Read=1000&" + ptsParam + utParam + numParam;
                    new FetchBillTask().execute(new String[]{urlp});
                }
            } else {
                Toast.makeText(getApplicationContext(), "Island Missing ", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Found Nothing ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the bill page off the UI thread and hands the body back to parseBillTable. A null
     * result means the device was offline or the request failed.
     */
    class FetchBillTask extends AsyncTask<String, Integer, String> {
        String requestPath;

        @Override
        protected String doInBackground(String... args) {
            StringBuilder sb;
            HttpURLConnection con;
            sb = null;
            if (isNetworkAvailable()) {
                try {
                    requestPath = args[0];
                    // The passed path follows a fixed host prefix and is completed with
                    // "&App_Type=Bill".
                    URL u = new URL("https://billing.example" + requestPath + "&App_Type=Bill");
                    con = (HttpURLConnection) u.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    // Read as ISO-8859-1, and lines are joined without separators, so tags broken
                    // across lines come back together. An HTTP error status makes getInputStream
                    // throw, which ends in the catch and returns null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "iso-8859-1"));
                    sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    return (sb.toString());
                } catch (Exception e) {
                    System.out.println("Error: Payment Jva- -hghjgjgj" + e);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                parseBillTable(s);
            } else {
                try {
                    Toast.makeText(getApplicationContext(), "Server Not available\nPlease try after sometime", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Server Not available\nPlease try after sometime", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }
}
