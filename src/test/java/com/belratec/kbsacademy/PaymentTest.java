/*
 * Exercises PaymentActivity for a lesson file passed as the videoID extra. The screen loads a
 * subject plan and a full-course plan with their prices, and each pay button opens a dialog that
 * carries the formatted amount. A reported payment success leads back to MainActivity with a
 * toast. A student is signed in before every test, and lesson file 8 has no plans, so the screen
 * closes itself with a message.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belratec.kbsacademy.Activities.MainActivity;
import com.belratec.kbsacademy.payment.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

    @Before
    public void signInStudent() {
        signIn(STUDENT);
    }

    /**
     * Starts the payment screen for one lesson file; the id is sent as a string extra even though
     * it is numeric.
     */
    private static PaymentActivity payment(String lessonFile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("videoID", lessonFile);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static String text(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bothPlansAreShownAndTheSheetTakesNoMoney() {
        PaymentActivity activity = payment("7");
        // The subject price arrives from the server after setup, so the test waits for it and then
        // reads the course labels on the expectation that the same reply filled them.
        await(() -> text(activity, R.id.tv_pay_amount_subject).equals("₹ 299"));
        assertEquals("Foundation Mathematics full course", text(activity, R.id.tv_pay_item_course));
        assertEquals("₹ 999", text(activity, R.id.tv_pay_amount_course));

        int[] buttons = {R.id.btn_pay_course, R.id.btn_pay_subject};
        // The dialog shows amounts with two decimals while the labels do not, so ₹ 999 on the
        // course button appears as ₹ 999.00 in its dialog.
        String[] amounts = {"₹ 999.00", "₹ 299.00"};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(buttons[i]).performClick();
            AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(sheet).getMessage().toString().contains(amounts[i]));
            // Confirming the dialog and draining the main looper must neither start an activity
            // nor finish the screen, which shows that the dialog alone completes no payment.
            sheet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void aPaymentIsSavedAndReturnsToTheDashboard() {
        PaymentActivity activity = payment("7");
        await(() -> text(activity, R.id.tv_pay_amount_subject).equals("₹ 299"));
        activity.findViewById(R.id.btn_pay_subject).performClick();
        // The dialog is dismissed so that the success callback below runs with no dialog open.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // onPaymentSuccess is called directly with a test payment id, so the save and the return
        // to the dashboard run without a real checkout.
        activity.onPaymentSuccess("pay_test_1");

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePrivacyLinkOpensItsPage() {
        PaymentActivity activity = payment("7");
        // The privacy text opens a VIEW intent for a web page rather than a screen of the app.
        activity.findViewById(R.id.txt_privacy_policy).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://razorpay.com/sample-application/", page.getDataString());
    }

    @Test
    public void aLessonFileWithoutPlansSaysSoAndCloses() {
        PaymentActivity activity = payment("8");

        await(activity::isFinishing);
        assertEquals("No plans fetched..", ShadowToast.getTextOfLatestToast());
    }
}
