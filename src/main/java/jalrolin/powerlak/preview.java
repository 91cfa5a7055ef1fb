/*
 * Shows one consumer's billing details, parsed from a '#'-delimited server reply that arrives in
 * the launching intent's "gtdt" bundle, or shows an error panel when the reply holds an error
 * marker or no known marker. onCreate fills the detail views and marks the consumer as a favourite
 * if its number is already stored in the "MyFav" preferences. toggleFav stores the checkbox state
 * in fav. Proc reads that flag, may append the consumer number and address to the favourites list,
 * then forwards the same bundle to pview under "gtdt1" and finishes. Det only shows or hides the
 * extra details section.
 */
package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class preview extends AppCompatActivity{
    /**
     * Raw reply text taken from the bundle key "result"; only onCreate parses it.
     */
    String resultText;
    /**
     * Kept so Proc can forward the received bundle unchanged to the next screen.
     */
    Bundle intentExtras;
    /**
     * The consumer number and address views are fields because Proc reads their displayed text
     * back when it saves a favourite.
     */
    TextView conx;
    TextView adx;
    /**
     * Set only by toggleFav; Proc writes a favourite only while this is true.
     */
    boolean fav=false;
    /**
     * The "MyFav" file holds the favourites list: a "FavList" flag, "FavList_Count" as the highest
     * used index, and one "Fav_Cons_i" number plus one "Fav_Cons_Name_i" address for each index i.
     */
    private SharedPreferences Favpr;
    private SharedPreferences.Editor FavprEdit;

    /**
     * Any visibility other than GONE, including INVISIBLE, switches the section to GONE; only GONE
     * becomes VISIBLE.
     */
    public void Det(View view)
    {
        LinearLayout tabl=findViewById(R.id.prvmore);
        if(tabl.getVisibility()==View.GONE)
        {
            tabl.setVisibility(View.VISIBLE);
        }
        else
        {
            tabl.setVisibility(View.GONE);
        }

    }
    public void Proc(View view)
    {
        if(fav)
        {
            try
            {
                // An existing list is scanned from index 0 through Fav_cnt, and a new entry goes
                // at Fav_cnt+1. For example, count 2 means slots 0, 1 and 2 are used, so the
                // number is written at slot 3 and the count becomes 3.
                if(Favpr.getBoolean("FavList", false)){
                    int Fav_cnt= Favpr.getInt("FavList_Count", -1);
                    int neu=Fav_cnt+1;
                    String msg="";
                    boolean isNew=false;
                    // isNew becomes true only when the last index is reached without a match,
                    // because a match breaks out first. If the flag is set but the count is
                    // missing (-1), the loop does not run, so the "Already Exist" message is
                    // shown.
                    for(int i=0;i<=Fav_cnt;i++)
                    {
                        // A missing slot yields the text "null", so equals is never called on a
                        // null reference.
                        String Fcn=Favpr.getString("Fav_Cons_"+i,"null");
                        if(Fcn.equals(conx.getText().toString())) {
                            isNew=false;
                            break;
                        }
                        if(i==Fav_cnt)
                            isNew=true;
                    }
                    if(isNew) {
                        msg="Added to Favorites ";
                        FavprEdit = Favpr.edit();
                        FavprEdit.putInt("FavList_Count",neu);
                        FavprEdit.putString("Fav_Cons_"+neu,conx.getText().toString());
                        FavprEdit.putString("Fav_Cons_Name_"+neu,adx.getText().toString());
                        FavprEdit.apply();
                    }
                    else{
                        msg="Already Exist in Favorites";
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The first favourite creates the list with count 0 and fills slot 0; this
                    // path shows no toast.
                    FavprEdit = Favpr.edit();
                    FavprEdit.putBoolean("FavList", true);
                    FavprEdit.putInt("FavList_Count", 0);
                    FavprEdit.putString("Fav_Cons_"+0,conx.getText().toString());
                    FavprEdit.putString("Fav_Cons_Name_"+0,adx.getText().toString());
                    FavprEdit.apply();

                }
            } catch (Exception e) {
                // Any exception while reading or writing only shows this toast; the navigation
                // below still runs.
                Toast.makeText(this, "Sorry! Adding to favorites failed", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs whether or not a favourite was saved. The original bundle goes out under the key
        // "gtdt1", and finish drops this screen from the back stack.
        Intent itt= new Intent(this,pview.class);
        itt.putExtra("gtdt1",intentExtras);
        startActivity(itt);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The intent must carry a "gtdt" bundle with a "result" string; neither value is checked
        // for null before use.
        intentExtras= getIntent().getBundleExtra("gtdt");
        resultText=intentExtras.getString("result");
        Favpr=getSharedPreferences("MyFav",Context.MODE_PRIVATE);
        FavprEdit=Favpr.edit();
        Button proc=findViewById(R.id.procbtn);
        TextView cant=findViewById(R.id.cantproc);
        conx=findViewById(R.id.cno);
        TextView sta=findViewById(R.id.status);
        TextView mail=findViewById(R.id.mail);
        TextView mob=findViewById(R.id.mob);
        adx=findViewById(R.id.addr);
        TextView type=findViewById(R.id.type);
        TextView ctgr=findViewById(R.id.ctgr);
        TextView mst=findViewById(R.id.mst);
        TextView pr=findViewById(R.id.pr);
        TextView cr=findViewById(R.id.cr);
        TextView ccc=findViewById(R.id.ccc);
        TextView uc=findViewById(R.id.uc);
        TextView mrent=findViewById(R.id.mrent);
        TextView fc=findViewById(R.id.fc);
        TextView ar=findViewById(R.id.ar);
        TextView fms=findViewById(R.id.fms);
        TextView msum=findViewById(R.id.msum);
        TextView tba=findViewById(R.id.tba);
        TextView tba1=findViewById(R.id.tba1);
        ScrollView scr1=findViewById(R.id.scr1);
        ScrollView scr2=findViewById(R.id.scr2);
        TextView ertxt=findViewById(R.id.ertxt);
        TextView ertxt2=findViewById(R.id.ertxt2);
        LinearLayout favla= findViewById(R.id.fav_lay);
        ImageView favimg=findViewById(R.id.fav_book);
        // Error branch: shows the text between the first '#' after the marker and the next '#'.
        // For example, "Error_Code#Invalid#" displays "Invalid". The error scroll view replaces
        // the details view.
        if(resultText.contains("Error_Code"))
        {
            ertxt.setVisibility(View.VISIBLE);
            scr2.setVisibility(View.VISIBLE);
            int ind= resultText.indexOf("Error_Code");
            int st=resultText.indexOf('#',ind + 1 );
            int ed=resultText.indexOf('#',st + 1 );
            ertxt.setText(resultText.substring(st + 1,ed));
            scr1.setVisibility(View.GONE);
            ertxt2.setVisibility(View.GONE);
        }
        else if(resultText.contains("Powerlak_App"))
        {
            // The reply is expected to hold the marker followed by 19 '#' characters that enclose
            // 18 fields. The first field lies between the first two '#', and each later field runs
            // from just past the previous end to the next '#'. For example,
            // "Powerlak_App#123#Active#..." gives con "123" and stats "Active". If there are fewer
            // '#', indexOf returns -1 and substring throws.
            int ind= resultText.indexOf("Powerlak_App");
            int st=resultText.indexOf('#',ind + 1 );
            int ed=resultText.indexOf('#',st + 1 );
            int sst=ed+1;
            int eed=resultText.indexOf('#',sst);
            int ssst=eed+1;
            int eeed=resultText.indexOf('#',ssst);
            int sssst=eeed+1;
            int eeeed=resultText.indexOf('#',sssst);
            int ssssst=eeeed+1;
            int eeeeed=resultText.indexOf('#',ssssst);
            int s6st=eeeeed+1;
            int e6ed=resultText.indexOf('#',s6st);
            int s7st=e6ed+1;
            int e7ed=resultText.indexOf('#',s7st);
            int s8st=e7ed+1;
            int e8ed=resultText.indexOf('#',s8st);
            int s9st=e8ed+1;
            int e9ed=resultText.indexOf('#',s9st);
            int s10st=e9ed+1;
            int e10ed=resultText.indexOf('#',s10st);
            int s11st=e10ed+1;
            int e11ed=resultText.indexOf('#',s11st);
            int s12st=e11ed+1;
            int e12ed=resultText.indexOf('#',s12st);
            int s13st=e12ed+1;
            int e13ed=resultText.indexOf('#',s13st);
            int s14st=e13ed+1;
            int e14ed=resultText.indexOf('#',s14st);
            int s15st=e14ed+1;
            int e15ed=resultText.indexOf('#',s15st);
            int s16st=e15ed+1;
            int e16ed=resultText.indexOf('#',s16st);
            int s17st=e16ed+1;
            int e17ed=resultText.indexOf('#',s17st);
            int s18st=e17ed+1;
            int e18ed=resultText.indexOf('#',s18st);
            // The fields are consumed in order: number, status, mail, mobile, address, type,
            // category, then eleven more fields that go to the views below in the same order.
            String con= resultText.substring(st + 1,ed);
            String stats= resultText.substring(sst,eed);
            String mails= resultText.substring(ssst,eeed);
            String mobs= resultText.substring(sssst,eeeed);
            String aaddx= resultText.substring(ssssst,eeeeed);
            String types= resultText.substring(s6st,e6ed);
            String ctgrs= resultText.substring(s7st,e7ed);
            String msts= resultText.substring(s8st,e8ed);
            String prs= resultText.substring(s9st,e9ed);
            String crs= resultText.substring(s10st,e10ed);
            String cccs= resultText.substring(s11st,e11ed);
            String ucs= resultText.substring(s12st,e12ed);
            String mr= resultText.substring(s13st,e13ed);
            String fcharge= resultText.substring(s14st,e14ed);
            String ars= resultText.substring(s15st,e15ed);
            String fmss= resultText.substring(s16st,e16ed);
            String gmss= resultText.substring(s17st,e17ed);
            String tbas= resultText.substring(s18st,e18ed);
            conx.setText(con);
            sta.setText(stats);
            // A mail field that is empty or a single space hides its view.
            if (mails.equals("") | mails.equals(" ")) {mail.setVisibility(View.GONE);}
            else{mail.setText(mails);}
            // If any stored favourite equals this consumer number, the add-favourite layout is
            // hidden and the bookmark icon is shown. The loop continues after a match, but further
            // matches change nothing.
            if(Favpr.getBoolean("FavList", false))
            {
                int Fav_cnt= Favpr.getInt("FavList_Count", -1);
                for(int i=0;i<=Fav_cnt;i++)
                {
                    String Fcn=Favpr.getString("Fav_Cons_"+i,"null");
                    if(Fcn.equals(con))
                    {
                        if(favla.getVisibility()==View.VISIBLE)
                        {
                            favla.setVisibility(View.GONE);
                        }
                        if(favimg.getVisibility()==View.GONE)
                        {
                            favimg.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }
            // The mail text is set even when the view was hidden above; a hidden view simply does
            // not display it.
            mail.setText(mails);
            mob.setText(mobs);
            adx.setText(aaddx);
            type.setText(types);
            ctgr.setText(ctgrs);
            mst.setText(msts);
            pr.setText(prs);
            cr.setText(crs);
            ccc.setText(cccs);
            uc.setText(ucs);
            mrent.setText(mr);
            fc.setText(fcharge);
            // This field's view is hidden when the value is empty, "0" or a single space, and
            // shows the value otherwise.
            if (ars.equals("")) {ar.setVisibility(View.GONE);}
            else if (ars.equals("0")) {ar.setVisibility(View.GONE);}
            else if (ars.equals(" ")) {ar.setVisibility(View.GONE);}
            else{ar.setText(ars);}
            fms.setText(fmss);
            msum.setText(gmss);
            // Both views keep their layout label text and get the last field appended to it.
            tba.setText(tba.getText()+tbas);
            tba1.setText(tba1.getText()+tbas);

        }
        else
        {
            // Neither marker was found, so a fixed message is shown and the raw reply is logged
            // under "ParseTAG".
            Toast.makeText(this, "Sorry Server reply is not readable", Toast.LENGTH_LONG).show();
            scr2.setVisibility(View.VISIBLE);
            scr1.setVisibility(View.GONE);
            ertxt2.setText("Server is not ready please inform Island Power Office to fix the Issue");
            Log.d("ParseTAG", "Message when Parsing is incomplete: "+resultText);
        }
    }

    /**
     * The view's selected state is the source of truth. It is inverted, then written back as both
     * selected and checked, and copied into fav. For example, the first tap on an unselected box
     * sets fav to true.
     */
    public void toggleFav(View view)
    {
        CheckedTextView ck=findViewById(R.id.checkedFav);
        boolean checked=ck.isSelected();
        if(checked)
            checked=false;
        else
            checked=true;
        ck.setSelected(checked);
        ck.setChecked(checked);
        fav=checked;
    }
}
