/*
 * Lists the assignments for one subject, fetched from the server as a JSON array, in a
 * RecyclerView with pull-to-refresh. onCreate reads subjectID from the intent and wires the My
 * Uploads link, the refresh gesture and a fling listener, then calls fetchJSON if a network is
 * available. fetchJSON sends subjectID and the saved token through Api.getAssignmentsList with a
 * scalars converter, so the body arrives as a raw string. writeRecycler parses that string into
 * ModelRecycler rows and installs a fresh RetrofitAdapter. A failed or non-2xx fetch closes the
 * screen.
 */
package com.belratec.kbsacademy.assignment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;
import com.belratec.kbsacademy.myuploads.MyUploadNewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AssignmentListActivity extends AppCompatActivity {

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    private ProgressDialog pdLoading;
    private ProgressDialog progress;
    private RecyclerView recyclerView;
    private RetrofitAdapter retrofitAdapter;
    SwipeRefreshLayout swipeLayout;

    LinearLayout ll_my_uploads;

    String posturl ="";
    Intent intent;

    private String TAG = this.getClass().getSimpleName();
    ImageView applicationLogo;
    int userId = 0;
    int subjectID  = 0;

    FloatingActionButton fab_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assign_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Falls back to 0 when no userId is stored.
        userId = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getInt("userId",0);
        Log.e("userId-->", userId+"");

        applicationLogo = findViewById(R.id.applicationLogo);

        intent = getIntent();
        // Without the extra, subjectID stays 0, and that value goes both to the uploads screen and
        // to the list request.
        if(intent.hasExtra("subjectID")){
            subjectID = intent.getIntExtra("subjectID",0);
        }

        ll_my_uploads = findViewById(R.id.ll_myuploads);
        ll_my_uploads.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(), MyUploadNewActivity.class);
                intent.putExtra("subjectID",subjectID );
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);

        // Pulling down first checks connectivity; when offline it only shows a toast and makes no
        // request.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    final NetworkInfo networkInfo = ((ConnectivityManager)
                            getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        swipeLayout.setRefreshing(true);
                        fetchJSON();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pull-to-refresh is enabled only for a fling with no horizontal speed. Returning false
        // lets the RecyclerView still handle the fling itself.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0)
                    swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);
                return false;
            }
        });

        // Runs the same connectivity check as a refresh when the screen first opens.
        try {
            final NetworkInfo networkInfo = ((ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

            if (!isConnected) {
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
            } else {
                swipeLayout.setRefreshing(true);
                fetchJSON();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each call builds a new Retrofit instance and sends the token saved in shared preferences, or
     * "loggedOut" if none is saved.
     */
    private void fetchJSON(){
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF,Context.MODE_PRIVATE);
        String authToken = preferences.getString("userToken","loggedOut");

        // ScalarsConverterFactory delivers the reply body as a plain String, which writeRecycler
        // parses by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.getAssignmentsList(subjectID,authToken);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx reply closes the screen, while a 2xx reply with no body only shows a
                // toast.
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("Response : ", response.body());
                        // The spinner is stopped only after the list has been rebuilt.
                        writeRecycler(response.body());
                        swipeLayout.setRefreshing(false);
                    } else {
                        swipeLayout.setRefreshing(false);
                        Toast.makeText(AssignmentListActivity.this,"Nothing in feed.. ",Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse","Returned empty response");
                    }
                }else {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(AssignmentListActivity.this,"No data fetched..",Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->","No data fetched..");

                    // Closing here sends the user back to the previous screen when no list could
                    // be fetched.
                    finish();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network or conversion failure the spinner stops and the screen closes.
                swipeLayout.setRefreshing(false);
                Toast.makeText(AssignmentListActivity.this,"No data fetched..",Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
            }
        });

    }

    /**
     * Every array element must have an int "id" and string fields "title", "description",
     * "added_date", "due_date" and "file". A missing key, a wrong type or a body that is not an
     * array throws JSONException, which is shown as a toast and leaves any earlier adapter in
     * place. An empty array "[]" installs an adapter with no rows.
     */
    private void writeRecycler(String jsonResponse) {
        ArrayList<ModelRecycler> dataModelArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {
                ModelRecycler modelRecycler = new ModelRecycler();
                JSONObject objectAtI = jsonArray.getJSONObject(i);
                modelRecycler.setId(objectAtI.getInt("id"));
                modelRecycler.setTitle(objectAtI.getString("title"));
                modelRecycler.setDescription(objectAtI.getString("description"));
                modelRecycler.setAdded_date(objectAtI.getString("added_date"));
                modelRecycler.setDue_date(objectAtI.getString("due_date"));
                modelRecycler.setFile(objectAtI.getString("file"));

                dataModelArrayList.add(modelRecycler);
            }

            // A new adapter and layout manager are set on every successful fetch, replacing the
            // previous list.
            retrofitAdapter = new RetrofitAdapter(AssignmentListActivity.this, dataModelArrayList);
            recyclerView.setAdapter(retrofitAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle the click on the back arrow click
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves like the system back action.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
