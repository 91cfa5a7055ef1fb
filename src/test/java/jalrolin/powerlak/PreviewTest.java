/*
 * Checks preview, pview and Fav_list using bills that PaymentTest.preview fetches from the local
 * server. Favourites that preview writes into the MyFav preferences are read back both directly
 * and through Fav_list, whose row click must produce the same extra as preview_mob's pay button.
 * pview is built from the intent that preview starts, and its WebView and dialogs are inspected
 * through Robolectric shadows.
 */
package jalrolin.powerlak;

import static jalrolin.powerlak.PaymentTest.HARBOUR;
import static jalrolin.powerlak.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @BeforeClass
    public static void portal() throws Exception {
        Portal.start();
    }

    /**
     * Ticks the add-to-favourites box and presses proceed. The tests check the stored favourite
     * and the started screen only after both clicks.
     */
    private static void addToFavouritesAndProceed(preview bill) {
        bill.findViewById(R.id.checkedFav).performClick();
        bill.findViewById(R.id.procbtn).performClick();
    }

    @Test
    public void moreDetailsToggleAndFavouriteSavedOnce() throws Exception {
        preview bill = PaymentTest.preview(HARBOUR, "07AB123456");
        View more = bill.findViewById(R.id.prvmore);
        // Det toggles the more-details panel: the first call shows it and the second hides it.
        bill.Det(null);
        assertEquals(View.VISIBLE, more.getVisibility());
        bill.Det(null);
        assertEquals(View.GONE, more.getVisibility());

        addToFavouritesAndProceed(bill);
        SharedPreferences fav = bill.getSharedPreferences("MyFav", 0);
        // FavList_Count holds the highest index in use, so 0 means one entry, because Fav_list
        // reads indexes 0 through the count.
        assertEquals(0, fav.getInt("FavList_Count", -1));
        assertEquals("07AB123456", fav.getString("Fav_Cons_0", null));
        // The name slot holds the address shown on the bill, which Fav_list shows under the
        // number.
        assertEquals("12 Beach Road, Harbour Island", fav.getString("Fav_Cons_Name_0", null));
        assertEquals(pview.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());

        preview again = PaymentTest.preview(HARBOUR, "07AB123456");
        // Opening the same consumer again shows it as already bookmarked and hides the add box.
        assertEquals(View.VISIBLE, again.findViewById(R.id.fav_book).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.fav_lay).getVisibility());
        // performClick still fires on the hidden box, so preview itself must refuse the duplicate.
        // The count staying at 0 shows that nothing was added.
        addToFavouritesAndProceed(again);
        assertEquals("Already Exist in Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fav.getInt("FavList_Count", -1));
    }

    @Test
    public void unreadableReplyIsReported() {
        Bundle reply = new Bundle();
        // Any reply that preview cannot parse leads to the toast, a hidden bill panel and the
        // not-ready message.
        reply.putString("result", "<html>maintenance</html>");
        preview bill = Robolectric.buildActivity(preview.class, new Intent().putExtra("gtdt", reply)).setup().get();
        assertEquals("Sorry Server reply is not readable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bill.findViewById(R.id.scr1).getVisibility());
        assertTrue(text(bill, R.id.ertxt2).startsWith("Server is not ready"));
    }

    @Test
    public void proceedOpensThePayPageAndTheGatewayResultClosesIt() throws Exception {
        // Fixes the device id so that the Device_Id parameter of the pay URL can be asserted
        // exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        preview bill = PaymentTest.preview(HARBOUR, "07AB123456");
        bill.findViewById(R.id.procbtn).performClick();
        pview pay = Robolectric.buildActivity(pview.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        WebView page = pay.findViewById(R.id.web_view);
        // The pay URL joins the bill's query with the guest credentials, the Pay type and the
        // device id set above.
        assertEquals("https://portal.example/eBCMsConsumerPortal/eBCMsAndBill.aspx?App_Cons=07AB123456&App_Isl=07"
                + "&App_Read=1000&App_Pwd=guest&App_Src=&App_Ver=26&App_Type=Pay&Device_Id=dev42", shadowOf(page).getLastLoadedUrl());
        // Navigating to the gateway result page is what closes pview.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://portal.example/eBCMsConsumerPortal/eBCMsAndGtwResult.aspx");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageAsksForThePermissionAndConfirmsBack() throws Exception {
        preview bill = PaymentTest.preview(HARBOUR, "07AB123456");
        // The permission is denied after the bill has been fetched, so only pview meets the
        // missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        bill.findViewById(R.id.procbtn).performClick();
        pview pay = Robolectric.buildActivity(pview.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to allow following permissions to get this service",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Please Grant Permission and Try Again", ShadowToast.getTextOfLatestToast());

        // Back does not leave at once. It asks for confirmation, and only the positive button
        // finishes pview.
        pay.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, you want to cancel this transaction?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog click before checking that pview is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void favouritesListOpensPaymentForTheTappedConsumer() throws Exception {
        payment empty = Robolectric.buildActivity(payment.class).setup().get();
        // The menu's fav item opens Fav_list, which shows its empty view while there are no
        // favourites yet.
        shadowOf(empty).clickMenuItem(R.id.fav);
        Fav_list none = Robolectric.buildActivity(Fav_list.class, shadowOf(empty).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.fav_empty).getVisibility());

        addToFavouritesAndProceed(PaymentTest.preview(HARBOUR, "07AB123456"));
        // Built without an intent, Fav_list reads MyFav again and so shows the favourite stored
        // just before.
        Fav_list list = Robolectric.buildActivity(Fav_list.class).setup().get();
        ListView rows = list.findViewById(R.id.fav_listview);
        // Each row is the consumer number, a newline, then the stored address.
        assertEquals("07AB123456\n12 Beach Road, Harbour Island", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(payment.class.getName(), pay.getComponent().getClassName());
        assertEquals("App_Cons=07AB123456&App_Isl=07&App_Read=1000&", pay.getStringExtra("Fav"));
    }
}
