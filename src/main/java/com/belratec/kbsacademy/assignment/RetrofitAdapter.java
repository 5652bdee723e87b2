/*
 * Shows one row per assignment record, with its fields written out as text and two buttons on each
 * row. Add file opens AnswerActivity_assignment for that assignment. View file picks a viewer from
 * the extension of the attached file's name: an image viewer for JPG, JPEG or PNG, or a PDF viewer
 * for PDF. The adapter keeps the list and the Context it was built with. Binding and both click
 * handlers read records from that list by position, and the Context is used to inflate rows and to
 * start each activity.
 */
package com.belratec.kbsacademy.assignment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.belratec.kbsacademy.Activities.FullScreenImgActivity;
import com.belratec.kbsacademy.Activities.FullScreenPdfActivity;
import com.belratec.kbsacademy.R;

import java.util.ArrayList;

public class RetrofitAdapter extends  RecyclerView.Adapter<RetrofitAdapter.MyViewHolder>{

    private LayoutInflater inflater;
    /**
     * The caller's list is stored as given, and every bind, every click and getItemCount read from
     * it by position.
     */
    private ArrayList<ModelRecycler> dataModelArrayList;
    private MaterialCardView categoryCardViewList;
    /**
     * Starts made with this context add FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * context is not an Activity.
     */
    private Context mContext;

    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext=ctx;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.assignment_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // All the text fields share one try, so a failing getter or setText leaves the later
        // fields of this row unset, while the two click listeners below are still attached.
        try {
            holder.ida.setText(""+dataModelArrayList.get(i).getId());
            holder.title.setText(dataModelArrayList.get(i).getTitle());
            holder.description.setText(dataModelArrayList.get(i).getDescription());
            holder.added.setText("Added Date : "+dataModelArrayList.get(i).getAdded_date());
            holder.due.setText("Due Date : "+dataModelArrayList.get(i).getDue_date());
            holder.file.setText(dataModelArrayList.get(i).getFile());
            holder.cat_id.setText(dataModelArrayList.get(i).getCategory_id());
            holder.course_id.setText(dataModelArrayList.get(i).getCourse_id());
            holder.sec_id.setText(dataModelArrayList.get(i).getSection_id());


        }catch (Exception e){
            Log.e("Exception->",e.toString());
        }
        // Each listener captures the bound position i and reads the list at click time, so it acts
        // on whatever record is at that index when tapped.
        holder.add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AnswerActivity_assignment.class);
                // The id is passed in its getter's own type here, but both viewer branches below
                // pass it as a String, so each receiving activity must read the matching type.
                intent.putExtra("assignment_id",dataModelArrayList.get(i).getId());
                Log.e("assignment_id from-->"," - "+dataModelArrayList.get(i).getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.view_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The extension runs from the last dot to the end, so "ans.v2.PDF" gives
                    // ".PDF". A name with no dot makes lastIndexOf return -1, substring(-1)
                    // throws, and the catch shows "No file..". A null file name ends up in the
                    // same catch.
                    String extension = dataModelArrayList.get(i).getFile().substring(dataModelArrayList.get(i).getFile().lastIndexOf(".") ) ;
                    Log.e("extension->",""+"->"+extension);
                    // Only all-lowercase or all-uppercase spellings match, so ".Jpg" falls through
                    // to "Preview not available..".
                    if(extension.equals(".jpg") ||extension.equals(".JPG")||extension.equals(".jpeg")||extension.equals(".JPEG")||extension.equals(".png")||extension.equals(".PNG") ){
                        Intent intent = new Intent(mContext, FullScreenImgActivity.class);
                        intent.putExtra("assignment_id",""+dataModelArrayList.get(i).getId());
                        intent.putExtra("url",""+dataModelArrayList.get(i).getFile());
                        Log.e("assignment_id from-->",""+dataModelArrayList.get(i).getId());
                        Log.e("url from-->",""+dataModelArrayList.get(i).getFile());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }  else if(extension.equals(".pdf")||extension.equals(".PDF")){
                        Intent intent = new Intent(mContext, FullScreenPdfActivity.class);
                        intent.putExtra("assignment_id",""+dataModelArrayList.get(i).getId());
                        // The PDF viewer gets the file URL prefixed with the Google Docs
                        // embedded-viewer address, whereas the image viewer gets the raw URL.
                        intent.putExtra("url","https://docs.google.com/gview?embedded=true&url="+dataModelArrayList.get(i).getFile());
                        Log.e("assignment_id from-->","https://docs.google.com/gview?embedded=true&url="+dataModelArrayList.get(i).getId());
                        Log.e("url from-->",""+dataModelArrayList.get(i).getFile());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    else{
                        Toast.makeText(mContext,"Preview not available..",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(mContext,"No file..",Toast.LENGTH_SHORT).show();
                    Log.e("Exception->",e.toString());
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }
    /**
     * Looks up each row's views once, when the row is inflated, so that binding only sets text and
     * listeners on these cached references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * ida shows the record's id. The other fields show title, description, dates, file name
         * and the category, course and section values, in the same order onBindViewHolder fills
         * them.
         */
        TextView ida,title,description,added,due,file,cat_id,course_id,sec_id;
        Button view_file,add_file;

        public MyViewHolder(View itemView) {
            super(itemView);

            ida = itemView.findViewById(R.id.ida);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            added = itemView.findViewById(R.id.added_date);
            due = itemView.findViewById(R.id.due_date);
            file = itemView.findViewById(R.id.file);
            cat_id = itemView.findViewById(R.id.category_id);
            course_id = itemView.findViewById(R.id.course_id);
            sec_id = itemView.findViewById(R.id.section_id);

            view_file = itemView.findViewById(R.id.view_file);
            add_file = itemView.findViewById(R.id.add_file);


        }
    }

}
