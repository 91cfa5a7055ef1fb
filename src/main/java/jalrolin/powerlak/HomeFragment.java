/*
 * Shows the home screen: it picks a layout by platform level, loads three service images into a
 * flipper and pulls one notice line out of a downloaded web page into a text view. onCreateView
 * inflates rootView and then starts a NoticeTask. The task's onPreExecute looks up the views and
 * the consumer number. doInBackground wires the flipper's touch handling and downloads the page,
 * and onPostExecute cuts the notice out of the HTML. rootView and appPassword are fragment fields
 * the task reads or writes, so the view must be inflated before the task is created.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView before the task starts, and joined into the request URL right after the
     * password.
     */
    private String noticeType;
    /**
     * Assigned in onCreateView before NoticeTask runs; every view lookup in onPreExecute goes
     * through it.
     */
    View rootView;
    /**
     * Filled from a string resource inside doInBackground, just before the URL is built.
     */
    private String appPassword;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {


        noticeType="notice";

        // Levels 1 to 25 pass through unchanged, and anything else, including 0 and every level
        // above 25, becomes 30; SDK 19 stays 19 and SDK 28 becomes 30.
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        switch (apiLevel) {
        case 1:
            apiLevel = 1;
            break;
        case 2:
            apiLevel = 2;
            break;
        case 3:
            apiLevel = 3;
            break;
        case 4:
            apiLevel = 4;
            break;
        case 5:
            apiLevel = 5;
            break;
        case 6:
            apiLevel = 6;
            break;
        case 7:
            apiLevel = 7;
            break;
        case 8:
            apiLevel = 8;
            break;
        case 9:
            apiLevel = 9;
            break;
        case 10:
            apiLevel = 10;
            break;
        case 11:
            apiLevel = 11;
            break;
        case 12:
            apiLevel = 12;
            break;
        case 13:
            apiLevel = 13;
            break;
        case 14:
            apiLevel = 14;
            break;
        case 15:
            apiLevel = 15;
            break;
        case 16:
            apiLevel = 16;
            break;
        case 17:
            apiLevel = 17;
            break;
        case 18:
            apiLevel = 18;
            break;
        case 19:
            apiLevel = 19;
            break;
        case 20:
            apiLevel = 20;
            break;
        case 21:
            apiLevel = 21;
            break;
        case 22:
            apiLevel = 22;
            break;
        case 23:
            apiLevel = 23;
            break;
        case 24:
            apiLevel = 24;
            break;
        case 25:
            apiLevel = 25;
            break;
        default:
            apiLevel = 30;
            break;
        }
        // Levels 21 to 25 and the mapped 30 get select_home, while 1 to 20 get select_home_jelly;
        // SDK 19 therefore inflates the jelly layout.
        if (apiLevel >= 21) {
            rootView = inflater.inflate(R.layout.select_home, container, false);
        } else {
            rootView = inflater.inflate(R.layout.select_home_jelly, container, false);
        }
        // A fresh task is made on each view creation because an AsyncTask instance can be executed
        // only once; the "Hi" argument is never read.
        new NoticeTask().execute("Hi");


        return rootView;
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the system service; returns
     * true only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager	connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * AsyncTask runs onPreExecute before doInBackground, and the background step depends on that
     * order because it reads the flipper and consumerNumber set there.
     */
    private class NoticeTask extends AsyncTask<String, Integer, String>{

        private String noticeTypeLabel;

        private ViewFlipper flipper;
        private ImageView serviceImage1;
        private ImageView serviceImage2;
        private ImageView serviceImage3;

        private String consumerNumber;
        private TextView noticeText;

        /**
         * Returns the page body, the exact string "ConnectionError" when no network is found, or
         * null when opening the stream or any later step throws.
         */
        @Override
        protected String doInBackground(String... strings) {


            try
            {
                // Any touch halts automatic flipping, the next image appears only when the finger
                // lifts or the gesture is cancelled, and returning true consumes every event; a
                // failure here is swallowed so the download still runs.
                flipper.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if(flipper.isFlipping())
                        {
                            flipper.stopFlipping();
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            flipper.showNext();
                        }

                        return true;
                    }
                });
            }catch (Exception ignored)
            {
            }


            try{


                noticeTypeLabel=getResources().getString(R.string.Fot);

                if(isNetworkAvailable())
                {

                    appPassword=getResources().getString(R.string.ut);
                    // The query is plain concatenation: password, noticeType and consumerNumber
                    // run together after App_Pwd=, then the label is appended after Notice_Type.
                    String url="https://utility.example/eBCMsConsumerPortal/eBCMsAndNotice.aspx?&App_Pwd="+appPassword+noticeType+consumerNumber+"&Notice_Type"+noticeTypeLabel;
                    URL	urlPage  = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection)urlPage.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    BufferedReader br;
                    try {
                        // An error opening the response stream, such as an HTTP error status, ends
                        // the task with null, which leads to the toast in onPostExecute.
                        br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                    } catch (Exception e) {
                        return null;
                    }
                    String	data = "";
                    String line = "";

                    // Lines are joined with no separator, so the HTML arrives as one string with
                    // its line breaks removed.
                    while((line = br.readLine()) != null)
                    {
                        data += line;
                    }
                    br.close();
                    return data;
                }
                else{
                    // onPostExecute recognises this exact string and skips parsing instead of
                    // showing a toast.
                    return "ConnectionError";
                }
            }
            catch(Exception e)
            {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String server_response) {
            // Null means the fetch failed; the toast appears only while the fragment still has an
            // activity to show it in.
            if(server_response!=null)
            {
                // The text between the marker's end and the next </span> becomes the notice, so
                // ...lbl_Notice">Bill due</span> gives "Bill due". A </span> must follow the
                // marker, or indexOf returns -1 and substring throws.
                if(!server_response.equals("ConnectionError") && server_response.contains("lbl_Notice\">")){
                    int a=server_response.indexOf("lbl_Notice\">");
                    int b=server_response.indexOf("</span>",a+1);
                    String note=server_response.substring(a+"lbl_Notice\">".length(), b);
                    noticeText	.setText(note);
                }

                // Runs even when nothing was parsed, in which case the view keeps its layout text.
                noticeText.setSelected(true);

            }
            else if (getActivity() != null) {
                Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resource lookups and findViewById run here, before the background step reads the
            // values they produce.
            consumerNumber=getResources().getString(R.string.num);

            noticeText = rootView.findViewById(R.id.sliding_text_marquee2);
            flipper=rootView. findViewById(R.id.flipper1);
            serviceImage1=rootView. findViewById(R.id.service1);
            serviceImage2=rootView. findViewById(R.id.service2);
            serviceImage3=rootView. findViewById(R.id.service3);

            // Each image shows its bundled drawable while loading and keeps that drawable if the
            // download fails.
            Glide.with(rootView)
                    .load("https://utility.example/servicesapp/images/service1.jpg")
                    .placeholder(R.drawable.service1)
                    .error(R.drawable.service1)
                    .into(serviceImage1);
            Glide.with(rootView)
                    .load("https://utility.example/servicesapp/images/service2.jpg")
                    .placeholder(R.drawable.service2)
                    .error(R.drawable.service2)
                    .into(serviceImage2);
            Glide.with(rootView)
                    .load("https://utility.example/servicesapp/images/service3.jpg")
                    .placeholder(R.drawable.service3)
                    .error(R.drawable.service3)
                    .into(serviceImage3);
        }

    }

}
