/*
 * Shows a consumer's payment history as a web page, together with a line graph, inside an activity
 * whose pager holds a single HistoryFragment tab. onCreate sets up the toolbar, the pager and the
 * tabs. btnview adds a fixed five-point series to the graph, then, when online and the island and
 * number are filled in, builds the history address from the number and the spinner's island code
 * and loads it into the WebView. The WebViewClient shows the progress bar while a page loads and
 * swaps the WebView for the histError text on a load error.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

public class pmhistory extends AppCompatActivity {

    private ViewPager viewPager;
    private  HistoryPagerAdapter pagerAdapter;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Unlike payment's version this has no fallback: text without ")" makes substring throw, so
     * btnview calls it only after "--Select--" has been ruled out.
     */
    public String extractIslandCode(String island){
        return island.substring(island.indexOf("(")+1,island.indexOf(")"));
    }
    /**
     * Looks up all its views by id on the activity, so they must be in the current layout when it
     * runs.
     */
    public void btnview(View v){
      LineGraphSeries<DataPoint> series ;
      Spinner spinner = findViewById(R.id.spinner6);
       EditText ConsumerNum= findViewById(R.id.textC_no);

      String consumerQuery;
      GraphView graph = findViewById(R.id.grph_in);
      GridLabelRenderer gridLabelRenderer = graph.getGridLabelRenderer();
        gridLabelRenderer.setHorizontalAxisTitle("Month");

        gridLabelRenderer .setHorizontalLabelsVisible(true);
        // The points have x values 1 to 5, and the series is added on every call, before the
        // connectivity check, so it is drawn even when offline.
        series=new LineGraphSeries<>(new DataPoint[]{
                new DataPoint(1,92),
                new DataPoint(2,67),
                new DataPoint(3,152),
                new DataPoint(4,312),
                new DataPoint(5,308)
        });
        series.setColor(getResources().getColor(R.color.my_accent));
        series.setTitle("00AA000000");
        series.setDrawDataPoints(true);
        graph.addSeries(series);




        if(isOnline()){
            hideKeyboard(v);
            // The island is checked first, so an empty number with no island only gets the island
            // prompt.
            if(String.valueOf(spinner.getSelectedItem()).matches("--Select--")){
                Toast.makeText(getApplicationContext(),"Please Select an Island",Toast.LENGTH_SHORT).show();
            }
            else if(ConsumerNum.getText().toString().matches("") || ConsumerNum.getText().toString().trim().matches("")){
                Toast.makeText(getApplicationContext(),"Please Enter Consumer Number",Toast.LENGTH_SHORT).show();
            }
            else{
               // The code is extracted first and then appended after the number, e.g. "Name (05)"
               // with "1234" gives "1234&App_Isl=05".
               consumerQuery=extractIslandCode(String.valueOf(spinner.getSelectedItem()));
                progressBar=findViewById(R.id.progressBar02);
                consumerQuery=ConsumerNum.getText().toString()+"&App_Isl="+consumerQuery;
                webView=findViewById(R.id.web_view);
                webView.setVisibility(View.VISIBLE);
                // Clears any error text left from an earlier failed load before the new one
                // starts.
                findViewById(R.id.histError).setVisibility(View.GONE);
                final WebSettings settings = webView.getSettings();
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                String url="https://electricity-portal.example/eBCMsConsumerPortal/eBCMsPaymentHistory.aspx?App_Cons="+
                        consumerQuery+"&App_Pwd=YOUR_PAYMENT_HISTORY_PASSWORD";
                webView.loadUrl(url);
                // Each call installs a new client whose callbacks use the progressBar field
                // assigned above.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        webView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        TextView txt=findViewById(R.id.histError);
                        txt.setVisibility(View.VISIBLE);
                    }
                });
            }

        }else{
            Toast.makeText(getApplicationContext(),"Connect to Network and Try Again",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the window token of the tapped view to close the soft keyboard before the page loads.
     */
    public void hideKeyboard(View view){
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }


    /**
     * A null active network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmhistory);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container7);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs7);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Gives the pager one page, titled "Payment History", that holds a HistoryFragment.
     */
    public class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new HistoryFragment();
            }
            // getCount returns 1, so the pager only asks for position 0 and the null result is
            // never used.
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return "Payment History";
            }
            return null;
        }
    }


}
