/*
 * Two chained spinners drive navigation. onCreate builds a Retrofit client and requests the
 * instructor's sections with the stored token, and fill() turns each reply into a spinner.
 * Choosing a section requests its assignments into the second spinner, and choosing an assignment
 * starts AssignmentReportListActivity with that assignment's id and title. Every callback shares
 * the token and api fields, so both must be set before fill runs.
 */
package com.belratec.kbsacademy.assignmentReportMulti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.kbsacademy.JSONSchemas.SectionnSchema;
import com.belratec.kbsacademy.Models.ID_TITLE;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lets the teacher pick a section, then one of its assignments, whose answers
 * AssignmentReportListActivity lists for marking.
 */
public class assignment_oneActivity extends AppCompatActivity {

    private String TAG = this.getClass().getSimpleName();
    private Api api;
    private String user_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_one);

        SharedPreferences shared = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // With no session, the token is the literal "loggedOut", and that word is sent to the
        // server as it is.
        user_token = shared.getString("userToken", "loggedOut");
        // This client uses its own fixed base URL instead of Api.BASE_URL, and Gson turns each
        // reply into a list of SectionnSchema.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://school.example/course/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);

        fill(R.id.spn_sec, "Select Section", api.sections_from_ins(user_token));
    }

    /**
     * Fills a spinner with the fetched id/title pairs behind a placeholder of id 0, which selects
     * nothing. A section's choice loads its assignments; an assignment's opens its answers.
     */
    private void fill(final int spinnerId, String placeholder, Call<List<SectionnSchema>> call) {
        final ArrayList<ID_TITLE> items = new ArrayList<>();
        // Index 0 is the placeholder, so spinner positions match this list one for one: a reply of
        // two sections takes positions 1 and 2.
        items.add(new ID_TITLE(0, placeholder));
        call.enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // An empty or error reply still builds the spinner, which then shows only the
                // placeholder.
                if (response.body() != null) {
                    for (SectionnSchema schema : response.body())
                        items.add(new ID_TITLE(schema.getId(), schema.getTitle()));
                }
                // Each reply replaces the spinner's adapter and listener, so choosing another
                // section rebuilds the assignment spinner from scratch.
                Spinner spinner = findViewById(spinnerId);
                ArrayAdapter<ID_TITLE> arrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, items);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        ID_TITLE item = items.get(pos);
                        // Setting an adapter selects position 0, which arrives here, and returning
                        // on id 0 keeps that selection from firing a request or opening a screen.
                        if (item.getId() == 0) {
                            return;
                        }
                        // Both spinners share this method, so the spinner id alone decides which
                        // step runs.
                        if (spinnerId == R.id.spn_sec) {
                            fill(R.id.spn_assignment, "Select Assignment", api.assignment_by_section(item.getId(), user_token));
                        } else {
                            Intent intent = new Intent(assignment_oneActivity.this, AssignmentReportListActivity.class);
                            intent.putExtra("selectedAssignment", item.getId());
                            intent.putExtra("selectedAssignmentName", item.getTitle());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                // On failure the spinner is never built, so it keeps whatever adapter it had and
                // the user sees no message.
                Log.e(TAG, "Fetching Failed");
            }
        });
    }
}
