/*
 * Shows one photo at a time from the application's shared photo list, starting at the "index"
 * intent extra. The user steps forward or back with arrow buttons or horizontal swipes, and the
 * index wraps at both ends. Every step bumps a counter; when the config allows ads, some steps go
 * through a Facebook interstitial first, falling back to AppLovin on error, and the next photo
 * loads only once the ad is dismissed or fails. While a photo loads, navigation clicks and swipes
 * are detached, and Picasso's success callback reattaches them. The current photo can also be set
 * as the device wallpaper by a background task, and the app's share text can be sent through the
 * system chooser.
 */
package funny.photoshopimages.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import funny.photoshopimages.FotoLibraryApplication;
import funny.photoshopimages.R;
import funny.photoshopimages.helpers.ActivityHelper;
import funny.photoshopimages.helpers.flickr.FlickrPhotoHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Implements SwipeInterface so the SwipeDetector built in setUpView can call the direction
 * callbacks on this activity.
 */
public class PhotoActivity extends ActivityHelper implements View.OnClickListener,
        SwipeInterface {
    private ImageView image;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView middleButton;
    private LinearLayout shareLayout;
    private LinearLayout wallpaperLayout;
    private ImageButton shareButton;
    private ImageButton wallpaperButton;
    private RelativeLayout parentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    /**
     * Spinner shown at the start of each loadPicture and hidden only when Picasso reports success.
     */
    private ProgressBar loadingPhoto;

    /**
     * One detector shared by the parent, top and bottom layouts; it reports swipes back to this
     * activity.
     */
    private SwipeDetector swipe;

    /**
     * Progress dialog belonging to the wallpaper task, created in onPreExecute and dismissed in
     * onPostExecute.
     */
    private ProgressDialog loading;

    /**
     * Created once in onCreate; showPhotoAdAppLovin relies on it already existing when the
     * Facebook ad fails.
     */
    private AppLovinInterstitialAdDialog interstitialAd;

    /**
     * Taken from the application singleton; the wrap logic uses size() - 1, so it assumes the list
     * has at least one photo.
     */
    private List<FlickrPhotoHelper> pictures;
    /**
     * Position of the photo on screen, kept within 0..size()-1 by the wrap logic in the navigation
     * handlers.
     */
    protected int currentIndex = 0;
    protected int currentIdentifier = -1;

    /**
     * Navigation counter that drives ad frequency; it starts at 1, so the first step makes it 2
     * and the second step makes it 3, the first ad point.
     */
    private int count = 1;

    /**
     * Uses the remote config's placement id when it is non-empty, otherwise the bundled resource
     * id. It loads a Facebook interstitial into the inherited mInterstitialAd field.
     * photoAdListener carries the flow on to loadPicture, so callers must not load the photo
     * themselves.
     */
    protected void showPhotoAd() {
        String adID;
        if (mConfig != null && mConfig.getPhotoAdId() != null && !mConfig.getPhotoAdId().equals("")) {
            adID = mConfig.getPhotoAdId();
        } else {
            adID = getResources().getString(R.string.facebook_interstitial_photo);
        }
        mInterstitialAd = new InterstitialAd(this, adID);
        mInterstitialAd.setAdListener(photoAdListener);
        mInterstitialAd.loadAd();
    }

    protected void showPhotoAdAppLovin() {
        // Both paths end by hiding the loading overlay and loading the photo at currentIndex:
        // success after the ad is hidden, failure right away. This keeps navigation from stalling
        // on ads.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The display listener is registered before showAndRender, so adHidden, which
                // resumes photo loading, is in place when the ad closes.
                interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        loadPicture();
                    }
                });
                interstitialAd.showAndRender(appLovinAd);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                loadPicture();
            }
        });
    }

    /**
     * A load error falls through to AppLovin, a loaded ad is shown, and dismissal hides the
     * overlay and loads the pending photo.
     */
    protected InterstitialAdListener photoAdListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            showPhotoAdAppLovin();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            loadPicture();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // If the field has been cleared, the AppLovin path is used instead.
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
            } else {
                showPhotoAdAppLovin();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Read before any navigation because the navigation handlers and showPhotoAd check it; a
        // null config means no ads are shown.
        mConfig = FotoLibraryApplication.getInstance().getConfig();
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        count = 1;
        pictures = FotoLibraryApplication.getInstance().getPhotoList();
        currentIndex = getIntent().getIntExtra("index", 0);
        // Binds every view before the first loadPicture uses them, and triggers that first load
        // itself.
        setUpView();
        loadBannerAd();
    }

    /**
     * A finger moving left to right gives a negative deltaX in SwipeDetector and shows the next
     * photo; right to left shows the previous one.
     */
    @Override
    public void left2right(View v) {
        handleNextPict();
    }

    @Override
    public void right2left(View v) {
        handleBackPict();
    }

    /**
     * Vertical swipes are ignored.
     */
    @Override
    public void top2bottom(View v) {
    }

    @Override
    public void bottom2top(View v) {
    }

    /**
     * Advances with wrap-around, so with 5 photos index 4 goes to 0. The index changes before the
     * ad check, so the photo loaded after the ad is the new one. With ads on, count values 3, 9,
     * 18, 27 and so on trigger an ad, which is the 2nd, 8th and 17th navigation.
     */
    private void handleNextPict() {
        count++;
        if (currentIndex == pictures.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        if (count == 3 && mConfig != null && mConfig.isShowPhotoAd()) {
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        } else if (count % 9 == 0 && mConfig != null && mConfig.isShowPhotoAd()) {
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        } else {
            loadPicture();
        }
    }

    /**
     * Mirrors handleNextPict: index 0 wraps to the last photo. It shares the same counter, so back
     * and forward steps together decide when an ad shows.
     */
    private void handleBackPict() {
        count++;
        if (currentIndex == 0) {
            currentIndex = pictures.size() - 1;
        } else {
            currentIndex--;
        }
        if (count == 3 && mConfig != null && mConfig.isShowPhotoAd()) {
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        } else if (count % 9 == 0 && mConfig != null && mConfig.isShowPhotoAd()) {
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            showPhotoAd();
        } else {
            loadPicture();
        }
    }

    /**
     * Only the positive button starts setWallpaperTask; the negative button just cancels the
     * dialog.
     */
    private void handleWallPaper() {
        AlertDialog wallpaperDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(getString(R.string.text_pregunta_fondo))
                .setPositiveButton(getString(R.string.text_pregunta_si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                new setWallpaperTask().execute();
                            }
                        })
                .setNegativeButton(getString(R.string.text_pregunta_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).create();

        wallpaperDialog.show();
    }

    /**
     * Shares only the app's promotional text string through the system chooser, not the photo
     * itself.
     */
    private void handleShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getString(R.string.share_app_text));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Downloads the current photo on a background thread and passes the stream to
     * WallpaperManager. The Boolean result picks the success toast or the generic error toast.
     */
    private class setWallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loading.dismiss();
            Toast.makeText(PhotoActivity.this,
                    getString(result ? R.string.toast_cambiado_fondo : R.string.text_generic_error), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(PhotoActivity.this);
            loading.setTitle(getString(R.string.text_fondo));
            loading.setMessage(getString(R.string.text_guardando));
            loading.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WallpaperManager myWallpaperManager = WallpaperManager
                    .getInstance(PhotoActivity.this);

            // currentIndex is read when the background work runs, not when the dialog was
            // confirmed.
            FlickrPhotoHelper flickrPhotoHelper = pictures.get(currentIndex);
            InputStream is = null;
            try {
                URL url = new URL(flickrPhotoHelper.getFlickrImageURL());
                is = url.openStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Either URL error leaves is null; returning false shows the error toast instead of
            // passing null to setStream.
            if (is == null) {
                return false;
            }
            try {
                myWallpaperManager.setStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

    }

    /**
     * Matches on view identity. Share and wallpaper accept either their button or the surrounding
     * layout, and the middle button closes the activity.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            handleBackPict();
        } else if (v == rightButton) {
            handleNextPict();
        } else if (v == shareButton || v == shareLayout) {
            handleShare();
        } else if (v == wallpaperButton || v == wallpaperLayout) {
            handleWallPaper();
        } else if (v == middleButton) {
            handleBackPressed();
        }
    }

    private void handleBackPressed() {
        doBack();
    }

    private void setUpView() {
        swipe = new SwipeDetector(this);
        image = findViewById(R.id.category_image_view);
        leftButton = findViewById(R.id.category_left_button);
        rightButton = findViewById(R.id.category_right_button);
        middleButton = findViewById(R.id.category_middle_button);
        shareLayout = findViewById(R.id.category_share_layout);
        wallpaperLayout = findViewById(R.id.category_wallpaper_layout);
        shareButton = findViewById(R.id.category_share_button);
        wallpaperButton = findViewById(R.id.category_wallpaper_button);
        parentLayout = findViewById(R.id.category_parent_layout);
        bottomLayout = findViewById(R.id.category_bottom_layout);
        topLayout = findViewById(R.id.layoutHeader);
        loadingPhoto = findViewById(R.id.progress_bar);

        loadPicture();
    }

    /**
     * Detaches navigation listeners, shows the spinner, and loads the URL at currentIndex into the
     * image view with Picasso. Listeners and spinner are restored only in onSuccess, so a second
     * navigation cannot start mid-load.
     */
    private void loadPicture() {
        setUpListener(false);
        loadingPhoto.setVisibility(View.VISIBLE);
        String imageURL = pictures.get(currentIndex).getFlickrImageURL();
        Picasso.with(this).load(imageURL)
                .into(image, new Callback() {

                    @Override
                    public void onSuccess() {
                        setUpListener(true);
                        loadingPhoto.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * true attaches this activity as the click listener and the swipe detector as the touch
     * listener on the three layouts. false detaches the navigation buttons and the touch
     * listeners.
     */
    private void setUpListener(boolean changeState) {
        if (changeState) {
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            middleButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            wallpaperButton.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            wallpaperLayout.setOnClickListener(this);
            parentLayout.setOnTouchListener(swipe);
            bottomLayout.setOnTouchListener(swipe);
            topLayout.setOnTouchListener(swipe);
        } else {
            leftButton.setOnClickListener(null);
            rightButton.setOnClickListener(null);
            middleButton.setOnClickListener(null);
            shareButton.setOnClickListener(null);
            wallpaperButton.setOnClickListener(null);
            shareLayout.setOnClickListener(this);
            wallpaperLayout.setOnClickListener(this);
            parentLayout.setOnTouchListener(null);
            bottomLayout.setOnTouchListener(null);
            topLayout.setOnTouchListener(null);
        }
    }

    /**
     * The back key and the middle button share doBack, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        finish();
    }

}
