/*
 * Shows one row per student submission, each with the submitter's name, a slider of the submitted
 * file URLs and a mark field with a submit button. The assignment id and the list screen's
 * SwipeRefreshLayout come from the constructor. Submitting turns the spinner on and calls
 * add_assignment_mark for that row's student and this assignment, and every outcome of the
 * Retrofit call turns the spinner off again. Each row's slider items come from parsing the model's
 * image string as a JSON array, and each row gets its own slider adapter on every bind.
 */
package com.belratec.kbsacademy.assignmentReportMulti;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;
import com.belratec.kbsacademy.myuploads.SliderAdapterExampleMyUploads;
import com.belratec.kbsacademy.myuploads.SliderItemMyUploads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitAdapter extends  RecyclerView.Adapter<RetrofitAdapter.MyViewHolder>{

    /**
     * The field is overwritten on every bind. Each row's SliderView keeps the instance it was
     * given, so the field only ever refers to the most recently bound row's adapter.
     */
    private SliderAdapterExampleMyUploads adapter;
    private LayoutInflater inflater;
    private ArrayList<ModelRecycler> dataModelArrayList;
    private Context mContext;

    /**
     * The assignment id arrives as a String and is sent unchanged with every mark submitted from
     * this list.
     */
    String curr_assignment_id;
    SwipeRefreshLayout swipeLayout_in_act;


    /**
     * swipeLayout is the list screen's refresh layout. Here it only serves as a busy indicator
     * while a mark is being sent.
     */
    public RetrofitAdapter(Context ctx,ArrayList<ModelRecycler> dataModelArrayList,String curr_assignment_id, SwipeRefreshLayout swipeLayout){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext=ctx;

        this.curr_assignment_id = curr_assignment_id;
        this.swipeLayout_in_act = swipeLayout;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.assignment_report_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        try {

            // getImage holds the submission's "file" value, parsed as a JSON array of URLs.
            // Anything else throws, and the catch below gives the row its name and no files.
            JSONArray jsonArray = new JSONArray(dataModelArrayList.get(i).getImage());
            Log.e("JA length-->", jsonArray.length() + "");
            ArrayList<SliderItemMyUploads> listImgUrl = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                Log.e("imgUrl-->", "@" + "-->" + jsonArray.get(j));
                SliderItemMyUploads sliderItem = new SliderItemMyUploads();
                // String.valueOf turns every element into text, so a numeric entry such as 5
                // becomes the URL "5".
                sliderItem.setImageUrl(String.valueOf(jsonArray.get(j)));
                listImgUrl.add(sliderItem);

            }


            // The name is set only after the file list parses. If parsing fails, the catch sets
            // the name itself.
            holder.tv_name.setText("Submitted by : "+dataModelArrayList.get(i).getName());

            adapter = new SliderAdapterExampleMyUploads(mContext);

            holder.sliderView.setSliderAdapter(adapter);


            holder.sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
            holder.sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            holder.sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
            holder.sliderView.setIndicatorSelectedColor(Color.WHITE);
            holder.sliderView.setIndicatorUnselectedColor(Color.GRAY);
            holder.sliderView.setScrollTimeInSec(3); //set scroll delay in seconds :
            // Auto-cycling is off, so the user moves between files by swiping.
            holder.sliderView.setAutoCycle(false);

            holder.sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
                @Override
                public void onIndicatorClicked(int position) {
                }
            });

            // The items are handed over after the adapter is attached to this row's slider, which
            // then shows them.
            adapter.renewItems(listImgUrl);

        }catch (Exception e){
            Log.e("Exception-->",e.toString());
            holder.tv_name.setText("Submitted by : "+dataModelArrayList.get(i).getName());
            // Attaching a fresh empty adapter keeps a recycled row from still showing the previous
            // submission's files.
            holder.sliderView.setSliderAdapter(new SliderAdapterExampleMyUploads(mContext));
        }
        // The current mark is shown as a hint, so the field starts empty (a recycled holder drops
        // the text typed for its previous student) and the button does nothing until something
        // is typed.
        holder.et_mark.setText("");
        // getMark is "" when the response carried no "mark", which leaves an empty hint.
        holder.et_mark.setHint(""+dataModelArrayList.get(i).getMark());
        holder.btn_mark_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The only check is for non-empty text, so an entry such as " " is still sent.
               if(holder.et_mark.getText() !=null && !holder.et_mark.getText().toString().equals("")){
                   swipeLayout_in_act.setRefreshing(true);
                   // The student id is read from the list at click time, using the position
                   // captured when the row was bound.
                   add_assignment_mark(dataModelArrayList.get(i).getStudent_id(),holder.et_mark.getText().toString());
               }
            }
        });

    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        SliderView sliderView;
        private SliderAdapterExampleMyUploads adapter;
        Button btn_mark_submit;
        EditText et_mark;


        public MyViewHolder(View itemView) {
            super(itemView);
            sliderView = itemView.findViewById(R.id.imageSlider);
            tv_name = itemView.findViewById(R.id.tv_name);
            btn_mark_submit = itemView.findViewById(R.id.btn_mark_submit);
            et_mark = itemView.findViewById(R.id.et_mark);


        }
    }

    /**
     * The mark is posted together with the student id, this adapter's assignment id and the stored
     * token, and the result is reported by toast. If no token is stored, "0" is sent as the token.
     */
    private void add_assignment_mark(String curr_student_id,String mark) {

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://school.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authToken = preferences.getString("userToken", "0");

        Api api=  retrofit.create(Api.class);
        Log.e("mark-->","-->"+mark);
        Log.e("curr_assignment_id-->","-->"+curr_assignment_id);
        Call<String> call = api.add_assignment_mark(curr_student_id,mark,curr_assignment_id,authToken);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("add_assignment_mark-->","--->"+response);
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            // A JSON body whose "status" equals "success" reports the update. Any
                            // other status reports failure. A body that is not JSON, or has no
                            // "status", ends in the catch with no toast.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            if(status.equals("success")){
                                Toast.makeText( mContext,"Mark Updated..",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText( mContext,"Mark NOT Updated..",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {

                        // A successful response with a null body only logs, and the spinner is
                        // still cleared below.
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                }else{
                    Toast.makeText( mContext, "Please Try Again..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");

                }
                // Each onResponse path reaches this point, so the spinner switched on in the click
                // handler is cleared whatever the body said.
                if(swipeLayout_in_act.isRefreshing()){
                    swipeLayout_in_act.setRefreshing(false);}
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText( mContext,  "Please Try Again..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                if(swipeLayout_in_act.isRefreshing()){
                    swipeLayout_in_act.setRefreshing(false);}
            }
        });

    }

}
