/*
 * Opens the app with the promoted apps and also holds showPromotedApps, which the home and exit
 * screens call to lay out the same list and get the action button. Each screen passes its own
 * adapter and label and attaches its own click listener to the returned button. Here the button
 * opens S_SecondSplashActivity.
 */
package learning.voicerecording.apps.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.FirstSplashAdapter;
import learning.voicerecording.apps.R;
import model.ListItem;

/**
 * The launcher screen: the promoted apps and a Start button that opens the home screen.
 */
public class S_FirstSplashActivity extends AppCompatActivity {

    /**
     * Shows the promoted-apps screen layout, shared by the splash, home and exit screens, with the
     * given adapter; returns its button, labelled.
     */
    static Button showPromotedApps(AppCompatActivity activity, RecyclerView.Adapter adapter, String label) {
        // This must come first, because the lookups below search this layout and would return null
        // before it is set.
        activity.setContentView(R.layout.s_activity_splash);
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        Button button = activity.findViewById(R.id.btn_action);
        button.setText(label);
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPromotedApps(this, new FirstSplashAdapter(this, ListItem.readPromotedApps(this)), "Start")
                .setOnClickListener(v -> startActivity(new Intent(this, S_SecondSplashActivity.class)));
    }
}
