/*
 * Shows a portal payment page in a WebView for the request that the preview screen passes in.
 * onCreate reads the request path from the "nco" entry of the "gtdt1" bundle. It then checks the
 * phone-state permission and network state, and only when both pass does it load the portal URL
 * with the path and the Android ID appended. The WebViewClient installed after the load toggles
 * the progress bar and swaps in an error view on failure. It closes the activity when navigation
 * reaches the fixed result page. A back press leaves only after a confirmation dialog.
 */
package jalrolin.powerlak;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class pview extends AppCompatActivity {
    ProgressBar progressBar;
    private WebView webView;
    Bundle intentExtras;
    String consumerQuery;
    String deviceId;
    String resultUrl;
    int permissionState;

    /**
     * OK runs the given listener; Cancel has no listener, so it only dismisses the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null,
     * and also when that network is not connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Only the positive button leaves the screen; the negative button has no listener, so the
        // dialog closes and the transaction page stays.
        new AlertDialog.Builder(this).setTitle("Confirm").setMessage("Are you sure, you want to cancel this transaction?").setNegativeButton(R.string.n, null).setPositiveButton(R.string.y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The qualified pview.super is needed inside the anonymous listener to reach the
                // activity's default back handling, which closes the screen.
                pview.super.onBackPressed();
            }
        }).create().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pview);
        Intent intent = getIntent();
        // The starting intent must carry a "gtdt1" bundle holding an "nco" string; sdpreview.Proc
        // forwards the bundle that sdpayment filled, where "nco" is the bill request path.
        this.intentExtras = intent.getBundleExtra("gtdt1");
        this.consumerQuery = this.intentExtras.getString("nco");
        this.progressBar = findViewById(R.id.progressBarpv);
        // The device id is read, and the page loaded, only when READ_PHONE_STATE is already
        // granted at this point.
        this.permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
            this.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            // On API 23 and up, OK in this dialog requests READ_PHONE_STATE with request code 200;
            // below API 23 it requests nothing.
            showConfirmDialog("You need to allow following permissions to get this service", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pview.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                    }
                }
            });
        }
        // There are three outcomes: offline gives the network toast and returns, granted loads the
        // page and returns, and anything else falls through to the permission toast at the end.
        if (isNetworkConnected()) {
            if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
                this.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                this.webView = findViewById(R.id.web_view);
                this.webView.loadUrl("https://portal.example" + this.consumerQuery + "&App_Type=Pay&Device_Id=" + this.deviceId);
                this.webView.getSettings().setJavaScriptEnabled(true);
                attachWebViewClient(this.webView);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This uses request code 200, the same code as the dialog's OK button.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
                    this.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    this.webView = findViewById(R.id.web_view);
                    this.webView.loadUrl("https://portal.example" + this.consumerQuery + "&App_Type=Pay&Device_Id=" + this.deviceId);
                    this.webView.getSettings().setJavaScriptEnabled(true);
                    attachWebViewClient(this.webView);
                    return;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Connect to Proper Network and\nTry Again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the device is connected but the page was not loaded.
        Toast.makeText(getApplicationContext(), "Please Grant Permission and Try Again", Toast.LENGTH_SHORT).show();
    }

    // Shows the progress bar while loading, an error view on failure, and closes the screen on the result page.
    private void attachWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar shows only while a page is loading.
                pview.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pview.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After any load error reported here, the web view stays hidden and pvError stays
                // visible; nothing in this class shows them again.
                pview.this.webView.setVisibility(View.GONE);
                pview.this.findViewById(R.id.pvError).setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match with equals is exact, so this URL with a query string or a trailing
                // slash does not close the screen.
                pview.this.resultUrl = "https://portal.example/eBCMsConsumerPortal/eBCMsAndGtwResult.aspx";
                if (url.equals(pview.this.resultUrl)) {
                    pview.this.webView.setVisibility(View.GONE);
                    pview.this.finish();
                    return false;
                } else {
                    // Any other URL is loaded in this same WebView, and returning true marks the
                    // navigation as handled, so links stay inside the app.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
}
