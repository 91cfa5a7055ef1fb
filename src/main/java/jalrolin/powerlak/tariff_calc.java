/*
 * Works out an electricity bill from three spinner choices and two numeric fields, and writes the
 * consumption, fixed, meter and grand totals into TextViews. calculate reads and parses the
 * inputs, calls computeBill, and then hides the keyboard. computeBill turns the spinner text into
 * numeric codes held in fields and applies per-category slab rates given in hundredths. It then
 * calls addMeterCharge, which reads the category and phase fields that computeBill has just set.
 */
package jalrolin.powerlak;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class tariff_calc extends AppCompatActivity {

    /**
     * These fields keep their values between calls. computeBill resets units, runningTotal and
     * fixedCharge.
     */
    long sector,category,phase=0,total,units=0,runningTotal=0,fixedCharge=0;

    /**
     * Shows a short toast. It is used for missing-load and bad-number messages.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Computes the bill for one request. Charges are first worked out in hundredths and then
     * divided by 100 before being displayed.
     */
    void computeBill(String sectorSelection,String categorySelection,String connectionSelection,long unitsConsumed,long contractedLoad){

        TextView ccTextView = findViewById(R.id.cc1);
        TextView fcTextView = findViewById(R.id.fc1);
        TextView gTextView = findViewById(R.id.gT);
        double consumptionCharge=0;


        // Totals are reset on every call. The text matches below assign a value only on an exact
        // string match, so text that matches nothing leaves sector, category or phase as they were
        // set by the previous call.
        units=unitsConsumed;
        runningTotal=0;
        fixedCharge=0;

        //Sector
        if (sectorSelection.equals("Private"))
            sector=0;
        else if (sectorSelection.equals("Government"))
            sector=1;

        //Category
        if (categorySelection.equals("Domestic"))
            category=0;
        else if (categorySelection.equals("Commercial"))
            category=1;
        else if (categorySelection.equals("Industrial"))
            category=2;
        else if (categorySelection.equals("BPL/Kutir Jyothi"))
            category=3;
        else if (categorySelection.equals("HT Industries"))
            category=4;
        else if (categorySelection.equals("Temporary"))
            category=5;

        //phase
        if (connectionSelection.equals("Single"))
            phase=0;
        else if (connectionSelection.equals("Three Phase"))
            phase=1;


        ///consumption charge

        //domestic
        if (category==0){
            // Domestic slabs are priced per unit in hundredths. For example, 150 units gives 13500
            // + 310 × 50 = 29000, which is 290 after division by 100. 250 units gives 44500 + 495
            // × 50 = 69250, which becomes 692.5 and rounds to 693.
            if (units<=100)
                consumptionCharge=135*units;
            else if (units<=200)
                consumptionCharge=13500+(310*(units-100));
            else if (units<=300)
                consumptionCharge=44500+(495*(units-200));
            else if (units<=300)
                consumptionCharge=0;
            else
                consumptionCharge=94000+(655*(units-300));
        }

        //commercial
        if (category==1){
            // Sector affects only the commercial rate. Every other category ignores it.
            if (sector==0){
                // For a private commercial user, 250 units gives 135000 + 870 × 50 = 178500, which
                // is 1785.
                if (units<=100)
                    consumptionCharge=610*units;
                else if (units<=200)
                    consumptionCharge=61000+(740*(units-100));
                else if (units>200)
                    consumptionCharge=135000+(870*(units-200));
            }
            else if (sector==1){
                // Government commercial pricing has a single break at 200 units. For example, 250
                // units gives 150000 + 895 × 50 = 194750, which rounds to 1948.
                if (units<=200)
                    consumptionCharge=750*units;
                else if (units>200)
                    consumptionCharge=150000+(895*(units-200));
            }
        }

        //industrial
        if (category==2)
            consumptionCharge=600*units;

        //bpl
        if (category==3){
            // The BPL consumption charge is always 0. For negative units, consumptionCharge keeps
            // its initial 0.
            if (units>=0)
                consumptionCharge=0*units;
        }

        //ht
        if (category==4)
            consumptionCharge=870*units;

        //temporary
        if (category==5)
            consumptionCharge=1050*units;


        ///fixed charges

        //domestic
        if (category==0){
            // Fixed charges are also in hundredths. Single phase gives 15 and three phase gives 50
            // after the division at the end.
            if (phase==0)
                fixedCharge=1500;
            else if (phase==1)
                fixedCharge=5000;
        }

        //commercial
        if (category==1){
            if (phase==0)
                fixedCharge=2500;
            else if (phase==1)
                fixedCharge=10000;
        }

        //industrial
        if (category==2){
            // The industrial fixed charge grows with contracted load, for example 3500 × 4 =
            // 14000, which is 140. A load of 0 shows a toast, but the bill is still computed with
            // a fixed charge of 0.
            if (contractedLoad>0)
                fixedCharge=3500*contractedLoad;
            else if (contractedLoad==0)
                showToast("Please Enter Load");
        }

        //bpl
        if (category==3) {
            // phase is only ever 0 or 1, so this always sets 2500, which becomes 25.
            if (phase==0 || phase==1)
                fixedCharge = 2500;
        }

        //ht
        if (category==4){
            // The HT fixed charge is 10000 per unit of load, for example 3 gives 300. A zero load
            // is handled as it is for industrial.
            if (contractedLoad>0)
                fixedCharge=10000*contractedLoad;
            else if (contractedLoad==0)
                showToast("Please Enter Load");
        }

        //temporary
        if (category==5){
            // Temporary connections have no fixed charge. They also get no meter charge in
            // addMeterCharge.
            if (phase==0 || phase==1)
                fixedCharge=0;
        }

        // This is long division, so it truncates. Every fixed charge set above is a multiple of
        // 100, so nothing is lost.
        fixedCharge=fixedCharge/100;
        consumptionCharge=consumptionCharge/100.00;
        // Math.round rounds a half up, so 692.5 becomes 693.
        consumptionCharge=Math.round(consumptionCharge);
        ccTextView.setText(String.valueOf(Math.round(consumptionCharge)));
        fcTextView.setText(String.valueOf(fixedCharge));
        // Only the rounded consumption charge is added, so the displayed parts add up to the
        // displayed total.
        runningTotal=runningTotal+Math.round(consumptionCharge)+fixedCharge;
        // Java reads runningTotal before calling addMeterCharge, so the meter charge that the call
        // adds to runningTotal is counted only once in total.
        total=runningTotal+addMeterCharge();
        gTextView.setText(String.valueOf(total));


    }

    /**
     * This is the button handler. It reads the spinner texts and the load and units fields, and
     * passes them to computeBill.
     */
    public void calculate(View view) {
        Spinner sector = findViewById(R.id.sp1);
        Spinner category = findViewById(R.id.sp2);
        Spinner phase = findViewById(R.id.sp3);
        EditText unit = findViewById(R.id.ed2);
        EditText load = findViewById(R.id.ed1);

        String sectorSelection= String.valueOf(sector.getSelectedItem());
        String categorySelection= String.valueOf(category.getSelectedItem());
        String connectionSelection= String.valueOf(phase.getSelectedItem());
        long load1;

        // Empty fields become "0" so parseInt has a number to read, and the 0 is written back into
        // the field. Non-numeric text, or a value outside int range, shows a toast and computes
        // nothing.
        if (unit.getText().toString().equals(""))
            unit.setText("0");

        // Writing "0" into the field means an empty load reaches computeBill as 0, which triggers
        // the load toast for industrial and HT.
        if (load.getText().toString().equals(""))
            load.setText("0");

        try {
            // Load is parsed before units. If load is invalid, units are never parsed and no
            // output is changed.
            load1 = Integer.parseInt(load.getText().toString());

            computeBill(sectorSelection,categorySelection,connectionSelection,Integer.parseInt(unit.getText().toString()),load1);
        } catch (NumberFormatException e) {
            // A failed parse leaves the previous results on screen unchanged.
            showToast("Please Enter a Valid Number");
        }
        // Runs whether or not parsing succeeded.
        hideKeyboard(view);


    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token, so the keyboard is hidden for the window the button
        // belongs to.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Returns the meter charge, shows it, and adds it to runningTotal as a side effect. It depends
     * on the category and phase fields having been set by computeBill first.
     */
    long addMeterCharge(){
        long mc=0;
        TextView mTextView = findViewById(R.id.mtr1);

        // Temporary (category 5) keeps mc at 0. Other categories get 10 for single phase and 25
        // for three phase.
        if (category!=5) {
            if (phase == 0)
                mc = 10;
            else mc = 25;
        }

        // Rounding leaves these whole values unchanged.
        mc = Math.round(mc);
        runningTotal=runningTotal+mc;
        mTextView.setText(String.valueOf(mc));
        return mc;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one layout is used here, with no API-level choice as in the tariff screen.
        setContentView(R.layout.activity_tariff_calc);
    }
}
