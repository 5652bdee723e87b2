// Stand-in for the Razorpay checkout SDK (a payment service, not rebuilt here): it never takes
// money. open() shows the order in an AlertDialog and, when the dialog is closed, answers the
// Activity through onPaymentError(PAYMENT_CANCELED, ...); onPaymentSuccess is never called.
package com.razorpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

import java.util.Locale;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;
    public static final String NO_PAYMENT_MESSAGE =
            "Payment not made: this stand-in checkout takes no payments.";

    private int imageRes;
    private String keyId;

    public static void preload(Context context) {
        // Nothing to load: the stand-in has no remote checkout page.
    }

    public void setImage(int drawableRes) {
        imageRes = drawableRes;
    }

    public void setKeyID(String key) {
        keyId = key;
    }

    public void open(Activity activity, JSONObject options) {
        String message = options.optString("description")
                + "\n\nAmount: " + formatPaise(options.optString("amount"))
                + "\n\n" + NO_PAYMENT_MESSAGE;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(options.optString("name"))
                .setMessage(message)
                .setPositiveButton("Close", null);
        if (imageRes != 0) {
            builder.setIcon(imageRes);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (activity instanceof PaymentResultListener) {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, NO_PAYMENT_MESSAGE);
            }
        });
        dialog.show();
    }

    /** Formats an amount in paise, e.g. "49900" as "₹ 499.00"; other text is shown as given. */
    private static String formatPaise(String amount) {
        try {
            long paise = Long.parseLong(amount.trim());
            return String.format(Locale.US, "\u20B9 %d.%02d", paise / 100, Math.abs(paise % 100));
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
