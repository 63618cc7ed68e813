/*
 * Robolectric tests of the recordings screen and of what each row's views do. setUp writes
 * first.wav and second.wav into the recordings folder through TrimmerTest helpers and then builds
 * the activity, so the screen's sort puts first.wav in row 0 and second.wav in row 1. row fetches
 * a laid-out row or one of its views. answer clicks a button of the latest alert dialog and then
 * runs pending main-looper work, which the delete and ringtone checks need before they assert.
 */
package learning.voicerecording.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import learning.voicerecording.apps.AppContent.Trimmer.AudioTrimmerActivity;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;

/** Jobs 4 to 9 and the trim button of job 10: the recordings list and what each row does. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File first, second;
    private S_MyCreationActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TrimmerTest.forgetProviderFolders();
        File folder = S_MyCreationActivity.getRecordingsFolder(app);
        first = TrimmerTest.writeWav(new File(folder, "first.wav"), 8000);
        second = TrimmerTest.writeWav(new File(folder, "second.wav"), 16000);
        // setup() runs the activity through create, start and resume, so the list is laid out and
        // its view holders exist for row().
        activity = Robolectric.buildActivity(S_MyCreationActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_creations);
    }

    private View row(int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // An id of 0 picks the row view itself; the holder is null for a position that is not laid
        // out.
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRecordingsByNameAndPreviewsFullWidth() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first.wav", ((TextView) row(0, R.id.txtTitle)).getText().toString());
        assertEquals("second.wav", ((TextView) row(1, R.id.txtTitle)).getText().toString());
        // With two files, the empty view is hidden.
        assertEquals(View.GONE, S_MyCreationActivity.emptyView.getVisibility());

        row(0, R.id.iv_creationimage).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom dialog's image is expected to be exactly as wide as the screen.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                zoom.findViewById(R.id.iv_creationzoom).getLayoutParams().width);
    }

    @Test
    public void rowTapPlaysTheFile() {
        row(1, R.id.rel).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // Files reach other apps as content Uris under the provider authority's recordings path,
        // with a read grant.
        assertEquals("content://learning.voicerecording.apps.provider/recordings/second.wav", play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksFirstAndShowsEmptyViewAfterTheLast() {
        row(0, R.id.ic_delete).performClick();
        // Answering no keeps the file and both rows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        row(0, R.id.ic_delete).performClick();
        // Answering yes deletes the file, and the remaining row moves up to position 0; the empty
        // view appears only once the last file is gone.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals("second.wav", ((TextView) row(0, R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, S_MyCreationActivity.emptyView.getVisibility());

        row(0, R.id.ic_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, S_MyCreationActivity.emptyView.getVisibility());
    }

    @Test
    public void shareSendsAProviderUri() {
        row(1, R.id.ic_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://learning.voicerecording.apps.provider/recordings/second.wav", stream.toString());
    }

    @Test
    public void setAsRingtoneOnYesOnly() throws Exception {
        row(0, R.id.ic_set_as).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Before any yes, no default ringtone is set.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        row(0, R.id.ic_set_as).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            // The new ringtone Uri reads back the same bytes as first.wav.
            assertArrayEquals(Files.readAllBytes(first.toPath()), in.readAllBytes());
        }
        // The toast uses the file name without its extension.
        assertEquals("first is set as your default Ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimOpensTheTrimmerWithPathAndDuration() throws Exception {
        // The 2000 given here is expected back as the AUDIO_TOTAL_DURATION extra.
        TrimmerTest.addMediaInfo(second.getPath(), 2000);
        // Records every MediaPlayer created, so the one used to read the duration can be checked
        // at the end.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        row(1, R.id.ic_trim).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Intent trim = null;
        // Polls at most 200 times, 20 ms apart, running main-looper work each time, until the
        // trimmer intent has been seen and the progress dialog has closed. The first intent found
        // is kept, because getNextStartedActivity removes it.
        for (int wait = 0; wait < 200 && (trim == null || progress.isShowing()); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            trim = trim != null ? trim : shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AudioTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(second.getPath(), trim.getStringExtra("EXTRA_AUDIO_PATH"));
        assertEquals(2000, trim.getIntExtra("AUDIO_TOTAL_DURATION", 0));
        assertFalse(progress.isShowing());
        // The player used to read the duration must end released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
