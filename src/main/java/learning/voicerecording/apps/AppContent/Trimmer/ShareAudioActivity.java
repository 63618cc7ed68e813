/*
 * Screen that shows the audio file whose path arrives in the "path" intent extra, plays it in a
 * loop with a spinning icon, and sends it to other apps through a share chooser. onCreate starts
 * an interstitial load and a native ad load, stores the path in the static audioPath, then wires
 * the views, and setupViews, onClick and shareFile all read that path. A MediaPlayer is rebuilt on
 * each play and released on destroy, a network-change receiver is registered only while the screen
 * is resumed, and back navigation stops playback and returns to S_SecondSplashActivity.
 */
package learning.voicerecording.apps.AppContent.Trimmer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

import learning.voicerecording.apps.R;
import learning.voicerecording.apps.SplashExit.Receiver.S_NetworkChangeReceiver;
import learning.voicerecording.apps.SplashExit.activities.S_SecondSplashActivity;

public class ShareAudioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to null when the ad errors, is dismissed, or the 5-second wait runs out, so a late
     * onAdLoaded returns without showing it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Non-cancelable dialog shown while the interstitial loads; closed on load, error or after 5
     * seconds.
     */
    private ProgressDialog adProgressDialog;
    /**
     * A new instance per onResume, unregistered in onPause, so each registration has a matching
     * unregister.
     */
    private S_NetworkChangeReceiver networkReceiver;

    /**
     * Spins the music icon while audio plays; cancelled on stop or completion.
     */
    private Animation rotateAnimation;
    /**
     * Rebuilt from audioPath on each play; null when MediaPlayer.create cannot open the path.
     */
    private MediaPlayer mediaPlayer;

    LinearLayout share;
    private TextView fileNameText;
    private ImageView back, more, fb, twitter, insta, wa, moreButton, music, playButton;
    private int counter = 0;
    private Handler mainHandler = new Handler();
    Bitmap bitmap = null;
    private Uri shareUri;
    /**
     * Static, so it outlives this activity instance and is overwritten by each onCreate.
     */
    public static String audioPath;

    /**
     * Binds each asset of the loaded native ad into the inflated layout's views and hides views
     * whose asset is null, then hands the ad to the view.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        VideoController vc = nativeAd.j();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.ad_image);
        // The controller's b() result picks the media view or the image view; the unused one is
        // hidden.
        if (vc.b()) {
            unifiedNativeAdView.setMediaView(mediaView);
            mainImageView.setVisibility(ImageView.GONE);
        } else {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(MediaView.GONE);
            // The image path takes the drawable of the first entry of nativeAd.b(), so that list
            // needs at least one entry here.
            mainImageView.setImageDrawable(nativeAd.b().get(0).a());
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.c());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.e());
        // Icon and rating collapse with GONE when absent, while price and store use INVISIBLE and
        // keep their layout space.
        if (nativeAd.d() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.d().a());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.i() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.i());
        }
        if (nativeAd.h() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.h());
        }
        if (nativeAd.g() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.f() != null) {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.f());
        }
        // The advertiser view ends up hidden whether or not its text was set above.
        unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Looks up and wires the views; audioPath must already be set, since a File and a MediaPlayer
     * are built from it.
     */
    private void setupViews() {
        back = (ImageView) findViewById(R.id.icHome);
        back.setOnClickListener(this);
        more = (ImageView) findViewById(R.id.more);
        // Both fields hold the same R.id.more view; only moreButton gets the listener, which
        // routes to the R.id.more case in onClick.
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        fb = (ImageView) findViewById(R.id.fb);
        fb.setOnClickListener(this);
        twitter = (ImageView) findViewById(R.id.twitter);
        twitter.setOnClickListener(this);
        insta = (ImageView) findViewById(R.id.insta);
        insta.setOnClickListener(this);
        wa = (ImageView) findViewById(R.id.wa);
        wa.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        playButton = (ImageView) findViewById(R.id.musicplay);
        fileNameText = (TextView) findViewById(R.id.filename);
        File file = new File(audioPath);
        // Shows only the last path segment, e.g. /music/rec.mp3 shows rec.mp3.
        fileNameText.setText(file.getName());
        share = (LinearLayout) findViewById(R.id.shareit);
        share.setOnClickListener(this);

        music = (ImageView) findViewById(R.id.music);
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A stopped MediaPlayer cannot start again without being prepared, so play releases
                // it and builds a new one from audioPath. A null player means MediaPlayer.create
                // failed, and the button then does nothing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {


                    Log.e("sm", "---mediaPlayer---" + mediaPlayer);
                    mediaPlayer.stop();
                    playButton.setImageResource(R.drawable.play_button);

                    music.getAnimation().cancel();
                } else if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(ShareAudioActivity.this, Uri.parse(audioPath));
                    mediaPlayer.start();
                    // The completion listener below is attached only to the player made in
                    // setupViews; a player built here has none.
                    mediaPlayer.setLooping(true);
                    playButton.setImageResource(R.drawable.pause_button);

                    music.startAnimation(rotateAnimation);
                }
            }
        });
        // Skipped when create returned null, so only a player that opened the file gets this hook.
        if (mediaPlayer != null) mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(ShareAudioActivity.this, "done", Toast.LENGTH_SHORT).show();
                mediaPlayer.stop();
                playButton.setImageResource(R.drawable.play_button);

                music.getAnimation().cancel();
            }
        });


    }

    /**
     * Shows a blocking progress dialog, starts the interstitial load, and shows the ad as soon as
     * it loads unless the dialog already timed out.
     */
    private void loadInterstitialAd() {
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();

        Handler handler = new Handler();
        // After 5000 ms, a dialog still showing means the load timed out: it is closed and
        // interstitialAd cleared, so onAdLoaded returns early.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000);
        // Applies to the dialog already shown, so back cannot close it before load, error or
        // timeout.
        adProgressDialog.setCancelable(false);

        // Instantiate the interstitial ad
        interstitialAd = new InterstitialAd(this,
                getString(R.string.fb_interstitial));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // Clearing it means onDestroy skips destroy() for a failed ad.
                interstitialAd = null;
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                    return;
                }
                // Reached only when interstitialAd is still set (no timeout, error or dismissal)
                // and reports loaded.
                adProgressDialog.dismiss();
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver made in the most recent onResume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new S_NetworkChangeReceiver(this);
        // Listens for the platform connectivity-change broadcast only while the screen is in
        // front.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (mediaPlayer != null) {
            // Frees the current player, which is the last one built by the play button or
            // setupViews.
            mediaPlayer.release();
        }
    }

    /**
     * Requests one native ad; when it loads, the ad layout is inflated, filled by populateNativeAd
     * and put in place of whatever adContainer held. The R.id.cv_native_ad card is made visible
     * from the listener's a() callback and hidden on load failure.
     */
    public void loadNativeAd(LinearLayout adContainer) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_native));
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Inflated with no parent; it is attached by addView below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_med, null);
                populateNativeAd(unifiedNativeAd, adView);


                // Clearing first keeps only the latest ad in the container.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
                // The int argument is the numeric error code passed by the ad library.
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.icHome:
                onBackPressed();
                break;

            case R.id.fb:
                shareFile(audioPath);
                break;
            case R.id.wa:
                shareFile(audioPath);
                break;
            case R.id.insta:
                shareFile(audioPath);
                break;
            case R.id.twitter:
                shareFile(audioPath);
                break;
            case R.id.more:
                shareFile(audioPath);
                break;

            case R.id.shareit:
                shareFile(audioPath.replace("file:///", ""));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_share_audio);

        // Installs a VM policy built with nothing enabled, replacing any VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        loadInterstitialAd();
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        // audioPath must be set before setupViews, which reads it; the two ad loaders above it do
        // not use it.
        audioPath = getIntent().getStringExtra("path");
        setupViews();
    }

    /**
     * Builds a URI for path and opens a chooser with an ACTION_SEND audio intent that carries the
     * URI as its stream plus promo text.
     */
    public void shareFile(String path) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From API 23 on, the URI comes from the app's FileProvider under this authority; the
            // file must sit in a directory the provider exposes, or getUriForFile throws
            // IllegalArgumentException. Older versions get a plain file URI.
            shareUri = FileProvider.getUriForFile(ShareAudioActivity.this, "learning.voicerecording.apps.provider", new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The flag goes on the wrapped send intent, not on the chooser intent started below.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        // Stops playback before leaving; the player itself is released later in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            playButton.setImageResource(R.drawable.play_button);
        }
        // CLEAR_TOP reuses an S_SecondSplashActivity already in the back stack and clears the
        // activities above it; finish also removes this screen.
        startActivity(new Intent(getApplicationContext(), S_SecondSplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
