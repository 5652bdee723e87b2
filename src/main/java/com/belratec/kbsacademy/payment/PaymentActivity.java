/*
 * Sells access to a subject or to a whole course through Razorpay Checkout and then records the
 * payment with the course server. onCreate first loads stored course and user data and the
 * optional videoID extra, then fetches the plans for that video, which fill in the prices, contact
 * details and the Razorpay key. The two pay buttons set the package type, label and amount in
 * paise before opening checkout. Razorpay reports back through onPaymentSuccess, which passes the
 * payment id to savePaymentInfo; that request returns to MainActivity when it succeeds. The plan
 * screen stays invisible until the plans response is handled, and the activity closes when no
 * plans can be loaded.
 */
package com.belratec.kbsacademy.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belratec.kbsacademy.Activities.MainActivity;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PaymentActivity extends Activity implements PaymentResultListener {
    private static final String TAG = PaymentActivity.class.getSimpleName();
    private ProgressBar progressBar;

    /**
     * Null when the intent has no "videoID" extra; it is then sent as null to both server calls.
     */
    String videoID;
    /**
     * Stays null until the plans response arrives, so a payment started earlier passes a null key
     * to Checkout.
     */
    String razorpay_api_key;
    TextView tv_pay_item_subject,tv_pay_amount_subject,tv_pay_item_course,tv_pay_amount_course;
    String userFirstName,userPhone,userEmail,auth_token;
    int userId,mycID;
    String mycName;
    /**
     * The amounts are strings in whole rupees as the server returns them; pay_amount holds the
     * same value in paise.
     */
    String course_amount,course_name,subject_amount,subject_name,pay_amount,typetext,package_type;
    private ScrollView sv_data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // FLAG_SECURE blocks screenshots and screen recording of the payment screen;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Must run before plans_by_auth_token, which shows progressBar straight away.
        initProgressBar();

        // Initialising razorpay
        Checkout.preload(getApplicationContext());


        // init must come before the plans request, because that request sends videoID and its
        // callback writes into the text views and sv_data set up here.
        init();

        plans_by_auth_token();

        findViewById(R.id.btn_pay_subject).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // package_type "1" marks a subject purchase and "0" a course purchase; it
                        // is sent later to save_payment_info.
                        package_type="1";
                        typetext="Subject";
                        // Appending "00" turns whole rupees into paise, e.g. "499" becomes
                        // "49900". If the plans have not loaded yet, subject_amount is null and
                        // the result is "null00".
                        pay_amount=subject_amount+"00";
                        startPayment();
                    }
                }
        );

        findViewById(R.id.btn_pay_course).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        package_type="0";
                        typetext="Course";
                        pay_amount=course_amount+"00";
                        startPayment();
                    }
                }
        );

        findViewById(R.id.txt_privacy_policy).setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW hands the address to whatever app on the device handles web links.
            i.setData(Uri.parse("https://razorpay.com/sample-application/"));
            startActivity(i);
        });



    }

    public void init(){
        SharedPreferences settings = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        // Falls back to 0 when no course is stored; the value is sent as text to
        // save_payment_info.
        mycID = settings.getInt("mycourseID", 0);//second parameter is necessary i.e.,Value to return if this preference does not exist.
        mycName = settings.getString("mycourseName", getApplicationContext().getResources().getString(R.string.app_name));

        SharedPreferences setting = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        userId = setting.getInt("userId", 0);
        userFirstName = setting.getString("userFirstName", "");
        auth_token = setting.getString("userToken", "");

        tv_pay_item_subject = findViewById(R.id.tv_pay_item_subject);
        tv_pay_amount_subject = findViewById(R.id.tv_pay_amount_subject);

        tv_pay_item_course = findViewById(R.id.tv_pay_item_course);
        tv_pay_amount_course = findViewById(R.id.tv_pay_amount_course);

        YoYo.with(Techniques.FadeIn).duration(1800).playOn(findViewById(R.id.btn_pay_subject));
        YoYo.with(Techniques.FadeIn).duration(1800).playOn(findViewById(R.id.btn_pay_course));

        // Only set when the extra is present; otherwise videoID stays null.
        if (getIntent().hasExtra("videoID")) { videoID=getIntent().getStringExtra("videoID"); Log.e("videoID-->","@-->"+ videoID); }

        sv_data = findViewById(R.id.sv_data);
        // Kept hidden until the plans callback has parsed a response and shows it again.
        sv_data.setVisibility(View.INVISIBLE);

    }

    public void startPayment() {
        final Activity activity = this;
        // A new Checkout is built on each tap, and it uses whichever key the plans response last
        // stored.
        final Checkout co = new Checkout();
        co.setImage(R.drawable.icon);
        co.setKeyID(razorpay_api_key);
        try {
            JSONObject options = new JSONObject();
            options.put("name", ""+getApplicationContext().getResources().getString(R.string.app_name));
            options.put("description", getApplicationContext().getResources().getString(R.string.app_name)+" "+typetext+" Payment");
            options.put("currency", "INR");
            options.put("amount", pay_amount);//pass amount in currency subunits i.e. paise
            JSONObject preFill = new JSONObject();
            // "" + makes a null email the text "null"; contact and userFirstName are put as they
            // are, and org.json's put drops a key whose value is null.
            preFill.put("email", ""+userEmail);
            preFill.put("contact", userPhone);
            preFill.put("userFirstName", userFirstName);
            options.put("prefill", preFill);
            // Opens the checkout; the outcome comes back through onPaymentSuccess or
            // onPaymentError on this activity.
            co.open(activity, options);
        } catch (Exception e) {
            // Catches JSON building errors as well as errors raised while opening the checkout.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.e(TAG, "razorpayPaymentID--> "+  razorpayPaymentID);
            Toast.makeText(this,  "Please wait..", Toast.LENGTH_SHORT).show();
            // savePaymentInfo sends the package_type set by whichever pay button started this
            // payment.
            savePaymentInfo(razorpayPaymentID);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }
    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // Failures are only logged; the user sees no message and stays on the plan screen.
            Log.e(TAG, "response--> "+  response);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    public void savePaymentInfo(String tran_id){
        // Stays visible until either callback below hides it.
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences settings = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token is stored, the literal "loggedOut" is sent as the token.
        final String token =  settings.getString("userToken", "loggedOut");
/**
 * Api Call
 */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://course-portal.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        // The scalars converter gives the response body back as a raw String.
        Api api = retrofit.create(Api.class);
        // Arguments in order: token, course id as text, videoID, package type, Razorpay payment
        // id.
        Call<String> call = api.save_payment_info(token,""+ mycID,videoID,package_type,tran_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                Log.e("onResponse-->","entereon response save");
                // Only the HTTP status is checked; the response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Payment Successful", Toast.LENGTH_LONG).show();
                    /**
                     * Send to dashboard
                     */
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task
                    // before it is shown.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sign","sign");
                    startActivity(intent);
                }else{
                    Log.e("respisSuccessful-->","failed");
                }
                // Runs after both branches, so the spinner always stops once a response comes
                // back.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ",t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void plans_by_auth_token(){
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        final String token =  settings.getString("userToken", "loggedOut");
/**
 * Api Call
 */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://course-portal.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Here videoID comes before the token, unlike the argument order in save_payment_info.
        Call<String> call = api.plans_by_auth_token(videoID,token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("request-->", call.request().toString());
                        Log.e("Response body-->", response.body());
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String respstat = obj.getString("status");
                            // Any status other than "success" shows a toast and closes the screen.
                            if(respstat.equals("success")){
                                userPhone=obj.getString("phone");
                                userEmail=obj.getString("email");
                                // An empty email is swapped for a fixed enquiry address so the
                                // checkout prefill is never blank.
                                if(userEmail.equals("")){
                                    userEmail="enquiry@course-portal.example";
                                }
                                razorpay_api_key=obj.getString("razorpay_api_key");

                                // org.json's getJSONObject throws when the key is missing or not
                                // an object, so a missing course_price lands in the catch below
                                // and leaves the section price unset too.
                                if(obj.getJSONObject("course_price")!=null) {
                                    JSONObject course_price = obj.getJSONObject("course_price");
                                    // getString also turns a numeric value into text, e.g. 499
                                    // becomes "499".
                                    course_amount=course_price.getString("amount");
                                    course_name=course_price.getString("title");
                                    tv_pay_item_course.setText(""+course_name);
                                    tv_pay_amount_course.setText("₹ "+ course_amount);
                                }else{ Log.e("--","getJSONObject(\"course_price\")=null"); }

                                if(obj.getJSONObject("section_price")!=null) {
                                    JSONObject section_price = obj.getJSONObject("section_price");
                                    subject_amount=section_price.getString("amount");
                                    subject_name=section_price.getString("title");

                                    tv_pay_item_subject.setText(""+subject_name);
                                    tv_pay_amount_subject.setText("₹ "+subject_amount);
                                }else{ Log.e("--","getJSONObject(\"section_price\")=null"); }


                            }else{
                                Toast.makeText(getApplicationContext(), "No plans fetched..", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                        // Runs after parsing even when an exception cut it short or finish() was
                        // called for a non-success status.
                        sv_data.setVisibility(View.VISIBLE);
                    }else{
                        Log.e("onEmptyResponse", "Returned empty body");
                        Toast.makeText(getApplicationContext(), "No plans fetched..", Toast.LENGTH_SHORT).show();
                        // Closing the screen here means the pay buttons are never usable without
                        // prices.
                        finish();
                    }
                }
                else{
                    Log.e("respisSuccessful-->","failed");
                    Toast.makeText(getApplicationContext(), "No plans fetched..", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Runs on every path of onResponse, including those that call finish().
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "No plans fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ",t.toString());
                progressBar.setVisibility(View.GONE);
                // A network failure closes the screen just as an empty or failed response does.
                finish();
            }
        });
    }

    /**
     * ProgressBar
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // MultiplePulse gives the indeterminate spinner its animated pulse look.
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

}
