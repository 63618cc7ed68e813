/*
 * Lists every entry of the recordings folder, sorted by path, through CreationAdapter, and shows
 * emptyView only when the folder holds nothing. getRecordingsFolder builds the folder's path both
 * for this screen and for the trimmer's saves.
 */
package learning.voicerecording.apps.SplashExit.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.listing.CreationAdapter;
import learning.voicerecording.apps.R;

/**
 * Lists the recordings folder through CreationAdapter; emptyView shows when it holds none.
 */
public class S_MyCreationActivity extends AppCompatActivity {
    /**
     * Static, so it holds the view of the most recently created instance and can be read from
     * outside the activity.
     */
    public static View emptyView;

    /**
     * The one recordings folder, which the trimmer saves into; res/xml/provider_paths.xml shares it.
     */
    public static File getRecordingsFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Recordings");
        // Creates the folder when needed; the result is ignored and the folder is returned either
        // way.
        folder.mkdirs();
        return folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_my_creation);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : getRecordingsFolder(this).listFiles()) {
            paths.add(file.getPath());
        }
        // All paths share the folder prefix, so this orders by file name, case-sensitively:
        // first.wav comes before second.wav.
        Collections.sort(paths);
        emptyView = findViewById(R.id.txt_empty);
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.rv_creations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CreationAdapter(this, paths));
    }
}
