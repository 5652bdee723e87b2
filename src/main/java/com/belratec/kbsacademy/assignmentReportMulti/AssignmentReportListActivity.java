/*
 * Lists the submissions for one assignment, taking the assignment's id and name from intent
 * extras. The first load and every pull-to-refresh both check the network and then call fetchJSON.
 * fetchJSON sends the assignment id and the stored user token through Retrofit and gets the body
 * back as a raw String. writeRecycler parses that body into ModelRecycler items and installs this
 * package's RetrofitAdapter, passing it the assignment id and the swipe layout so that mark
 * submissions can reuse the spinner. An empty result, a body that is not valid JSON, an HTTP error
 * or a network failure each show a toast and close the activity.
 */
package com.belratec.kbsacademy.assignmentReportMulti;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AssignmentReportListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    Intent intent;
    /**
     * assignment_id stays 0 if the launching intent lacks the "selectedAssignment" extra, and
     * fetchJSON still sends it.
     */
    int subjectID = 0,assignment_id=0;
    String selectedAssignmentName="";
    private RetrofitAdapter retrofitAdapter;
    SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_report);
        recyclerView = findViewById(R.id.recycler);
        // FLAG_SECURE stops the window from being captured in screenshots and keeps its content
        // out of the recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        intent = getIntent();

        // The heading is filled only when the id extra is present, and the name is read on the
        // assumption that it travels alongside the id.
        if(intent.hasExtra("selectedAssignment")){
            assignment_id = intent.getIntExtra("selectedAssignment",0);
            selectedAssignmentName = intent.getStringExtra("selectedAssignmentName");
            TextView tv_selectedAssignmentName = findViewById(R.id.tv_selectedAssignmentName);
            tv_selectedAssignmentName.setText("Exam : "+selectedAssignmentName);
        }


        swipeLayout = findViewById(R.id.srl);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no default network, so that
                    // case counts as offline, just as in onCreate below.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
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

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX==0){
                    swipeLayout.setEnabled(false);
                }else {
                    swipeLayout.setEnabled(false);
                }
                // Returning false leaves the fling to RecyclerView's normal handling.
                return false;
            }
        });



        try {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Toast.makeText(getApplicationContext(),"Please connect to Network",Toast.LENGTH_SHORT).show();
            } else {
                // The spinner is turned on before the request so that both callbacks in fetchJSON
                // can turn it off when the call ends.
                swipeLayout.setRefreshing(true);
                fetchJSON();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }



    }



    /**
     * Builds a fresh list from the response on each call and installs a new adapter, so a refresh
     * replaces the previous rows rather than adding to them.
     */
    private void writeRecycler(String response) {
        Log.e("respoAsignmentList--->", response);
        try {
            JSONObject jsonObject = null;
            ArrayList<ModelRecycler> dataModelArrayList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ModelRecycler model = new ModelRecycler();
                jsonObject = jsonArray.getJSONObject(i);
                // name, title and file are read with getString, so a record missing any of them
                // throws JSONException and closes the screen. mark and student_id use optString
                // and become "" when absent.
                model.setName(jsonObject.getString("name"));
                model.setTitle(jsonObject.getString("title"));
                // The submission's "file" value is stored through setImage as an unparsed string.
                // The adapter later parses it as a JSON array of URLs.
                model.setImage(jsonObject.getString("file"));
                model.setMark(jsonObject.optString("mark"));
                model.setStudent_id(jsonObject.optString("student_id"));
                dataModelArrayList.add(model);
            }

            if (dataModelArrayList.size() >= 1) {
                // The int id is turned into a String here, so 12 becomes "12", because the adapter
                // sends it on in that form when a mark is submitted.
                retrofitAdapter = new RetrofitAdapter(this, dataModelArrayList,""+assignment_id,swipeLayout);
                retrofitAdapter.hasStableIds();
                recyclerView.setAdapter(retrofitAdapter);

                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            } else {
                // A valid but empty array, such as "[]", counts as no answers and closes the
                // activity.
                Toast.makeText(this, "No exam answers found..", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "No exam answers found..", Toast.LENGTH_SHORT).show();
            Log.e("JSONException-->", e.toString());
            finish();
        }
    }

    private void fetchJSON( ) {
        SharedPreferences coursePreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        coursePreferences.getInt("mycourseID", 0);
        // If no token has been stored, the literal "loggedOut" is sent as the token.
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String authToken = preferences.getString("userToken", "loggedOut");
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://school.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api=  retrofit.create(Api.class);
        Call<String> call = api.file_report( assignment_id,authToken);

        // Retrofit delivers these callbacks on Android's main thread, so the toasts, the finish
        // calls and the view updates in them run on the UI thread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call.request()",call.request()+"");
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("onSuccess", response.body());

                        writeRecycler(response.body());


                    } else {
                        Toast.makeText(AssignmentReportListActivity.this, "No data.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                        finish();
                    }
                }else{
                    Log.e("isSuccessfulNOT",response.body()+"@");
                    Toast.makeText( AssignmentReportListActivity.this, "No data..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                    finish();
                }
                // Each onResponse branch reaches this point, so the spinner started in onCreate or
                // onRefresh is always turned off.
                if(swipeLayout.isRefreshing()){
                    swipeLayout.setRefreshing(false);}
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText( AssignmentReportListActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
                if(swipeLayout.isRefreshing()){
                    swipeLayout.setRefreshing(false);}
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as the back button.
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The method has the public, View-argument signature that a layout's onClick attribute
     * requires.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
