/*
 * Shows the assignments of one chosen section and links to adding an assignment and to a report
 * screen. Loading runs as a chain: onCreate checks connectivity and calls sections_from_ins, whose
 * spinner calls selectSection on each choice. selectSection stores the section id and calls
 * fetchJSON, which passes the raw response to writeRecycler to build a new RetrofitAdapter.
 * selectedSection is the state shared between the spinner callback and fetchJSON. mSection backs
 * both the spinner and the lookup from a picked position. initProgressBar must run before any of
 * these calls, since each one shows or hides progressBar.
 */
package com.belratec.kbsacademy.t_assignments;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.kbsacademy.JSONSchemas.SectionnSchema;
import com.belratec.kbsacademy.Models.ID_TITLE;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;
import com.belratec.kbsacademy.assignmentReportMulti.assignment_oneActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

 public class T_assignmentHomeActivity extends AppCompatActivity {

     /**
      * Simple class name, used as the log tag when the section fetch fails.
      */
     private String TAG = this.getClass().getSimpleName();

     /**
      * Id of the section picked in the spinner, where 0 means the placeholder and starts no fetch.
      * fetchJSON reads it when it builds its request.
      */
     private int selectedSection;
     /**
      * Index i in this list matches spinner position i, so onItemSelected can look a section up by
      * position.
      */
     private ArrayList<ID_TITLE> mSection;
     ArrayAdapter<ID_TITLE> sectionArrayAdapter;

     private ProgressBar progressBar;
     private RecyclerView recyclerView;
     private RetrofitAdapter retrofitAdapter;
     LinearLayout ll_section;
     RelativeLayout swipeLayout;
     FloatingActionButton fab_add;
     Button report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_assignment_home);

        // Runs first because the network calls started below show and hide the progress bar.
        initProgressBar();
        ll_section = findViewById(R.id.ll_spn_sec);
        // The section picker stays hidden until at least one section has loaded.
        ll_section.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);

        // FLAG_SECURE blocks screenshots and shows the window blank in the recent apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        report = findViewById(R.id.refreshView);
        report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), assignment_oneActivity.class);
                startActivity(intent);
            }
        });

        //handle floating button
        fab_add = findViewById(R.id.fab_add);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddAssignmentActivity.class);
                startActivity(intent);
            }
        });

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
            // Connectivity is checked only once here. When offline the screen closes at once,
            // since nothing can load without the section list.
            if (isConnected){
                sections_from_ins();
            }
            else {
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Parses a JSON array of assignment objects into rows and installs a new adapter. Each object
      * needs all seven keys. A missing key throws JSONException, the whole list is dropped, and
      * the previous section's rows are cleared. An empty array gives an empty list.
      */
     private void writeRecycler(String response) {

         Log.e("response--->",response);


         try {
             //the response is a JSON array of assignments
             ArrayList<ModelRecycler> modelRecyclerlist = new ArrayList<>();

             JSONArray jsonArray = new JSONArray(response);

             for (int i = 0; i < jsonArray.length(); i++) {
                 ModelRecycler modelRecycler = new ModelRecycler();

                 JSONObject obj = jsonArray.getJSONObject(i);
                 modelRecycler.setId(obj.getString("id"));
                 modelRecycler.setTitle(obj.getString("title"));
                 modelRecycler.setDescription(obj.getString("description"));
                 modelRecycler.setAdded_date(obj.getString("added_date"));
                 modelRecycler.setDue_date(obj.getString("due_date"));
                 modelRecycler.setFile(obj.getString("file"));
                 modelRecycler.setSection_id(obj.getString("section_id"));

                 modelRecyclerlist.add(modelRecycler);

             }
             // A fresh adapter is built for each response, so the previous section's rows are
             // replaced in one step rather than updated in place.
             retrofitAdapter = new RetrofitAdapter(this, modelRecyclerlist);
             retrofitAdapter.hasStableIds();
             recyclerView.setAdapter(retrofitAdapter);
             // A vertical, non-reversed layout manager is set again on every successful parse.
             recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

         }
         catch (JSONException err){
             err.printStackTrace();
             Log.e("JSONException-->",""+err.toString());
             recyclerView.setAdapter(null);
         }


     }

     private void fetchJSON() {

         // Shown here and hidden in both callbacks, after the success handling or after a failure.
         progressBar.setVisibility(View.VISIBLE);

         SharedPreferences shared = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
         // A missing token falls back to the literal loggedOut, which is sent unchanged.
         String user_token=(shared.getString("userToken", "loggedOut"));

         Retrofit retrofit = new Retrofit.Builder()
                 .baseUrl("https://school.example/course/api/")
                 .addConverterFactory(ScalarsConverterFactory.create())
                 .build();

         Api api = retrofit.create(Api.class);
         // The call uses selectedSection as it stands when the call is built, so a later spinner
         // change starts its own separate request.
         Call<String> call = api.assignments(selectedSection, user_token);

         call.enqueue(new Callback<String>() {
             @Override
             public void onResponse(Call<String> call, Response<String> response) {

                 if (response.isSuccessful()) {
                     // A successful response with no body and an HTTP error both close the screen
                     // after a toast. A network failure below keeps the screen open.
                     if (response.body() != null) {
                         Log.e("onSuccess", response.body());

                         writeRecycler(response.body());

                     } else {
                         Toast.makeText(T_assignmentHomeActivity.this, "No data.. ", Toast.LENGTH_SHORT).show();
                         Log.e("onEmptyResponse", "Returned empty response");
                         finish();
                     }
                 }
                 else {
                     Toast.makeText(T_assignmentHomeActivity.this, "No data..", Toast.LENGTH_SHORT).show();
                     Log.e("respisSuccessful-->", "No data fetched..");
                     finish();
                 }
                 // This line also runs after finish(), so the bar is hidden whether or not the
                 // screen is closing.
                 progressBar.setVisibility(View.GONE);
             }

             @Override
             public void onFailure(Call<String> call, Throwable t) {
                 Toast.makeText(T_assignmentHomeActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                 Log.e("onFailure--> ", t.toString());

                 progressBar.setVisibility(View.GONE);
             }
         });

     }

     private void sections_from_ins() {
         progressBar.setVisibility(View.VISIBLE);

         SharedPreferences shared = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
         String user_token=(shared.getString("userToken", "loggedOut"));

         Retrofit retrofit = new Retrofit.Builder()
                 .baseUrl("https://school.example/course/api/")
                 .addConverterFactory(GsonConverterFactory.create())
                 .build();


         Api api = retrofit.create(Api.class);

         // Rebuilt on every call, so the placeholder is always at index 0 and no sections from an
         // earlier load remain.
         mSection = new ArrayList<>();
         // Index 0 is a placeholder with id 0, which selectSection ignores. So the selection
         // the spinner reports on first layout does not start a fetch.
         mSection.add(new ID_TITLE(0, "Select Section"));

         Call<List<SectionnSchema>> sectionListCall = api.sections_from_ins(user_token);
         sectionListCall.enqueue(new Callback<List<SectionnSchema>>() {
             @Override
             public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                 List<SectionnSchema> schemaList = response.body();

                 // A null body, as Retrofit gives for an HTTP error response, adds nothing and
                 // leaves the picker hidden without a message.
                 if (schemaList != null) {
                     for (SectionnSchema schema : schemaList)
                         mSection.add(new ID_TITLE(schema.getId(), schema.getTitle()));

                     // The placeholder is already in mSection, so at least one section must follow it.
                     if (mSection.size() > 1) {

                         ll_section.setVisibility(View.VISIBLE);

                         Spinner spinner = findViewById(R.id.spn_sec);
                         // ArrayAdapter shows each ID_TITLE through its toString and holds
                         // mSection itself, so spinner positions line up with list indexes.
                         sectionArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mSection);
                         sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                         spinner.setAdapter(sectionArrayAdapter);

                         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                             @Override
                             public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                 // Position 0 yields the placeholder, which selectSection ignores.
                                 ID_TITLE section = mSection.get(pos);
                                 selectSection(section);
                             }

                             @Override
                             public void onNothingSelected(AdapterView<?> adapterView) {

                             }
                         });
                     } else {
                         // Reached when the server returned an empty list, since only the
                         // placeholder is in mSection.
                         Toast.makeText(getApplicationContext(), "No Section..", Toast.LENGTH_SHORT).show();
                         ll_section.setVisibility(View.GONE);
                     }
                 }
                 progressBar.setVisibility(View.GONE);
             }

             @Override
             public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                 // On failure the picker stays hidden and no message is shown, so the list area
                 // stays empty.
                 Log.e(TAG, "Section Fetching Failed");
                 progressBar.setVisibility(View.GONE);
             }
         });

     }

     /**
      * Stores the chosen section id and, if it is not the placeholder and the device is online,
      * fetches that section's assignments. An offline choice shows a toast and leaves the last
      * section's rows on screen.
      */
     public void selectSection(ID_TITLE section) {
         selectedSection = section.getId();
         Log.e("selectedSection--> ", "@"+selectedSection);

         if (selectedSection != 0 ) {
             try {
                 ConnectivityManager cm =
                         (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                 NetworkInfo netInfo = null;
                 // getSystemService may return null; netInfo then stays null and the device counts
                 // as offline.
                 if (cm != null) {
                     netInfo = cm.getActiveNetworkInfo();
                 }
                 boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                 if (isConnected){
                     fetchJSON();
                 }
                 else {
                     Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {

         // The toolbar's up arrow is handled as a back press, and the event is consumed.
         if (item.getItemId() == android.R.id.home) {
             onBackPressed();
             return true;
         }
         return super.onOptionsItemSelected(item);
     }

     /**
      * Public with a single View parameter, which matches the signature a layout onClick attribute
      * calls; it runs the default back handling.
      */
     public void handleBackButton(View view) {
         super.onBackPressed();
     }

     private void initProgressBar() {
         progressBar = findViewById(R.id.progressBar);
         // MultiplePulse replaces the default indeterminate animation, and the bar starts hidden
         // until a request begins.
         progressBar.setIndeterminateDrawable(new MultiplePulse());
         progressBar.setVisibility(View.GONE);

     }

 }
