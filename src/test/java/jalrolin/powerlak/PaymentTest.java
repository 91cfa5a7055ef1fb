/*
 * Drives the payment form against the local server that Portal.start launches, then builds each
 * next screen from the intent the form starts. submit fills in a form and presses its button.
 * preview passes the intent that payment starts to a new preview, once Portal.next sees that the
 * background fetch has finished. The tests cover a consumer number reaching preview, the checks
 * that stop a submit before any fetch, a mobile number reaching preview_mob with its cards, and
 * the favourites note staying closed.
 */
package jalrolin.powerlak;

import static jalrolin.powerlak.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * These are positions in the island spinner. HARBOUR is the entry whose island 07 matches the
     * consumer numbers used here, and ALL_ISLANDS is accepted only with a mobile number.
     */
    static final int PALM = 2, REEF = 3, HARBOUR = 5, ALL_ISLANDS = 6;

    @BeforeClass
    public static void portal() throws Exception {
        Portal.start();
    }

    /** A payment form (payment's or sdpayment's) filled in, terms ticked, READ_PHONE_STATE granted, and submitted. */
    static <T extends Activity> T submit(Class<T> form, int submitButton, int terms, int island, String number) {
        // The permission is granted before the activity is built, so it also holds for later
        // activities in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        T pay = Robolectric.buildActivity(form).setup().get();
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(island);
        ((EditText) pay.findViewById(R.id.PTID)).setText(number);
        pay.findViewById(terms).performClick();
        // Runs the main-thread work queued so far, including any from setup and the terms click,
        // before submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(submitButton).performClick();
        return pay;
    }

    static payment submit(int island, String number) {
        return submit(payment.class, R.id.btnSubmit, R.id.checkedTextView1, island, number);
    }

    /** The preview that payment opens for that consumer, once its bill is fetched. */
    static preview preview(int island, String number) throws Exception {
        // Portal.next runs the main looper until payment's background fetch starts the next
        // screen, and preview is built from that intent so that it receives the fetched bill.
        return Robolectric.buildActivity(preview.class, Portal.next(submit(island, number))).setup().get();
    }

    @Test
    public void consumerNumberFetchesItsBillIntoPreview() throws Exception {
        preview bill = preview(HARBOUR, "07AB123456");
        assertEquals("07AB123456", text(bill, R.id.cno));
        assertEquals("12 Beach Road, Harbour Island", text(bill, R.id.addr));
        assertEquals("Domestic", text(bill, R.id.ctgr));
        assertEquals("Total bill amount: 320", text(bill, R.id.tba));
        // An unknown number still reaches preview, which shows its error panel instead of the
        // bill.
        preview unknown = preview(HARBOUR, "07AB999999");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.scr2).getVisibility());
        assertEquals("No consumer 07AB999999 on island 07", text(unknown, R.id.ertxt));
    }

    @Test
    public void checksComeBeforeAnyFetch() {
        assertNull(shadowOf(submit(HARBOUR, "12345678901")).getNextStartedActivity());
        assertEquals("Please fill valid details to proceed further", ShadowToast.getTextOfLatestToast());
        // The number begins with 07, which belongs to HARBOUR, so choosing PALM trips the island
        // check.
        submit(PALM, "07AB123456");
        assertEquals("Mismatch Detected ", ShadowToast.getTextOfLatestToast());
        payment allIslands = submit(ALL_ISLANDS, "1234");
        assertEquals("All islands is only valid with mobile number",
                ((EditText) allIslands.findViewById(R.id.PTID)).getError().toString());

        payment unticked = Robolectric.buildActivity(payment.class).setup().get();
        View terms = unticked.findViewById(R.id.checkedTextView1);
        // The first click ticks the box and the second unticks it, so the terms are left not
        // accepted.
        terms.performClick();
        terms.performClick();
        unticked.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Accept Terms to Continue", ShadowToast.getTextOfLatestToast());

        // The same unticked form now gets the permission message instead of the terms one, so the
        // permission check runs first. It also requests READ_PHONE_STATE and leaves the loading
        // screen hidden.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        unticked.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Grant Permission and Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(unticked).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, unticked.findViewById(R.id.loadscr).getVisibility());
    }

    @Test
    public void mobileNumberListsItsBillsAndPayFetchesThatBill() throws Exception {
        preview_mob bills = Robolectric.buildActivity(preview_mob.class, Portal.next(submit(ALL_ISLANDS, "9876543210"))).setup().get();
        LinearLayout cards = bills.findViewById(R.id.mob_prv_list);
        // The cards appear after background work, so the looper is run until all three are
        // present.
        Portal.await(() -> cards.getChildCount() == 3);
        assertEquals(3, cards.getChildCount());
        assertEquals("Amount: 848", ((android.widget.TextView) cards.getChildAt(1).findViewById(R.id.mob_d_tpa)).getText().toString());
        // Card 1 is a paid bill: it shows the paid tag and hides its proceed button, while the
        // unpaid card 0 has no tag.
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.mob_d_paid_tag).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.mob_d_procbtn).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.mob_d_paid_tag).getVisibility());

        cards.getChildAt(2).findViewById(R.id.mob_d_addfav).performClick();
        assertEquals("Added to Favorites ", ShadowToast.getTextOfLatestToast());
        // Robolectric gives each test fresh preferences, so this first favourite lands in slot 0.
        assertEquals("123456", bills.getSharedPreferences("MyFav", 0).getString("Fav_Cons_0", null));

        cards.getChildAt(0).findViewById(R.id.mob_d_procbtn).performClick();
        Intent pay = shadowOf(bills).getNextStartedActivity();
        // The island part, 07, is the first two digits of the consumer number, the same form that
        // Fav_list sends.
        assertEquals("App_Cons=07AB123456&App_Isl=07&App_Read=1000&", pay.getStringExtra("Fav"));
        // Started with that extra, payment fetches the bill itself without the form being filled
        // in.
        payment fetching = Robolectric.buildActivity(payment.class, pay).setup().get();
        preview bill = Robolectric.buildActivity(preview.class, Portal.next(fetching)).setup().get();
        assertEquals("07AB123456", text(bill, R.id.cno));

        // A ten-digit number on a single island still leads to preview_mob, which then reports
        // that no records were found.
        preview_mob none = Robolectric.buildActivity(preview_mob.class, Portal.next(submit(HARBOUR, "9000000000"))).setup().get();
        Portal.await(() -> text(none, R.id.pls_wait).startsWith("Records"));
        assertEquals("Records not found against this mobile number...", text(none, R.id.pls_wait));
    }

    @Test
    public void closingTheFavouritesNoteHidesItForGood() {
        payment pay = Robolectric.buildActivity(payment.class).setup().get();
        pay.findViewById(R.id.info_fav_close).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.fav_info_lay).getVisibility());
        // The intent started by the close click builds a fresh payment, and the note stays hidden
        // there too, so the choice outlives the activity.
        payment again = Robolectric.buildActivity(payment.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.fav_info_lay).getVisibility());
    }
}
