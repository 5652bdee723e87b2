/*
 * Entry screen that places a WishlistFragment into its fragment container.
 */
package com.belratec.kbsacademy.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.kbsacademy.Fragments.WishlistFragment;
import com.belratec.kbsacademy.R;

/**
 * The launcher and dashboard: it hosts the wishlist screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new WishlistFragment())
                    .commit();
        }
    }
}
