/*
 * Exercises the screens that work without the server: the tariff tables, the tariff calculator,
 * onlinepayment's terms gate, guide's navigation, the information screens and the payment history
 * page. Each test builds its activity with Robolectric, calls the screen's handlers directly or
 * through performClick, and reads back visibility, texts or started intents.
 */
package jalrolin.powerlak;

import static jalrolin.powerlak.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void tariffShowsOneTableAtATime() {
        tariff rates = Robolectric.buildActivity(tariff.class).setup().get();
        View domestic = rates.findViewById(R.id.domDet), commercial = rates.findViewById(R.id.commDet);
        // domestic and commercial act as toggles that also close the other table. Opening
        // commercial hides domestic, and a second commercial call hides commercial.
        rates.domestic(null);
        assertEquals(View.VISIBLE, domestic.getVisibility());
        rates.commercial(null);
        assertEquals(View.GONE, domestic.getVisibility());
        assertEquals(View.VISIBLE, commercial.getVisibility());
        rates.commercial(null);
        assertEquals(View.GONE, commercial.getVisibility());
    }

    @Test
    public void calculatorAddsTheChargesOfTheChosenTariff() {
        tariff_calc calc = Robolectric.buildActivity(tariff_calc.class).setup().get();
        ((EditText) calc.findViewById(R.id.ed2)).setText("150");
        // With 150 units on the default tariff and no load entered, the load field is set to 0.
        calc.calculate(calc.findViewById(R.id.gT));
        assertEquals("0", text(calc, R.id.ed1));
        assertEquals("290", text(calc, R.id.cc1));
        assertEquals("15", text(calc, R.id.fc1));
        assertEquals("10", text(calc, R.id.mtr1));
        // The grand total is the sum of the three charges: 290 + 15 + 10 = 315.
        assertEquals("315", text(calc, R.id.gT));
        ((Spinner) calc.findViewById(R.id.sp2)).setSelection(2);
        ((EditText) calc.findViewById(R.id.ed1)).setText("4");
        // On spinner entry 2 with a load of 4, the cc1 and fc1 charges become 900 and 140.
        calc.calculate(calc.findViewById(R.id.gT));
        assertEquals("900", text(calc, R.id.cc1));
        assertEquals("140", text(calc, R.id.fc1));
        ((Spinner) calc.findViewById(R.id.sp2)).setSelection(4);
        ((EditText) calc.findViewById(R.id.ed1)).setText("");
        calc.calculate(calc.findViewById(R.id.gT));
        // Entry 4 needs a load, so an empty load field is refused and fc1 shows 0.
        assertEquals("Please Enter Load", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(calc, R.id.fc1));
        ((EditText) calc.findViewById(R.id.ed2)).setText("99999999999");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), and the calculator reports it as an
        // invalid number.
        calc.calculate(calc.findViewById(R.id.gT));
        assertEquals("Please Enter a Valid Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlinePaymentOpensPaymentsOnceTermsAreAccepted() {
        onlinepayment online = Robolectric.buildActivity(onlinepayment.class).setup().get();
        online.findViewById(R.id.pbtn).performClick();
        assertEquals("Accept Terms to Continue", ShadowToast.getTextOfLatestToast());
        // Without accepted terms, the button only shows a toast and starts nothing.
        assertNull(shadowOf(online).getNextStartedActivity());
        // toggle handles the terms box. Each call flips acceptance, so the second call below
        // withdraws it.
        online.toggle(null);
        online.findViewById(R.id.pbtn).performClick();
        assertEquals(payment.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        online.findViewById(R.id.psbtn).performClick();
        assertEquals(sdpayment.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        online.toggle(null);
        online.paybill(null);
        assertEquals("Accept Terms to Continue", ShadowToast.getTextOfLatestToast());
        online.termh(null);
        assertEquals(View.VISIBLE, online.findViewById(R.id.content).getVisibility());
        online.termc(null);
        assertEquals(View.GONE, online.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void guideSelectsTheTappedItemAndInfoScreensShowTheirText() {
        guide help = Robolectric.buildActivity(guide.class).setup().get();
        BottomNavigationView nav = help.findViewById(R.id.navigation);
        nav.findViewById(R.id.navigation_dashboard).performClick();
        assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());
        // Each information screen is reached through android.R.id.content. Its layout root's first
        // child must have, as its second child, a TextView holding more than 40 characters.
        for (Class<? extends Activity> screen : new Class[]{contact.class, FAQ.class, NewConn.class, complaint.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            ViewGroup page = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertTrue(((TextView) page.getChildAt(1)).getText().length() > 40);
        }
    }

    @Test
    public void paymentHistoryLoadsTheConsumersHistoryPage() {
        pmhistory history = Robolectric.buildActivity(pmhistory.class).setup().get();
        // Lets pmhistory's start-up work queued on the main looper finish before the form is
        // filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) history.findViewById(R.id.spinner6)).setSelection(PaymentTest.HARBOUR);
        ((EditText) history.findViewById(R.id.textC_no)).setText("07AB123456");
        ((ViewGroup) history.findViewById(R.id.spinner6).getParent()).getChildAt(2).performClick();
        // Clicking the third child of the spinner's row shows the WebView.
        WebView page = history.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The loaded page is the history page for the typed consumer number, with the island 07
        // taken from HARBOUR's entry.
        assertEquals("https://electricity-portal.example/eBCMsConsumerPortal/eBCMsPaymentHistory.aspx?App_Cons=07AB123456"
                + "&App_Isl=07&App_Pwd=YOUR_PAYMENT_HISTORY_PASSWORD", shadowOf(page).getLastLoadedUrl());
        // Requesting the history adds one series to the graph.
        assertEquals(1, ((GraphView) history.findViewById(R.id.grph_in)).getSeries().size());
    }
}
