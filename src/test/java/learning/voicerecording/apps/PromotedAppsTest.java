/*
 * Robolectric tests that the splash, home and exit screens each show the three promoted apps with
 * their names and icons, open a store link on tap, and lead from one to the next through their
 * action buttons. checkPromotedApps does the per-screen work, given the id of the view that takes
 * the tap on that screen. NATIVE graphics mode gives bitmaps real pixels, so a shown icon can be
 * compared with its decoded resource.
 */
package learning.voicerecording.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import learning.voicerecording.apps.SplashExit.activities.S_ExitActivity;
import learning.voicerecording.apps.SplashExit.activities.S_FirstSplashActivity;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;
import learning.voicerecording.apps.SplashExit.activities.S_SecondSplashActivity;

/** Jobs 1 to 3: the promoted-apps lists of the splash, home and exit screens, and how the screens join. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotedAppsTest {
    /**
     * Expected names and icons of rows 0 to 2, index for index.
     */
    private static final String[] NAMES = {"Example Notes", "Example Clock", "Example Puzzle"};
    private static final int[] ICONS = {R.drawable.promo_notes, R.drawable.promo_clock, R.drawable.promo_puzzle};

    /** Each row shows its name and icon; a tap opens its link, or shows the toast when nothing can. */
    private static void checkPromotedApps(Class<? extends Activity> screen, int tapped) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(NAMES[i], ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
            ImageView logo = row.itemView.findViewById(R.id.imgLogo);
            // The pixel at (24, 24) of the decoded resource is compared with the centre pixel of
            // what the row shows.
            int color = BitmapFactory.decodeResource(activity.getResources(), ICONS[i]).getPixel(24, 24);
            // The icon may arrive after layout, so this polls up to 200 times, 20 ms apart,
            // running main-looper work each round.
            for (int wait = 0; wait < 200 && pixel(logo) != color; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(color, pixel(logo));
        }
        // Row 1 is expected to open its link as a market Uri.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(tapped).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.clock"), view.getData());

        // With checkActivities on, startActivity throws for an intent that nothing can handle. So
        // row 0's tap starts nothing, and the screen shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(tapped).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    private static int pixel(ImageView logo) {
        // Returns 0 until a bitmap is set, which keeps the wait loop going.
        if (!(logo.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        BitmapDrawable drawable = (BitmapDrawable) logo.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    @Test
    public void firstSplashListsAndOpensPromotedApps() throws InterruptedException {
        // The tappable view differs by screen: cv_main here, cvApp on the home and exit screens.
        checkPromotedApps(S_FirstSplashActivity.class, R.id.cv_main);
    }

    @Test
    public void homeListsAndOpensPromotedApps() throws InterruptedException {
        checkPromotedApps(S_SecondSplashActivity.class, R.id.cvApp);
    }

    @Test
    public void exitListsAndOpensPromotedApps() throws InterruptedException {
        checkPromotedApps(S_ExitActivity.class, R.id.cvApp);
    }

    @Test
    public void buttonsJoinStartHomeMyCreationAndExit() {
        Activity first = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        first.findViewById(R.id.btn_action).performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(S_SecondSplashActivity.class.getName(), home.getComponent().getClassName());

        // Each screen is built from the intent the previous one started.
        Activity second = Robolectric.buildActivity(S_SecondSplashActivity.class, home).setup().get();
        second.findViewById(R.id.btn_action).performClick();
        assertEquals(S_MyCreationActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Back on the home screen starts the exit screen instead of finishing.
        second.onBackPressed();
        Intent exit = shadowOf(second).getNextStartedActivity();
        assertEquals(S_ExitActivity.class.getName(), exit.getComponent().getClassName());

        Activity exitScreen = Robolectric.buildActivity(S_ExitActivity.class, exit).setup().get();
        exitScreen.findViewById(R.id.btn_action).performClick();
        // finishAffinity leaves the exit screen finishing.
        assertTrue(exitScreen.isFinishing());
    }
}
