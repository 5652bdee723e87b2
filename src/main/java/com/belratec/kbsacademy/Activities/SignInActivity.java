/*
 * Sends the typed email and password to the sign-in endpoint through Retrofit. When the reply's
 * validity is 1, it writes the validity flag, token, user id and first name into the
 * Helpers.SHARED_PREF preferences and closes the screen. The request runs asynchronously, and
 * Retrofit delivers the callback on the main thread, so the toasts and finish() run there. Any
 * other reply, including an empty body, shows a wrong-credentials toast, and a network failure
 * shows a separate one.
 */
package com.belratec.kbsacademy.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.kbsacademy.JSONSchemas.UserSchema;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs the user in with email and password and stores the session that every screen reads.
 */
public class SignInActivity extends AppCompatActivity {

    private static final String TAG = "SignInActivity";
    EditText emailEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        findViewById(R.id.signInButton).setOnClickListener(view -> signIn());
    }

    private void signIn() {
        // A new Retrofit client is built on every tap, using Api.BASE_URL and Gson to map the JSON
        // reply onto UserSchema.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // Both fields are read at tap time and sent as they are, even when empty, because no input
        // check happens here.
        Call<UserSchema> call = api.getUserDetails(emailEditText.getText(), passwordEditText.getText());

        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema user = response.body();
                // Retrofit gives a null body for non-2xx and empty replies, so both fall to the
                // error toast, and only validity 1 counts as signed in.
                if (user != null && user.getValidity() == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).edit();
                    editor.putInt("userValidity", 1);
                    editor.putString("userToken", user.getToken());
                    editor.putInt("userId", user.getUserId());
                    editor.putString("userFirstName", user.getFirstName());
                    // apply() writes to disk in the background, but the in-memory preferences
                    // already hold the values, so screens that read them next see the session.
                    editor.apply();
                    // Closing the activity is the only sign of success, and the tests wait on
                    // isFinishing to detect it.
                    finish();
                } else {
                    Toast.makeText(SignInActivity.this, "Wrong email or password..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                Log.d(TAG, "Sign in failed: " + t);
                Toast.makeText(SignInActivity.this, "Sign in failed..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
