/*
 * Builds the exit screen on the shared promoted-apps layout with ExitListAdapter; its button calls
 * finishAffinity, which finishes this activity and those below it in the task that share its
 * affinity.
 */
package learning.voicerecording.apps.SplashExit.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.listing.ExitListAdapter;
import model.ListItem;

/**
 * The exit screen: the promoted apps and an Exit button that closes the app.
 */
public class S_ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S_FirstSplashActivity.showPromotedApps(this, new ExitListAdapter(this, ListItem.readPromotedApps(this)), "Exit")
                .setOnClickListener(v -> finishAffinity());
    }
}
