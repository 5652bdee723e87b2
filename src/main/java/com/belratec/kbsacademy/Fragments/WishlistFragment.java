/*
 * Shows the signed-in user's wishlist of courses in a grid and sends signed-out users toward the
 * sign-in screen. On creation and on each resume it reads a validity flag from shared preferences.
 * When the flag is set, it fetches the list from the server and swaps the sign-in placeholder for
 * the wishlist area; otherwise it hides that area and may open sign-in. Fetched entries become
 * Course objects handed to a new adapter, which calls back removeFromWishList; that sends a toggle
 * request and refetches the whole list on success. The fetch and its callbacks touch views found
 * in onCreateView, so they rely on init having run first.
 */
package com.belratec.kbsacademy.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.kbsacademy.Activities.SignInActivity;
import com.belratec.kbsacademy.Adapters.WishlistAdapter;
import com.belratec.kbsacademy.JSONSchemas.CourseSchema;
import com.belratec.kbsacademy.JSONSchemas.StatusSchema;
import com.belratec.kbsacademy.Models.Course;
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
 * Implements the adapter's removal callback so that each grid cell can ask this fragment to drop
 * its course by id.
 */
public class WishlistFragment extends Fragment implements WishlistAdapter.RemoveItemFromWishList {

    GridView myWishlistGridLayout;
    RelativeLayout myWishlistView;
    TextView myCoursesLabel;
    WishlistAdapter.RemoveItemFromWishList mRemoveFromWishlist;
    private ProgressBar progressBar;

    Button signInButton;
    RelativeLayout signInPlaceholder;
    RelativeLayout nodataPlaceHolder;

    private static final String TAG = "WishlistFragment";
    /**
     * Set in onAttach and used to build intents and the adapter, so those steps assume the
     * fragment is attached.
     */
    private Context mContext;
    // Sign-in opens once by itself; backing out of it leaves the sign-in button here.
    private boolean signInStarted;


    public WishlistFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wishlist_fragment, container, false);

        // Both init calls must come before the login check, because either view branch touches
        // views and the progress bar that these calls look up.
        init(view);
        initProgressBar(view);

        if (isLoggedIn()){
            loggedInView();
        }else{
            loggedOutView();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, so coming back from the sign-in screen shows the list without
        // recreating the fragment.
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void init(View view) {
        myWishlistGridLayout = view.findViewById(R.id.myCoursesGridLayout);
        myCoursesLabel = view.findViewById(R.id.myCoursesLabel);
        myWishlistView = view.findViewById(R.id.myWishlistView);
        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInActivityIntent = new Intent(mContext, SignInActivity.class);
                startActivity(signInActivityIntent);
            }
        });
        nodataPlaceHolder = view.findViewById(R.id.nodataPlaceHolder);
    }

    /**
     * Only a stored value of exactly 1 counts as signed in; a missing key reads as 0, so a fresh
     * install is treated as signed out.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = getContext().getSharedPreferences(Helpers.SHARED_PREF,
                Context.MODE_PRIVATE);
        int userValidity = pref.getInt("userValidity", 0);
        if (userValidity == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void loggedInView() {
        // The fetch is asynchronous, so its results land after both visibility changes below have
        // already been applied.
        getMyWishlist();
        signInPlaceholder.setVisibility(View.GONE);
        myWishlistView.setVisibility(View.VISIBLE);
    }

    private void loggedOutView() {
        if (!signInStarted) {
            signInStarted = true;
            Intent signInActivityIntent = new Intent(mContext, SignInActivity.class);
            startActivity(signInActivityIntent);
        }
        myWishlistView.setVisibility(View.GONE);
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        // Replaces the default spinner drawable with the spinkit pulse animation.
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    private void initMyWishlistGridView(ArrayList<Course> mCourseList) {
        // A new adapter is built on each successful fetch, so the grid always shows the latest
        // full list rather than a patched one.
        WishlistAdapter wishlistAdapter = new WishlistAdapter(mContext, mCourseList, this);
        myWishlistGridLayout.invalidateViews();
        myWishlistGridLayout.setAdapter(wishlistAdapter);
        myWishlistGridLayout.setVisibility(View.VISIBLE);
    }

    public void getMyWishlist() {

        // The spinner stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Filled inside the callback; it is final so that the anonymous Callback can capture it.
        final ArrayList<Course> mWishlist = new ArrayList<>();
        SharedPreferences pref = getContext().getSharedPreferences(Helpers.SHARED_PREF,
                Context.MODE_PRIVATE);
        // If no token is stored, the literal default string is sent as auth_token and the server
        // decides the outcome.
        String token = pref.getString("userToken", "loggedOut");
        // A new Retrofit client is built for each call, with the same base URL and Gson converter
        // as in removeFromWishList.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> call = api.getMyWishlist(token);

        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                // body() is null for a non-2xx response, which then falls through to the no-data
                // placeholder just like an empty list.
                List<CourseSchema> courseList = response.body();
                if (courseList != null) {
                    for (CourseSchema myCourseSchema : courseList) {
                        // numberOfRatings and totalEnrollment are unboxed with intValue(), so a
                        // null in either field throws inside this callback.
                        mWishlist.add(new Course(myCourseSchema.getId(), myCourseSchema.getTitle(), myCourseSchema.getThumbnail(), myCourseSchema.getPrice(), myCourseSchema.getInstructorName(), myCourseSchema.getRating(), myCourseSchema.getNumberOfRatings().intValue(), myCourseSchema.getTotalEnrollment().intValue(), myCourseSchema.getShareableLink(), myCourseSchema.getCourseOverviewProvider(), myCourseSchema.getCourseOverviewUrl(), myCourseSchema.getExternal(), myCourseSchema.getExternal_link(), myCourseSchema.getIsFreeCourse()));
                    }
                }
                // Example: a body with two schemas gives size 2 and shows the grid; an empty array
                // or a null body gives 0 and shows the no-data placeholder.
                if (mWishlist.size() >= 1) {
                    initMyWishlistGridView(mWishlist);
                    nodataPlaceHolder.setVisibility(View.GONE);
                    myWishlistGridLayout.setVisibility(View.VISIBLE);
                    Log.d(TAG, "Fetched Wishlist Successfully" );

                } else {
                    nodataPlaceHolder.setVisibility(View.VISIBLE);
                    myWishlistGridLayout.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.INVISIBLE);
                Log.d(TAG, "Fetched Wishlist Successfully");
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Log.d(TAG, "Wishlist Fetched Failed");
                // A network or parsing failure is shown the same way as an empty wishlist.
                progressBar.setVisibility(View.INVISIBLE);
                nodataPlaceHolder.setVisibility(View.VISIBLE);
                myWishlistGridLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void removeFromWishList(int id) {
        SharedPreferences pref = getContext().getSharedPreferences(Helpers.SHARED_PREF,
                Context.MODE_PRIVATE);
        String token = pref.getString("userToken", "loggedOut");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<StatusSchema> call = api.toggleWishListItems(token, id);

        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                // Once the fragment has left, onResume loads the list again when it comes back.
                if (isAdded()) {
                    // Reloads the whole list instead of deleting the cell locally, so the grid
                    // reflects the server's state after the toggle.
                    getMyWishlist();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                // On failure the grid is left unchanged and the course stays visible.
                Log.d(TAG, "Wishlist removed Failed");
            }
        });

    }
}
