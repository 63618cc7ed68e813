/*
 * Lets the user mark a stretch of a WAV recording with two markers on a screen-wide track and
 * saves that stretch as a new file. Every MarkerView event ends in moveTo, which clamps the pixel
 * position into startPos or endPos and shows its time. timeAt scales pixels to milliseconds by
 * durationMs over maxPos, so onCreate sets both before the first moveTo. save hands the two times
 * to cutWav and opens ShareAudioActivity on the result.
 */
package learning.voicerecording.apps.AppContent.Trimmer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import learning.voicerecording.apps.R;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;

/**
 * Cuts the part of a WAV recording between a start and an end marker into a new file in the
 * recordings folder, then opens the share screen with it.
 */
public class AudioTrimmerActivity extends AppCompatActivity implements MarkerView.MarkerListener {
    private MarkerView startMarker, endMarker;
    private TextView startText, endText;
    private String audioPath;
    private int durationMs;
    /**
     * Marker positions in pixels from the track's left edge, from 0 to maxPos.
     */
    private int startPos, endPos, maxPos;
    private float dragStartX;
    private int dragStartPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_audio_trimmer);
        audioPath = getIntent().getStringExtra("EXTRA_AUDIO_PATH");
        durationMs = getIntent().getIntExtra("AUDIO_TOTAL_DURATION", 0);
        startMarker = findViewById(R.id.marker_start);
        endMarker = findViewById(R.id.marker_end);
        startText = findViewById(R.id.txt_start);
        endText = findViewById(R.id.txt_end);
        startMarker.setListener(this);
        endMarker.setListener(this);
        // The track spans the screen's width; a marker's left edge moves from 0 to maxPos.
        maxPos = getResources().getDisplayMetrics().widthPixels - startMarker.getLayoutParams().width;
        moveTo(endMarker, maxPos);
        moveTo(startMarker, 0);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private int timeAt(int pos) {
        // Widened to long so pos times durationMs cannot overflow int: with maxPos 1000 and
        // durationMs 60000, pos 250 gives 15000 ms.
        return (int) ((long) pos * durationMs / maxPos);
    }

    /**
     * Moves a marker, kept on the track and the start kept before the end, and shows its time.
     */
    private void moveTo(MarkerView marker, int pos) {
        if (marker == startMarker) {
            // The start stays in 0 to endPos - 1, and below the end stays in startPos + 1 to
            // maxPos: with endPos 300, a request for 500 becomes 299.
            startPos = Math.max(0, Math.min(pos, endPos - 1));
            startText.setText(String.format(Locale.US, "Start: %.2f s", timeAt(startPos) / 1000f));
        } else {
            endPos = Math.min(maxPos, Math.max(pos, startPos + 1));
            endText.setText(String.format(Locale.US, "End: %.2f s", timeAt(endPos) / 1000f));
        }
        marker.setTranslationX(marker == startMarker ? startPos : endPos);
    }

    private int positionOf(MarkerView marker) {
        return marker == startMarker ? startPos : endPos;
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void startDrag(MarkerView marker, float rawX) {
        dragStartX = rawX;
        dragStartPos = positionOf(marker);
    }

    @Override
    public void drag(MarkerView marker, float rawX) {
        // Moves by the finger's total offset from the anchor: a drag begun at raw x 40 with the
        // marker at 100 asks for 155 when it reaches raw x 95.
        moveTo(marker, dragStartPos + Math.round(rawX - dragStartX));
    }

    @Override
    public void endDrag(MarkerView marker) {
    }

    @Override
    public void moveRight(MarkerView marker, int count) {
        moveTo(marker, positionOf(marker) + count);
    }

    @Override
    public void moveLeft(MarkerView marker, int count) {
        moveTo(marker, positionOf(marker) - count);
    }

    @Override
    public void onSelect(MarkerView marker) {
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onDrawn() {
    }

    private void save() {
        try {
            File file = new File(S_MyCreationActivity.getRecordingsFolder(this), "Trim_" + System.currentTimeMillis() + ".wav");
            cutWav(new File(audioPath), file, timeAt(startPos), timeAt(endPos));
            startActivity(new Intent(this, ShareAudioActivity.class).putExtra("path", file.getPath()));
        } catch (IOException e) {
            // On a read or write failure the share screen is not opened.
            Toast.makeText(this, "Cannot save the trimmed audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the whole PCM sample frames from fromMs to toMs of a WAV file into a new WAV file with
     * the same format chunk and a header that gives the sizes of the cut.
     */
    static void cutWav(File source, File target, long fromMs, long toMs) throws IOException {
        byte[] bytes;
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            bytes = new byte[(int) in.length()];
            in.readFully(bytes);
        }
        ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Chunks start at byte 12, after RIFF, its size and WAVE; the loop keeps the last fmt
        // chunk it sees before the first data chunk.
        int chunk = 12, fmt = 0;
        // Chunks after "RIFF", size, "WAVE": a four-letter id, a size, then that many bytes, padded to
        // an even length.
        while (!new String(bytes, chunk, 4, "US-ASCII").equals("data")) {
            if (new String(bytes, chunk, 4, "US-ASCII").equals("fmt ")) {
                fmt = chunk;
            }
            // A size of 17 at offset 12 puts the next chunk at 12 + 8 + 18 = 38.
            chunk += 8 + ((wav.getInt(chunk + 4) + 1) & ~1);
        }
        // The sample rate sits 12 bytes into the fmt chunk, and the frame size (block align, in
        // bytes) sits at 20.
        int fmtSize = wav.getInt(fmt + 4), sampleRate = wav.getInt(fmt + 12), frameSize = wav.getShort(fmt + 20);
        long frames = wav.getInt(chunk + 4) / frameSize;
        // Milliseconds become whole frames, capped at the data's end: at 44100 Hz, 1500 ms is
        // frame 66150.
        int from = (int) Math.min(frames, fromMs * sampleRate / 1000), to = (int) Math.min(frames, toMs * sampleRate / 1000);
        int dataSize = (to - from) * frameSize;
        // 28 header bytes: 12 for RIFF, size and WAVE, then 8 each for the fmt and data chunk
        // headers; the RIFF size below counts all but its first 8.
        ByteBuffer out = ByteBuffer.allocate(28 + fmtSize + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes("US-ASCII")).putInt(20 + fmtSize + dataSize).put("WAVE".getBytes("US-ASCII"));
        out.put(bytes, fmt, 8 + fmtSize).put("data".getBytes("US-ASCII")).putInt(dataSize);
        // The cut starts from frames into the data body, which begins 8 bytes after its chunk id.
        out.put(bytes, chunk + 8 + from * frameSize, dataSize);
        try (FileOutputStream stream = new FileOutputStream(target)) {
            stream.write(out.array());
        }
    }
}
