/*
 * Fetches the signed-in student's uploaded answers for one subject and shows each file as a slide.
 * onCreate attaches an empty slider adapter, then fetchJSON sends the stored token, the course id
 * from the course preferences and the subject id. The raw reply text goes to writeSlider, which
 * flattens the answers into slide items and hands them to the adapter in one batch.
 */
package com.belratec.kbsacademy.myuploads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.smarteist.autoimageslider.SliderView;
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

/**
 * The student's uploaded answer files for the "subjectID" extra, one slide per file, described by
 * the title of the assignment it answers.
 */
public class MyUploadNewActivity extends AppCompatActivity {

    private SliderAdapterExampleMyUploads adapter;
    int subjectID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload_new);
        // Without the extra, the subject id stays 0 and is still sent.
        subjectID = getIntent().getIntExtra("subjectID", 0);

        adapter = new SliderAdapterExampleMyUploads(this);
        SliderView sliderView = findViewById(R.id.imageSlider);
        sliderView.setSliderAdapter(adapter);

        fetchJSON();
    }

    private void fetchJSON() {
        // The course id comes from a separate preference file and is 0 when no course has been
        // chosen.
        int courseId = getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE).getInt("mycourseID", 0);
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authToken = preferences.getString("userToken", "loggedOut");

        // The scalars converter returns the body as a plain String, so writeSlider parses the JSON
        // by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.get_my_assignment(authToken, courseId, subjectID);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A failed status or an empty body shows the same toast as a network failure, and
                // the slider keeps its earlier items.
                if (response.isSuccessful() && response.body() != null) {
                    writeSlider(response.body());
                } else {
                    Toast.makeText(MyUploadNewActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", t.toString());
                Toast.makeText(MyUploadNewActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a JSON array of answers, each with the assignment's "title" and a "file" array of
     * URLs.
     */
    private void writeSlider(String response) {
        ArrayList<SliderItemMyUploads> items = new ArrayList<>();
        try {
            JSONArray answers = new JSONArray(response);
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                // An answer with three files gives three slides, each carrying that answer's
                // title, while an answer with an empty file array adds none.
                JSONArray files = answer.getJSONArray("file");
                for (int j = 0; j < files.length(); j++) {
                    SliderItemMyUploads item = new SliderItemMyUploads();
                    item.setImageUrl(files.getString(j));
                    item.setDescription(answer.getString("title"));
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing at that point, but the slides collected before it
            // are still shown.
            Log.e("JSONException-->", e.toString());
        }
        if (items.isEmpty()) {
            Toast.makeText(this, "No uploads found..", Toast.LENGTH_SHORT).show();
        }
        // This runs even when the list is empty, so the adapter always receives this reply's
        // result.
        adapter.renewItems(items);
    }
}
