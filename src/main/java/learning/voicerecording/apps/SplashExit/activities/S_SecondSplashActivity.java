/*
 * Builds the home screen on the shared promoted-apps layout; its button opens the recordings list.
 */
package learning.voicerecording.apps.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.listing.SecondSplashAdapter;
import model.ListItem;

/**
 * The home screen: the promoted apps and a My Creation button. Back opens the exit screen.
 */
public class S_SecondSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S_FirstSplashActivity.showPromotedApps(this, new SecondSplashAdapter(this, ListItem.readPromotedApps(this)), "My Creation")
                .setOnClickListener(v -> startActivity(new Intent(this, S_MyCreationActivity.class)));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; the exit screen opens on top
        // of it.
        startActivity(new Intent(this, S_ExitActivity.class));
    }
}
