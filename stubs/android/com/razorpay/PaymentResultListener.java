// Stand-in for the Razorpay checkout SDK (a payment service, not rebuilt here): the callback
// interface the paying Activity implements.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
