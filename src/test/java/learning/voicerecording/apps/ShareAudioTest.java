/*
 * Robolectric tests of ShareAudioActivity, opened the same way the trimmer's save opens it, with
 * the file's path in the "path" extra. setUp writes cut.wav into the recordings folder and
 * registers media info for it, so the screen's MediaPlayer can load it. The helpers build the
 * screen and run its pending main-looper work, read the private mediaPlayer field by reflection,
 * and tell which drawable resource an ImageView shows. The tests cover playback, sharing, leaving
 * for home, a file with no media info, both ad outcomes and the network toast.
 */
package learning.voicerecording.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import learning.voicerecording.apps.AppContent.Trimmer.ShareAudioActivity;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;
import learning.voicerecording.apps.SplashExit.activities.S_SecondSplashActivity;

/** Jobs 11 to 13: the share screen, its ads through the stand-ins and the network notice. */
@RunWith(RobolectricTestRunner.class)
public class ShareAudioTest {
    private File recording;

    @Before
    public void setUp() throws Exception {
        TrimmerTest.forgetProviderFolders();
        recording = TrimmerTest.writeWav(new File(S_MyCreationActivity.getRecordingsFolder(RuntimeEnvironment.getApplication()), "cut.wav"), 8000);
        // The value 1000 is registered for cut.wav only; other files written here get no media
        // info.
        TrimmerTest.addMediaInfo(recording.getPath(), 1000);
    }

    private static ActivityController<ShareAudioActivity> open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAudioActivity.class).putExtra("path", file.getPath());
        ActivityController<ShareAudioActivity> controller = Robolectric.buildActivity(ShareAudioActivity.class, intent).setup();
        // Runs the work the screen posted while starting before any test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ShareAudioActivity start() {
        return open(recording).get();
    }

    private static int icon(ImageView view) {
        // Gives the resource id the shown drawable was created from, so the play and pause icons
        // can be told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static MediaPlayer player(ShareAudioActivity activity) throws Exception {
        // Reflection ties these tests to the private field name mediaPlayer, so renaming that
        // field breaks them.
        java.lang.reflect.Field player = ShareAudioActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(activity);
    }

    private static boolean playing(ShareAudioActivity activity) throws Exception {
        return player(activity).isPlaying();
    }

    @Test
    public void showsTheFileAndPlaysAndPauses() throws Exception {
        ShareAudioActivity activity = start();
        assertEquals("cut.wav", ((TextView) activity.findViewById(R.id.filename)).getText().toString());
        ImageView play = activity.findViewById(R.id.musicplay);
        View disc = activity.findViewById(R.id.music);

        play.performClick();
        assertTrue(playing(activity));
        assertEquals(R.drawable.pause_button, icon(play));
        // A cancelled Animation reports Long.MIN_VALUE as its start time. So this check shows the
        // disc animation running after play, and the one below shows it stopped after pause.
        assertTrue(disc.getAnimation().getStartTime() != Long.MIN_VALUE);

        play.performClick();
        assertFalse(playing(activity));
        assertEquals(R.drawable.play_button, icon(play));
        assertEquals(Long.MIN_VALUE, disc.getAnimation().getStartTime());
    }

    @Test
    public void everyShareButtonSendsAProviderUri() {
        ShareAudioActivity activity = start();
        // All six share buttons are expected to open a chooser around an audio send of the same
        // content Uri.
        for (int id : new int[]{R.id.fb, R.id.wa, R.id.insta, R.id.twitter, R.id.more, R.id.shareit}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("audio/*", send.getType());
            assertEquals(Uri.parse("content://learning.voicerecording.apps.provider/recordings/cut.wav"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void homeStopsPlaybackAndReturnsHomeAndDestroyReleasesThePlayer() throws Exception {
        ActivityController<ShareAudioActivity> controller = open(recording);
        ShareAudioActivity activity = controller.get();
        activity.findViewById(R.id.musicplay).performClick();
        // Home is expected to stop playback, start the home screen with CLEAR_TOP and finish this
        // screen.
        activity.findViewById(R.id.icHome).performClick();
        assertFalse(playing(activity));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(S_SecondSplashActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());
        // Destroying the screen must leave its player released, in the END state.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity)).getState());
    }

    @Test
    public void unplayableFileStillOpensWithPlayDoingNothing() throws Exception {
        // No media info is registered for this file, unlike cut.wav. The screen must still open,
        // and a play tap must leave the play icon in place.
        File unplayable = TrimmerTest.writeWav(new File(recording.getParentFile(), "unplayable.wav"), 8000);
        ActivityController<ShareAudioActivity> controller = open(unplayable);
        ImageView play = controller.get().findViewById(R.id.musicplay);
        play.performClick();
        assertEquals(R.drawable.play_button, icon(play));
        // Destroying here also covers teardown when the player never loaded a file.
        controller.destroy();
    }

    @Test
    public void noFillClosesTheDialogAndHidesTheNativeCard() {
        ShareAudioActivity activity = start();
        // With no ad served, the latest dialog is the loading dialog, already closed, and the
        // native ad card is hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_native_ad).getVisibility());
    }

    @Test
    public void servedAdsShowTheInterstitialAndFillTheNativeCard() {
        // Both ad loads are served this time; the anonymous native ad returns fixed texts, a blue
        // image and a 4.5 rating.
        InterstitialAd.serveNextLoad();
        AdLoader.serveNextLoad(new UnifiedNativeAd() {
            private final NativeAd.Image image = new NativeAd.Image() {
                @Override
                public Drawable a() {
                    return new ColorDrawable(Color.BLUE);
                }
            };

            public String a() { return "Headline"; }
            public List<NativeAd.Image> b() { return Collections.singletonList(image); }
            public String c() { return "Body"; }
            public NativeAd.Image d() { return image; }
            public String e() { return "Install"; }
            public String f() { return null; }
            public Double g() { return 4.5; }
            public String h() { return null; }
            public String i() { return "Free"; }
            public VideoController j() { return new VideoController(); }
        });
        ShareAudioActivity activity = start();
        // The latest dialog is now the interstitial, not the loading dialog.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertFalse(interstitial instanceof ProgressDialog);
        // The card shows, carrying the texts the native ad returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_native_ad).getVisibility());
        assertEquals("Headline", ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) activity.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    @Test
    public void toastsWhenTheConnectionIsGone() {
        ShareAudioActivity activity = start();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With the default connected network, the broadcast shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no active network, the broadcast yields the same message that
        // S_NetworkChangeReceiver shows.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
