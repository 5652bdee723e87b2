/*
 * Binds assignment records to rows of a list, showing each record's text fields and a preview of
 * its attached file, and sets up per-row edit and delete controls. onBindViewHolder picks the
 * preview from the file name's extension. A PDF gets a fixed placeholder that opens a full-screen
 * PDF screen, an image is shown itself and opens a full-screen image screen, and anything else
 * gets no preview. Edit opens the assignment form prefilled from the row. A long press on delete
 * sends a delete request, and on success the home screen is started again to reload the list. The
 * list given to the constructor is kept by reference and read by every bind and click.
 */
package com.belratec.kbsacademy.t_assignments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.jsibbold.zoomage.ZoomageView;
import com.belratec.kbsacademy.Activities.FullScreenImgActivity;
import com.belratec.kbsacademy.Activities.FullScreenPdfActivity;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.Helpers;
import com.zolad.zoominimageview.ZoomInImageViewAttacher;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ModelRecycler> dataModelArrayList;

    /**
     * Extension of the file in the row being bound, including the dot. It is overwritten on every
     * bind and read only within that same bind.
     */
    String FILETYPE ="";

    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList) {

        mContext = ctx;
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
    }

    /**
     * Delegates to the default, which gives RecyclerView.NO_ID, so rows carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The default is 0 for every position, so all rows share one layout and one holder type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // attachToRoot is false because the RecyclerView adds the row view itself when it lays it
        // out.
        view = inflater.inflate(R.layout.t_assignmenthome_item, parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.id.setText((dataModelArrayList.get(position).getId()));
        holder.sec_id.setText((dataModelArrayList.get(position).getSection_id()));
        holder.title.setText((dataModelArrayList.get(position).getTitle()));
        // String concatenation turns a null date or description into the literal text null after
        // the label.
        holder.add.setText("Added date : "+(dataModelArrayList.get(position).getAdded_date()));
        holder.due.setText("Due date : "+(dataModelArrayList.get(position).getDue_date()));
        holder.description.setText("Description : "+(dataModelArrayList.get(position).getDescription()));
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A recycled holder still shows the previous row's file: clear it before this row's is bound.
        Glide.with(holder.itemView).clear(holder.iv);
        // The listener and visibility are reset as well. The branches below set them only for PDF
        // and image files, so a recycled holder would otherwise keep the last row's click target
        // or hidden state.
        holder.iv.setOnClickListener(null);
        holder.iv.setVisibility(View.VISIBLE);

        try {
            // The extension is taken from the last dot, so hw.final.pdf gives .pdf. A name with no
            // dot makes lastIndexOf return -1 and substring throw, and a null file throws too.
            // Both land in the catch below, which leaves the image cleared, visible and without a
            // click action.
            FILETYPE = dataModelArrayList.get(position).getFile().substring((dataModelArrayList.get(position).getFile()).lastIndexOf("."));
            Log.e("TAG-->", "title : "+(dataModelArrayList.get(position).getTitle()));
            Log.e("TAG-->", "FILETYPE : "+FILETYPE);
            Log.e("TAG-->", "getFile : "+dataModelArrayList.get(position).getFile());

            // Matching is exact against each listed spelling, so mixed case such as .Pdf falls
            // through to the hidden branch.
            if (FILETYPE.equals(".pdf") || FILETYPE.equals(".PDF")) {

                // Loading a drawable resource shows the same bundled placeholder for every PDF
                // row; the document itself is never rendered here.
                Glide.with(holder.itemView).asBitmap()
                    .load(R.drawable.pdf_place_holder)
                    .into(holder.iv);

                //handle click pdf
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FullScreenPdfActivity.class);
                        intent.putExtra("assignment_id",""+dataModelArrayList.get(position).getId());
                        // The PDF screen gets the file URL appended to a web document viewer
                        // prefix, while the image screen below gets the bare URL.
                        intent.putExtra("url","https://docs.google.com/gview?embedded=true&url="+dataModelArrayList.get(position).getFile());

                        Log.e("assignment_id from-->","https://docs.google.com/gview?embedded=true&url="+dataModelArrayList.get(position).getId());
                        Log.e("url from-->",""+dataModelArrayList.get(position).getFile());

                        // The adapter's context need not be an Activity, and starting an activity
                        // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });


            }

            else if (FILETYPE.equals(".JPEG") || FILETYPE.equals(".jpeg")
                || FILETYPE.equals(".JPG") || FILETYPE.equals(".jpg")
                || FILETYPE.equals(".PNG") || FILETYPE.equals(".png")) {

                // Glide loads the remote image straight from the file URL into the zoomable view.
                Glide.with(holder.itemView).load(dataModelArrayList.get(position).getFile())
                .into(holder.iv);

                //handle click res img
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FullScreenImgActivity.class);
                        intent.putExtra("assignment_id",""+dataModelArrayList.get(position).getId());
                        intent.putExtra("url",""+dataModelArrayList.get(position).getFile());

                        Log.e("assignment_id from-->",""+dataModelArrayList.get(position).getId());
                        Log.e("url from-->",""+dataModelArrayList.get(position).getFile());

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

            }

            else {
                // Any other extension hides the preview area for this row.
                holder.iv.setVisibility(View.GONE);
            }
        }

        catch (Exception e) {
            Log.e("Exception--->",""+e.toString());
        }

        //handle edit
        holder.mcv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras hand the form the row's current values. Each value is concatenated
                // with an empty string, so a null field arrives as the text null. The extra named
                // edit is set only on this path, and the home screen's add button starts the same
                // form without it.
                Intent intent = new Intent(mContext, AddAssignmentActivity.class);
                intent.putExtra("title",""+dataModelArrayList.get(position).getTitle());
                intent.putExtra("description",""+dataModelArrayList.get(position).getDescription());
                intent.putExtra("date",""+dataModelArrayList.get(position).getDue_date());
                intent.putExtra("section_id",""+dataModelArrayList.get(position).getSection_id());
                intent.putExtra("assignment_id",""+dataModelArrayList.get(position).getId());
                intent.putExtra("edit","edit");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        //handle delete
        holder.mcv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short tap only shows a hint, so deleting needs the deliberate long press
                // below.
                Toast.makeText(mContext, "Long click to delete", Toast.LENGTH_SHORT).show();
            }
        });

        holder.mcv_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                //delete it
                deleteAssignment(Integer.parseInt(dataModelArrayList.get(position).getId()));
                // Returning true consumes the long click, so the short-tap hint does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataModelArrayList.size();
    }

    /**
     * Sends the delete request asynchronously with the stored user token. Only a successful HTTP
     * response goes further: it shows a toast and starts a new home screen, so the list is fetched
     * again. A non-2xx response shows nothing beyond the wait toast, and a network failure shows a
     * retry toast.
     */
    private void deleteAssignment(int assignmentId) {

        Toast.makeText(mContext, "Please wait..", Toast.LENGTH_SHORT).show();

        SharedPreferences shared = mContext.getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token has been stored, the literal loggedOut is sent in its place.
        String user_token=(shared.getString("userToken", "loggedOut"));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://school.example/course/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.delete_assignment(assignmentId,user_token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, "Deleted..", Toast.LENGTH_SHORT).show();

                    // The current screen is not finished here, so the refreshed home screen is
                    // started on top of it.
                    Intent intent = new Intent(mContext, T_assignmentHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mContext, "Try Again..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the row's views, looked up once per holder so that each bind only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView id, sec_id, title, description, add, due;
        ZoomageView iv;
        MaterialCardView mcv_edit, mcv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);

            id =  itemView.findViewById(R.id.id);
            sec_id =  itemView.findViewById(R.id.sec_id);
            title =  itemView.findViewById(R.id.title);
            description =  itemView.findViewById(R.id.description);
            add =  itemView.findViewById(R.id.tv_add);
            due =  itemView.findViewById(R.id.tv_due);
            iv =  itemView.findViewById(R.id.iv);

            // The zoom attacher is added once per holder, so it stays in place across every rebind
            // of that holder.
            ZoomInImageViewAttacher zoomInImageViewAttacher = new ZoomInImageViewAttacher();
            zoomInImageViewAttacher.attachImageView(iv);

            mcv_edit =  itemView.findViewById(R.id.mcv_edit);
            mcv_delete =  itemView.findViewById(R.id.mcv_delete);
        }
    }

}
