/*
 * Checks MainActivity started with nobody signed in: the wishlist fragment fills
 * fragment_container, the wishlist view stays hidden, and a single SignInActivity launch is queued
 * during setup and is not queued again after the screen is paused and resumed.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belratec.kbsacademy.Activities.MainActivity;
import com.belratec.kbsacademy.Activities.SignInActivity;
import com.belratec.kbsacademy.Fragments.WishlistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheWishlistAndSendsASignedOutUserToSignIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WishlistFragment);
        assertEquals(View.GONE, main.findViewById(R.id.myWishlistView).getVisibility());
        // getNextStartedActivity takes the intent off the queue, so the null check on the next
        // line proves that setup started sign-in only once.
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Backing out of sign-in returns to the wishlist, which does not open sign-in again.
        controller.pause().resume();
        // An empty queue after resume shows that the sign-in launch comes from setup and not from
        // every resume.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
