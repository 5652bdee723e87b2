package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belratec.kbsacademy.Activities.MainActivity;
import com.belratec.kbsacademy.Activities.SignInActivity;
import com.belratec.kbsacademy.Models.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest extends AppTest {

    @Test
    public void signInStoresTheSession() {
        signIn(STUDENT);

        assertEquals("1", session("userValidity"));
        assertEquals("1", session("userId"));
        assertEquals("Asha", session("userFirstName"));
        assertNotEquals("null", session("userToken"));
    }

    @Test
    public void aWrongPasswordKeepsTheUserSignedOut() {
        SignInActivity activity = signIn(STUDENT, "wrong");

        await(() -> "Wrong email or password..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("null", session("userValidity"));
    }

    @Test
    public void theWishlistShowsTheCoursesAndRemovesOne() {
        signIn(STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.myCoursesGridLayout);
        await(() -> grid.getAdapter() != null);
        ListAdapter courses = grid.getAdapter();
        assertEquals(3, courses.getCount());
        assertEquals(View.GONE, main.findViewById(R.id.nodataPlaceHolder).getVisibility());

        Course removed = (Course) courses.getItem(1);
        courses.getView(1, null, grid).findViewById(R.id.removeFromWishlist).performClick();

        await(() -> grid.getAdapter() != courses);
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertNotEquals(removed.getTitle(), ((Course) grid.getAdapter().getItem(i)).getTitle());
        }
    }

    @Test
    public void anEmptyWishlistShowsThePlaceholder() {
        signIn("ravi@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> main.findViewById(R.id.nodataPlaceHolder).getVisibility() == View.VISIBLE);
        assertNull(((GridView) main.findViewById(R.id.myCoursesGridLayout)).getAdapter());
    }
}
