/*
 * Backs a grid of wishlist courses from a list owned by the caller. getView fills a recycled or
 * newly inflated cell from the Course at that position and loads its thumbnail with Glide. The
 * remove control reports the course id to the RemoveItemFromWishList callback. The adapter only
 * reads the list, so the caller must update it and notify the adapter to refresh the grid.
 */
package com.belratec.kbsacademy.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belratec.kbsacademy.Models.Course;
import com.belratec.kbsacademy.R;

import java.util.ArrayList;

/**
 * Grid cells of the wishlist: thumbnail, title, price and a control that removes the course.
 */
public class WishlistAdapter extends BaseAdapter {

    /**
     * Receives the id of the course whose remove control was tapped.
     */
    public interface RemoveItemFromWishList {
        void removeFromWishList(int id);
    }

    private Context mContext;
    private ArrayList<Course> mCourseList;
    private RemoveItemFromWishList mRemoveFromWishlist;

    public WishlistAdapter(Context context, ArrayList<Course> courseList, RemoveItemFromWishList removeFromWishlist) {
        this.mContext = context;
        this.mCourseList = courseList;
        this.mRemoveFromWishlist = removeFromWishlist;
    }

    @Override
    public int getCount() {
        return mCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the course id, so item-click ids match the ids the remove callback
        // receives.
        return mCourseList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused when one is given, so every field below must be set on each bind
        // or the cell would show a previous course's data.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.wishlist_item, parent, false);
        final Course course = mCourseList.get(position);
        Glide.with(mContext).load(course.getThumbnail()).into((ImageView) view.findViewById(R.id.courseThumbnail));
        ((TextView) view.findViewById(R.id.courseTitle)).setText(course.getTitle());
        ((TextView) view.findViewById(R.id.coursePrice)).setText("₹ " + course.getPrice());
        // The listener is replaced on each bind and captures this position's course, so a recycled
        // cell never removes the course it showed before.
        view.findViewById(R.id.removeFromWishlist).setOnClickListener(v -> mRemoveFromWishlist.removeFromWishList(course.getId()));
        return view;
    }
}
