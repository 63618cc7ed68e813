/*
 * Opens AudioTrimmerActivity under Robolectric on a generated one-second WAV of 8000 frames at 8
 * kHz and checks how its start and end MarkerViews move under touch drags and D-pad keys. Each
 * marker's translation runs from 0 to max and maps to milliseconds as translation * 1000 / max in
 * integer arithmetic, which is how the label and cut expectations are computed. The save test
 * compares the written file byte for byte with wav(from, to), so both the copied frames and the
 * rewritten header must match. The static helpers build WAV bytes, register decoder info with
 * ShadowMediaPlayer and clear FileProvider's folder cache.
 */
package learning.voicerecording.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import learning.voicerecording.apps.AppContent.Trimmer.AudioTrimmerActivity;
import learning.voicerecording.apps.AppContent.Trimmer.MarkerView;
import learning.voicerecording.apps.AppContent.Trimmer.ShareAudioActivity;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;

/** Job 10: the trimmer's markers and its cut of a WAV recording. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {
    private AudioTrimmerActivity activity;
    private MarkerView start, end;
    /**
     * Set in setUp to the parent's width minus a marker's width, which is the largest translation
     * a marker reaches.
     */
    private int max;

    /** A 16-bit mono 8 kHz PCM WAV whose sample n has the value n, for n from first to last - 1. */
    static byte[] wav(int first, int last) {
        // The header takes 44 bytes and each sample takes 2. For example, wav(0, 8000) is 16044
        // bytes long.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * (last - first)).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field, which is 36 bytes plus the data.
        // The fmt chunk says PCM (1), one channel, 8000 Hz, a byte rate of 16000 (8000 * 2), a
        // block align of 2 and 16 bits.
        wav.put("RIFF".getBytes()).putInt(36 + 2 * (last - first)).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * (last - first));
        for (int n = first; n < last; n++) {
            // The cast keeps only the low 16 bits, so values above 32767 would wrap. The counts
            // used here stay below that.
            wav.putShort((short) n);
        }
        return wav.array();
    }

    static File writeWav(File file, int frames) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav(0, frames));
        }
        return file;
    }

    /** What the phone's decoder would report for the file at path. */
    static void addMediaInfo(String path, int durationMs) {
        // The second MediaInfo argument is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** FileProvider caches each authority's folders, and Robolectric gives every test new ones. */
    static void forgetProviderFolders() throws ReflectiveOperationException {
        // This reaches the private static sCache map by reflection. Clearing it makes FileProvider
        // read the folders of the current test again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws IOException {
        // 8000 frames at 8 kHz last one second, which matches the 1000 ms passed as
        // AUDIO_TOTAL_DURATION.
        File recording = writeWav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav"), 8000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimmerActivity.class)
                .putExtra("EXTRA_AUDIO_PATH", recording.getPath()).putExtra("AUDIO_TOTAL_DURATION", 1000);
        // setup() takes the activity through creation to visible, so the views are laid out and
        // the widths that max needs are known.
        activity = Robolectric.buildActivity(AudioTrimmerActivity.class, intent).setup().get();
        start = activity.findViewById(R.id.marker_start);
        end = activity.findViewById(R.id.marker_end);
        max = ((View) start.getParent()).getWidth() - start.getWidth();
    }

    /**
     * All three events share one time and y. The assertions expect the marker to move by toX -
     * fromX, clamped to the track.
     */
    private static void drag(MarkerView marker, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dragAndDpadMoveTheMarkersAndTheirTimes() {
        assertEquals("End: 1.00 s", label(R.id.txt_end));
        drag(start, 10, 10 + max / 4f);
        // Worked example: if max were 800, a drag of 200 gives translation 200, which is 200 *
        // 1000 / 800 = 250 ms, shown as "Start: 0.25 s".
        assertEquals(max / 4, (int) start.getTranslationX());
        assertEquals(String.format(Locale.US, "Start: %.2f s", (max / 4) * 1000 / max / 1000f), label(R.id.txt_start));

        // Six presses of a held key: five steps of 1, then one of 2.
        for (int press = 0; press < 6; press++) {
            end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        // Five steps of 1 and one of 2 leave the end marker at max - 7. The key-up ends the held
        // run, so the next single right press steps by just 1, to max - 6.
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(max - 7, (int) end.getTranslationX());
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(max - 6, (int) end.getTranslationX());
        assertEquals(String.format(Locale.US, "End: %.2f s", (max - 6) * 1000 / max / 1000f), label(R.id.txt_end));
    }

    @Test
    public void markersStayOnTheTrackAndInOrder() {
        // The start marker stops at 0 instead of going past the left edge.
        drag(start, 100, -500);
        assertEquals(0, (int) start.getTranslationX());
        drag(end, 100, 5000);
        assertEquals(max, (int) end.getTranslationX());
        // The end marker cannot reach or pass the start marker at 0, so it stops one pixel to the
        // right of it.
        drag(end, 300, -500);
        assertEquals(1, (int) end.getTranslationX());
        // With the end marker at 1, the start marker has no room to move right and stays at 0.
        drag(start, 0, 300);
        assertEquals(0, (int) start.getTranslationX());
    }

    @Test
    public void saveCutsTheChosenFramesIntoANewWavAndSharesIt() throws IOException {
        drag(start, 0, max / 4f);
        drag(end, 0, -max / 2f);
        // Saving starts ShareAudioActivity, with the cut file's path in the "path" extra.
        activity.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAudioActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(S_MyCreationActivity.getRecordingsFolder(activity), saved.getParentFile());
        // Milliseconds times 8 gives frames at 8 kHz. If max were 800, from = 200 * 1000 / 800 * 8
        // = 2000 and to = 400 * 1000 / 800 * 8 = 4000. Because sample n holds the value n, the
        // saved file must hold exactly samples 2000 to 3999.
        int from = (max / 4) * 1000 / max * 8, to = (max - max / 2) * 1000 / max * 8;
        assertArrayEquals(wav(from, to), Files.readAllBytes(saved.toPath()));
    }
}
