/*
 * Fetches a notice page and lists up to ten note-and-amount pairs parsed from its HTML, showing a
 * progress bar while loading. onCreateView inflates rootView, sets noticeType and starts a
 * NotificationTask, and loadNotifications starts another one on request. Each task gathers views
 * and string resources in onPreExecute, downloads in doInBackground, then fills the slots or falls
 * back to raw text in onPostExecute. rootView, noticeType and appPassword are fragment fields
 * shared with the task.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationFragment extends Fragment {

    /**
     * Set in onCreateView before the first task runs, and joined into the URL right after the
     * password.
     */
    private String noticeType;

    View rootView;


    /**
     * Written by each task's onPreExecute and read by its doInBackground.
     */
    private String appPassword;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_notification, container, false);


        noticeType ="notice";
        new NotificationTask().execute("Hi");

        return rootView;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager	connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private class NotificationTask extends AsyncTask<String, Integer, String>{
        private TextView firstNoteView;
        private TextView[] noteTexts;
        private TextView[] notePriceTexts;
        private ProgressBar progressBar;
        private String consumerNumber;
        private String noticeTypeLabel;
        /**
         * Calls getActivity(), so a task may only be constructed while the fragment is attached.
         */
        private NotificationTask()
        {
            Typeface.createFromAsset(getActivity().getAssets(), "fonts/AnjaliOldLipi.ttf");
        }
        @Override
        protected String doInBackground(String... strings) {
            try{


                // Unlike the home notice task, a missing network gives null here, so onPostExecute
                // treats it the same as a failed download.
                if(isNetworkAvailable())
                {
                    // Password, noticeType and consumerNumber run together after App_Pwd=, then
                    // the label is appended after Notice_Type.
                    String url="https://utility.example/eBCMsConsumerPortal/eBCMsAndNotice.aspx?App_Pwd="+appPassword+ noticeType+consumerNumber+"&Notice_Type"+noticeTypeLabel;
                    URL	urlPage  = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection)urlPage.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    BufferedReader br;
                    try {
                        br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                    } catch (Exception e) {
                        System.out.println("Error: Payment Jva- -hghjgjgj"+e);
                        return null;
                    }
                    String	data = "";
                    String line = "";

                    // Lines are joined with no separator, so markers split across lines are still
                    // found.
                    while((line = br.readLine()) != null)
                    {

                        data += line;
                    }
                    br.close();
                    return data;
                }
                else{
                    return null;
                }
            }
            catch(Exception e)
            {
                System.out.println("Error: Payment Jva- -hghjgjgj"+e);
                return null;
            }
        }
        @Override
        protected void onPostExecute(String server_response) {
            if(server_response!=null)
            {
                // The spinner is hidden only once a body has arrived; the failure branch hides it
                // separately.
                progressBar.setVisibility(View.GONE);
                if (server_response.contains("size=\"1\">")) {
                    int position = 0;
                    int i=0;
                    // Each pass takes the note between a size="1"> marker and the next '#', and
                    // the amount between that '#' and the next </font>. The following search
                    // starts at that '#'. For example, size="1">Bill due#120</font> fills slot i
                    // with "\nBill due" and "120".
                    while(i<noteTexts.length && server_response.indexOf("size=\"1\">", position)!=-1){
                        int a=server_response.indexOf("size=\"1\">", position);
                        position=server_response.indexOf("#", a+1);
                        int b=server_response.indexOf("</font>", position+1);
                        String noteString=server_response.substring(a+"size=\"1\">".length(), position);
                        String priceString=server_response.substring(position+1, b);
                        // Only ten slots exist, so entries after the tenth are not shown. A '#'
                        // and a closing </font> must follow each marker, or substring throws.
                        noteTexts[i].setVisibility(View.VISIBLE);
                        noteTexts[i].setText("\n"+noteString);
                        notePriceTexts[i].setVisibility(View.VISIBLE);
                        notePriceTexts[i].setText(priceString);
                        i++;

                    }
                }
                else{
                    // firstNoteView is the same note2m view as noteTexts[1], so an unparsed
                    // response appears in the second note slot as one raw string.
                    firstNoteView.setVisibility(View.VISIBLE);
                    firstNoteView.setText(server_response);
                }
            }
            else{

                // Shows the note view with whatever text it already holds; the toast appears only
                // while an activity is attached.
                firstNoteView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network not Connected", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            consumerNumber=getResources().getString(R.string.num);

            progressBar = rootView.findViewById(R.id.re_prog);
            firstNoteView = rootView.findViewById(R.id.note2m);


            // Ten slots each for notes and amounts, which caps the parse loop at ten entries.
            noteTexts=new TextView[10];
            notePriceTexts=new TextView[10];

            noteTexts[0] = rootView.findViewById(R.id.note1m);
            noteTexts[1] = rootView.findViewById(R.id.note2m);
            noteTexts[2] = rootView.findViewById(R.id.note3m);
            noteTexts[3] = rootView.findViewById(R.id.note4m);
            noteTexts[4] = rootView.findViewById(R.id.note5m);
            noteTexts[5] = rootView.findViewById(R.id.note6m);
            noteTexts[6] = rootView.findViewById(R.id.note7m);
            noteTexts[7] = rootView.findViewById(R.id.note8m);
            noteTexts[8] = rootView.findViewById(R.id.note9m);
            noteTexts[9] = rootView.findViewById(R.id.note10m);

            notePriceTexts[0] = rootView.findViewById(R.id.note1mp);
            notePriceTexts[1] = rootView.findViewById(R.id.note2mp);
            notePriceTexts[2] = rootView.findViewById(R.id.note3mp);
            notePriceTexts[3] = rootView.findViewById(R.id.note4mp);
            notePriceTexts[4] = rootView.findViewById(R.id.note5mp);
            notePriceTexts[5] = rootView.findViewById(R.id.note6mp);
            notePriceTexts[6] = rootView.findViewById(R.id.note7mp);
            notePriceTexts[7] = rootView.findViewById(R.id.note8mp);
            notePriceTexts[8] = rootView.findViewById(R.id.note9mp);
            notePriceTexts[9] = rootView.findViewById(R.id.note10mp);
            // Shown before the download starts and hidden by both branches of onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
            noticeTypeLabel=getResources().getString(R.string.Gn);
            appPassword=getResources().getString(R.string.ut);
        }

    }
    /**
     * Starts a new task each call, because an AsyncTask instance cannot be executed twice; the
     * fragment must be attached, since the constructor calls getActivity().
     */
    public void loadNotifications(){
        new NotificationTask().execute("Hi");
    }
}
