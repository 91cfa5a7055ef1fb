/*
 * Runs each screen that talks to the server with no active network and checks the message it
 * gives. READ_PHONE_STATE is granted up front so that payment's submit gets past its permission
 * check and reaches its network check. Each assertion reads the latest toast or dialog right after
 * its own action, so the steps must keep this order, because a later screen's toast would replace
 * an earlier one.
 */
package jalrolin.powerlak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void eachNetworkJobSaysThatItIsOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is the offline state that the screens below must detect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        tab_home home = Robolectric.buildActivity(tab_home.class).setup().get();
        // tab_home reports the missing network as soon as it is set up, before any click.
        assertEquals("Network not Connected", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) home.findViewById(R.id.re_prog).getParent()).getChildAt(0).performClick();
        // Clicking the first sibling of re_prog gives a different wording from the start-up toast.
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());

        payment pay = Robolectric.buildActivity(payment.class).setup().get();
        pay.findViewById(R.id.checkedTextView1).performClick();
        // The terms are ticked first so that submit reaches the network check, and payment shows
        // this result as a dialog rather than a toast.
        pay.findViewById(R.id.btnSubmit).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Connect to Network and Try Again",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        Robolectric.buildActivity(sdpayment.class).setup();
        assertEquals("Please Connect to Network and Try Again", ShadowToast.getTextOfLatestToast());

        Bundle bill = new Bundle();
        // pview takes the page path from the nco entry of the gtdt1 bundle.
        bill.putString("nco", "/eBCMsConsumerPortal/eBCMsAndBill.aspx?App_Cons=07AB123456");
        Robolectric.buildActivity(pview.class, new Intent().putExtra("gtdt1", bill)).setup();
        assertEquals("Please Connect to Proper Network and\nTry Again", ShadowToast.getTextOfLatestToast());

        pmhistory history = Robolectric.buildActivity(pmhistory.class).setup().get();
        history.btnview(history.findViewById(R.id.grph_in));
        assertEquals("Connect to Network and Try Again", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(onlinepayment.class).setup().get().paysd(null);
        assertEquals("Please Connect to Network and Try Again", ShadowToast.getTextOfLatestToast());
    }
}
