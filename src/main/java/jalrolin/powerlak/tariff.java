/*
 * Shows one tariff detail table at a time out of seven, and lets the user collapse it again. Each
 * of the seven public toggle methods looks up all seven tables with findViewById every time it
 * runs, so no view references are kept in fields. If its own table is already visible, the method
 * only hides it. Otherwise it hides the first other table it finds visible and then shows its own.
 * onCreate picks between two layouts by API level, and both must declare the seven table ids the
 * toggles look up.
 */
package jalrolin.powerlak;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

public class tariff extends AppCompatActivity {
    /**
     * Returned by clampSdkLevel for any level outside 1 to 25, so current devices, and also a
     * level of 0 or below, are treated as level 30 and pass the ">= 21" check in onCreate.
     */
    private static final int TARIFF_API_LEVEL_CEILING = 30;

    /**
     * Returns the level unchanged when it is 1 to 25 and returns 30 otherwise. For example, 19
     * returns 19 and 33 returns 30. Only the comparison with 21 in onCreate uses the result.
     */
    private int clampSdkLevel(int requestedLevel) {
        switch (requestedLevel) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 15;
            case 16: return 16;
            case 17: return 17;
            case 18: return 18;
            case 19: return 19;
            case 20: return 20;
            case 21: return 21;
            case 22: return 22;
            case 23: return 23;
            case 24: return 24;
            case 25: return 25;
            default: return TARIFF_API_LEVEL_CEILING;
        }
    }

    /**
     * Toggles the domestic table. If the commercial table is open, one tap hides it and shows
     * domestic, and a second tap on domestic hides domestic again, leaving no table open. The
     * single View parameter matches the signature Android needs for click handlers named in a
     * layout.
     */
    public void domestic(View view) {
        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        // An open table is only hidden here and nothing else is shown, so a second tap on the same
        // heading collapses it.
        if (domestic_table.getVisibility() == View.VISIBLE)
            domestic_table.setVisibility(View.GONE);
        else {

            // The else-if chain hides only the first visible table in this order and stops there.
            // This keeps one table on screen only if at most one was visible before the tap. GONE
            // also removes the hidden table from the layout, so it takes no space.
            if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);
            // The table is shown only after the other one is hidden, so both are never visible at
            // the end of the call.
            domestic_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the commercial table with the same steps as domestic. For example, with the domestic
     * table open, a tap here sets domestic to GONE and commercial to VISIBLE.
     */
    public void commercial(View view) {

        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (com_table.getVisibility() == View.VISIBLE)
            com_table.setVisibility(View.GONE);
        else {

            // The chain lists the six tables other than commercial. Each toggle method leaves its
            // own table out of its chain because the outer if has already dealt with it.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);
            com_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the industrial table (indDet) with the same hide-or-swap steps as the other
     * handlers.
     */
    public void ind(View view) {

        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (ind_table.getVisibility() == View.VISIBLE)
            ind_table.setVisibility(View.GONE);
        else {
            // The industrial table is left out of this chain. The others are checked in the order
            // domestic, commercial, government, htc, pl, temp.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);

            // Shown last so that, after a swap, only this table is visible.
            ind_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the government table (govDet). It uses the same first-visible-wins chain, so if two
     * tables were somehow open, one of them would stay open.
     */
    public void gov(View view) {


        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (gov_table.getVisibility() == View.VISIBLE)
            gov_table.setVisibility(View.GONE);
        else {
            // The chain checks the other tables in the order domestic, commercial, ind, htc, pl,
            // temp.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);
            gov_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the htcDet table with the same steps. Tapping it while it is open only collapses it.
     */
    public void htc(View view) {


        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (htc_table.getVisibility() == View.VISIBLE)
            htc_table.setVisibility(View.GONE);
        else {

            // The htc table is left out of this chain, and the search stops at the first visible
            // table.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);
            htc_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the plDet table. With no table open, none of the chain's branches match and it is
     * simply made visible.
     */
    public void pl(View view) {

        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (pl_table.getVisibility() == View.VISIBLE)
            pl_table.setVisibility(View.GONE);
        else {

            // This checks every table except pl, in the same fixed order used by the other
            // handlers.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (temp_table.getVisibility() == View.VISIBLE)
                temp_table.setVisibility(View.GONE);
            pl_table.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the tempDet table, which is the last table in every other handler's chain.
     */
    public void temp(View view) {

        TableLayout domestic_table = findViewById(R.id.domDet);
        TableLayout com_table = findViewById(R.id.commDet);
        TableLayout gov_table = findViewById(R.id.govDet);
        TableLayout ind_table = findViewById(R.id.indDet);
        TableLayout htc_table = findViewById(R.id.htcDet);
        TableLayout pl_table = findViewById(R.id.plDet);
        TableLayout temp_table = findViewById(R.id.tempDet);

        if (temp_table.getVisibility() == View.VISIBLE)
            temp_table.setVisibility(View.GONE);
        else {

            // With temp left out, this chain ends at pl.
            if (domestic_table.getVisibility() == View.VISIBLE)
                domestic_table.setVisibility(View.GONE);
            else if (com_table.getVisibility() == View.VISIBLE)
                com_table.setVisibility(View.GONE);
            else if (gov_table.getVisibility() == View.VISIBLE)
                gov_table.setVisibility(View.GONE);
            else if (ind_table.getVisibility() == View.VISIBLE)
                ind_table.setVisibility(View.GONE);
            else if (htc_table.getVisibility() == View.VISIBLE)
                htc_table.setVisibility(View.GONE);
            else if (pl_table.getVisibility() == View.VISIBLE)
                pl_table.setVisibility(View.GONE);
            temp_table.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int intSdk = Build.VERSION.SDK_INT;
        // At API 21 and above, or for any level clampSdkLevel maps to 30, activity_tariff is used.
        // Levels 1 to 20 get activity_tariff_jelly. For example, SDK 19 gives the jelly layout and
        // SDK 28 becomes 30 and gives the main layout.
        setContentView(clampSdkLevel(intSdk) >= 21 ? R.layout.activity_tariff : R.layout.activity_tariff_jelly);
    }
}
