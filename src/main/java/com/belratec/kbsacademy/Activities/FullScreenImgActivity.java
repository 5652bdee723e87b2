/*
 * Displays one remote image: when created it inflates its layout and has Glide load the address
 * from the intent's "url" string extra into the layout's ImageView.
 */
package com.belratec.kbsacademy.Activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.belratec.kbsacademy.R;

/**
 * Shows the image of the "url" extra full screen, zoomable.
 */
public class FullScreenImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_img);
        ImageView iv = findViewById(R.id.iv);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(iv);
    }
}
