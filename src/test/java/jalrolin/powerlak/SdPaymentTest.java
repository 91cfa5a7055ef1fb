/*
 * Runs the deposit flow. sdpayment submits through PaymentTest.submit with its own button and
 * terms ids, and sdpreview is built from the intent that Portal.next sees once the fetch finishes.
 * The tests cover a deposit being shown and sent to pview, the form's checks, and the form coming
 * back when the server is stopped.
 */
package jalrolin.powerlak;

import static jalrolin.powerlak.PaymentTest.HARBOUR;
import static jalrolin.powerlak.PaymentTest.REEF;
import static jalrolin.powerlak.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdPaymentTest {
    @BeforeClass
    public static void portal() throws Exception {
        Portal.start();
    }

    private static sdpayment submit(int island, String number) {
        return PaymentTest.submit(sdpayment.class, R.id.sdbtnSubmit, R.id.sdcheckedTextView1, island, number);
    }

    private static sdpreview preview(int island, String number) throws Exception {
        return Robolectric.buildActivity(sdpreview.class, Portal.next(submit(island, number))).setup().get();
    }

    @Test
    public void depositIsFetchedPreviewedAndPaid() throws Exception {
        sdpreview deposit = preview(HARBOUR, "07AB123456");
        assertEquals("07AB123456", text(deposit, R.id.sdcno));
        // The amount due is the new deposit less the old one: 350 - 100 = 250.
        assertEquals("100", text(deposit, R.id.sdold));
        assertEquals("350", text(deposit, R.id.sdnew));
        assertEquals("250", text(deposit, R.id.sdtba));
        deposit.findViewById(R.id.procbtn).performClick();
        Intent pay = shadowOf(deposit).getNextStartedActivity();
        assertEquals(pview.class.getName(), pay.getComponent().getClassName());
        // pview gets only the deposit page path in the gtdt1 bundle, marked with App_Src SD.
        assertEquals("/eBCMsConsumerPortal/eBCMsAndSDBill.aspx?App_Cons=07AB123456&App_Isl=07&App_Pwd=guest&App_Src=SD&App_Ver=26",
                pay.getBundleExtra("gtdt1").getString("nco"));

        // A deposit of 15 on REEF cannot be paid here: proceed is hidden and the cannot-proceed
        // note is shown.
        sdpreview small = preview(REEF, "123456");
        assertEquals("15", text(small, R.id.sdtba));
        assertEquals(View.GONE, small.findViewById(R.id.procbtn).getVisibility());
        assertEquals(View.VISIBLE, small.findViewById(R.id.sdcantproc).getVisibility());

        sdpreview unknown = preview(HARBOUR, "07ZZ000000");
        assertEquals("No deposit due for 07ZZ000000 on island 07", text(unknown, R.id.sdertxt));
    }

    @Test
    public void checksComeFirstAndEveryListedIslandSubmits() throws Exception {
        // Position 0 is the prompt entry and is refused with the island toast. The spinner's count
        // then bounds the loop below.
        int islands = ((Spinner) submit(0, "07AB123456").findViewById(R.id.spinner)).getCount();
        assertEquals("Please Select a Valid Island", ShadowToast.getTextOfLatestToast());
        // Every other position, with the same consumer number, must start a fetch, so no listed
        // island is rejected.
        for (int island = 1; island < islands; island++) {
            assertNotNull(Portal.next(submit(island, "07AB123456")));
        }
        submit(HARBOUR, "");
        assertEquals("Please Enter Consumer Number", ShadowToast.getTextOfLatestToast());
        sdpayment unticked = Robolectric.buildActivity(sdpayment.class).setup().get();
        unticked.findViewById(R.id.sdcheckedTextView1).performClick();
        unticked.findViewById(R.id.sdcheckedTextView1).performClick();
        unticked.findViewById(R.id.sdbtnSubmit).performClick();
        assertEquals("Accept Terms to Continue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFetchBringsTheFormBackWithAMessage() throws Exception {
        // With the server stopped, the fetch fails as it would when the portal is down.
        Portal.stop();
        try {
            sdpayment form = submit(HARBOUR, "07AB123456");
            // The form is back once its pay screen is visible again, and the loading screen must
            // then be hidden.
            Portal.await(() -> form.findViewById(R.id.sdpayscr).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, form.findViewById(R.id.sdloadscr).getVisibility());
            assertEquals("Server Not available\nPlease try after sometime", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restarted in finally so that later tests in this JVM still find it on
            // port 443.
            Portal.start();
        }
    }
}
