/*
 * Runs the start screen of a photo list: it fetches remote settings, downloads and parses a Flickr
 * photoset, then shows a grid whose items open PhotoActivity. Both outcomes of the settings
 * request store a Config, preload a Facebook interstitial and start ParseTask. ParseTask fills
 * flickrPhotos in the background, publishes the list to the application, and posts a delayed
 * message to handleMessage, which shows a first-open notice and then the enter button. The enter
 * button may show a splash ad before setPostSplashView builds the grid. mInterstitialAd, mConfig
 * and mLoadingDialog are inherited fields shared by the listeners below, and AppLovin is the
 * fallback whenever the Facebook ad is missing or fails.
 */
package funny.photoshopimages.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import funny.photoshopimages.FotoLibraryApplication;
import funny.photoshopimages.R;
import funny.photoshopimages.helpers.ActivityHelper;
import funny.photoshopimages.helpers.AppiraterHelper;
import funny.photoshopimages.helpers.Config;
import funny.photoshopimages.helpers.ConnectionHelper;
import funny.photoshopimages.helpers.PreferencesHelper;
import funny.photoshopimages.helpers.ProgressDialogHelper;
import funny.photoshopimages.helpers.flickr.FlickrPhotoHelper;
import funny.photoshopimages.helpers.flickr.FlickrPhotoListHelper;
import funny.photoshopimages.image.PhotoActivity;
import funny.photoshopimages.restclient.RequestClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GridActivity extends ActivityHelper implements AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {

    /**
     * Built in onCreate with this activity as its callback, so a message sent from ParseTask is
     * handled by handleMessage on the main thread.
     */
    protected Handler mLoadingHandler;

    protected FlickrPhotoListHelper mPhotoSet;
    /**
     * Written by parseJSON on the background thread and read by onPostExecute, setUpView and the
     * GridAdapter; it stays null if the download or the parse fails.
     */
    protected List<FlickrPhotoHelper> flickrPhotos;

    protected Animation mEnterAnimation;
    protected Button mEnterButton;
    private GridView mGridView;
    /**
     * Created once in onCreate and reused by both AppLovin paths, which only attach a new display
     * listener before each show.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Counts returns from PhotoActivity for this activity instance; onActivityResult compares it
     * with the config thresholds.
     */
    private int mViews = 0;

    /**
     * Attached by showSplashAd for the ad shown from the enter button; every path through it ends
     * in the grid being shown, either here or through the AppLovin splash fallback.
     */
    protected InterstitialAdListener splashListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            setPostSplashView();
            // Uses the config's list id when it is non-null and non-empty, otherwise the string
            // resource. The new ad has no listener; showAd attaches onBackListener when it is
            // later shown.
            String facebookAdId = mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("") ? mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(GridActivity.this, facebookAdId);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            showSplashAdAppLovin();
            // The AppLovin splash is started first so the grid still appears, and a list ad is
            // queued for later list views.
            String facebookAdId = mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("") ? mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(GridActivity.this, facebookAdId);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    };

    /**
     * Listener for the list interstitial. After a dismissal the same ad object is reloaded without
     * a listener, so a failed reload opens no ad, and the next showAd() has an ad ready.
     */
    protected InterstitialAdListener onBackListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // A failed list ad is retried in the background and AppLovin is shown in its place for
            // this view.
            Log.e("ERROR", "CODE:" + error.getErrorCode() + " - MESSAGE: " + error.getErrorMessage());
            if (mInterstitialAd != null) {
                mInterstitialAd.setAdListener(null);
                mInterstitialAd.loadAd();
            }
            showAdAppLovin();
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    };

    /**
     * Attached only by loadInterstitialAd; nulling mInterstitialAd on error makes showSplashAd
     * take its else branch and fall back to AppLovin.
     */
    protected InterstitialAdListener splashLoadListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Log.e("ERROR", "CODE:" + error.getErrorCode() + " - MESSAGE: " + error.getErrorMessage());
            mInterstitialAd = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i("facebook", "onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    };

    /**
     * With a preloaded ad, shows it under splashListener. Without one, starts loading a list ad
     * for later views and hands the splash over to AppLovin.
     */
    protected void showSplashAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(splashListener);
            mInterstitialAd.show();
        } else {
            String facebookAdId = mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("") ? mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(this, facebookAdId);
            mInterstitialAd.loadAd();
            showSplashAdAppLovin();
        }
    }

    protected void showSplashAdAppLovin() {
        // On receipt the ad is shown and the grid is revealed once it is hidden; on failure the
        // grid is revealed straight away.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {

                    @Override
                    public void adHidden(AppLovinAd hiddenAd) {
                        setPostSplashView();
                    }

                    @Override
                    public void adDisplayed(AppLovinAd displayedAd) {
                    }

                });
                interstitialAd.showAndRender(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Posted to the main thread because setPostSplashView changes views.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setPostSplashView();
                    }

                });
            }

        });
    }

    /**
     * Called from onActivityResult when the list-ad threshold is reached; it uses the Facebook ad
     * if one exists, otherwise AppLovin.
     */
    protected void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(onBackListener);
            mInterstitialAd.show();
        } else {
            showAdAppLovin();
        }
    }

    protected void showAdAppLovin() {
        // Unlike the splash version, nothing follows on hide or failure, because the grid is
        // already visible.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {

                    @Override
                    public void adHidden(AppLovinAd hiddenAd) {
                    }

                    @Override
                    public void adDisplayed(AppLovinAd displayedAd) {
                    }

                });
                interstitialAd.showAndRender(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }

        });
    }

    /**
     * Preloads the splash placement, using the same rule as the list id: the config value unless
     * it is null or empty, else the string resource.
     */
    protected void loadInterstitialAd() {
        String facebookAdId = mConfig != null && mConfig.getSplashAdId() != null && !mConfig.getSplashAdId().equals("") ? mConfig.getSplashAdId() : getResources().getString(R.string.facebook_interstitial_splash);
        mInterstitialAd = new InterstitialAd(this, facebookAdId);
        mInterstitialAd.setAdListener(splashLoadListener);
        mInterstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // We just closed the app because we rated it
        if (PreferencesHelper.getInstance(this).isOpenFromRate()) {
            PreferencesHelper.getInstance(this).setOpenFromRate(false);
            this.finish();
        } else {
            AppLovinSdk.initializeSdk(this);
            this.interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            this.mEnterButton = findViewById(R.id.enter_button);
            this.mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            this.mLoadingHandler = new Handler(this);
            // Both callbacks run the same sequence. On failure a default Config is used, so later
            // mConfig null checks pass and the photo load still starts.
            RequestClient.getApiService().getConfig(new Callback<Config>() {

                @Override
                public void success(Config config, Response response) {
                    mConfig = config;
                    FotoLibraryApplication.setConfig(mConfig);
                    // Called before ParseTask starts, so the ad can load while the photoset
                    // downloads.
                    loadInterstitialAd();
                    // Parse the response json from Flickr and load into the
                    // GridView
                    new ParseTask().execute();
                }

                @Override
                public void failure(RetrofitError error) {
                    mConfig = new Config();
                    FotoLibraryApplication.setConfig(mConfig);
                    loadInterstitialAd();
                    // Parse the response json from Flickr and load into the
                    // GridView
                    new ParseTask().execute();
                }

            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get the page wish to view. We send the index as an extra to the
        // PhotoActivity
        startActivityForResult(getPhotoIntent(position), 200);
    }

    @Override
    public void onClick(View v) {
        // Only the enter button has this activity as its click listener, set in showEnterButton.
        if (v == mEnterButton) {
            if (mConfig != null && mConfig.isShowSplashAd()) {
                showSplashAd();
            } else {
                setPostSplashView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        this.overrideTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: with appiraterViews 3 and listAdViews 2, view 2 shows an ad, view 3 shows the
        // rating prompt, and view 4 shows an ad. The rating check comes first and uses equality,
        // so it fires only at that exact count and takes that view's slot.
        mViews = mViews + 1;
        if (mConfig != null && mConfig.isShowAppirater() && mViews == mConfig.getAppiraterViews()) {
            AppiraterHelper.rateApp(this);
        } else if (mConfig != null && mConfig.isShowListAd() && (mViews % mConfig.getListAdViews()) == 0) {
            showAd();
        }
    }

    /**
     * Reached only after ParseTask found a non-empty list, so the adapter's size and get calls
     * have data.
     */
    protected void setUpView() {
        this.findViewById(R.id.splash_screen).setVisibility(View.GONE);
        this.findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
        this.mEnterButton.setVisibility(View.GONE);
        this.mGridView = this.findViewById(R.id.video_list);
        final GridAdapter adapter = new GridAdapter(this, this.flickrPhotos);
        this.mGridView.setAdapter(adapter);
        this.mGridView.setOnItemClickListener(this);
    }

    /**
     * Gets the intent to be used for sending the selected photo index to
     * the photo activity.
     *
     * @param _position Position of the photo in the photo list that was selected.
     * @return The Intent.
     */
    protected Intent getPhotoIntent(final int _position) {
        // PhotoActivity receives only the index; the list itself is shared through
        // FotoLibraryApplication.setPhotoList in onPostExecute.
        final Intent i = new Intent(this, PhotoActivity.class);
        i.putExtra("index", _position);
        return i;
    }

    /**
     * Parses the JSON data to create a new list of photos
     *
     * @param _data JSON data from the Flickr photoset endpoint
     */
    private void parseJSON(final String _data) {
        // Runs on ParseTask's background thread. A null response or the "No Connection" string
        // skips parsing, which leaves flickrPhotos null so that onPostExecute shows the error
        // dialog.
        final Gson gson = new Gson();
        if (_data != null) {
            try {
                if (!_data.equals("No Connection")) {
                    try {
                        final JSONObject jObject = new JSONObject(_data);
                        // Only the "photoset" member is mapped by Gson, and FlickrPhotoListHelper
                        // supplies the photo list.
                        this.mPhotoSet = gson.fromJson(jObject.get("photoset").toString(), FlickrPhotoListHelper.class);
                    } catch (final JSONException | JsonParseException e) {
                        // A parse failure leaves mPhotoSet as it was, which is null on a first
                        // run.
                        Log.i("JSON", "Error parsing JSON data from Flickr");
                    }
                    if (this.mPhotoSet != null) {
                        this.flickrPhotos = this.mPhotoSet.getPhotoList();
                    }
                }
            } catch (final Exception e) {
                // Any other exception dismisses the loading dialog and starts a new ParseTask,
                // whose onPreExecute opens a fresh dialog.
                e.printStackTrace();
                if (this.mLoadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                new ParseTask().execute();
            }
        }
    }

    /**
     * The listener is attached here, so the button only reacts once the photos are ready.
     */
    private void showEnterButton() {
        this.mEnterButton.setOnClickListener(this);
        this.mEnterButton.startAnimation(this.mEnterAnimation);
        this.mEnterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from every splash path: a click with no splash ad, a dismissed Facebook ad, and a
     * hidden or failed AppLovin ad.
     */
    protected void setPostSplashView() {
        setUpView();
        loadBannerAd();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismisses the loading dialog that ParseTask opened in onPreExecute.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // ParseTask sends only message 0, so the finishing branch is not reached from this class's
        // shown calls.
        if (msg.what == 200) {
            this.finish();
            this.overrideTransition();
        } else {
            // On first open the enter button appears only after the non-cancelable notice is
            // confirmed, and confirming clears the first-open flag so later launches go straight
            // to the button.
            if (PreferencesHelper.getInstance(this).isFirstOpen()) {
                final TextView message = new TextView(this);
                message.setPadding(30, 30, 30, 30);
                message.setText(R.string.cookies_mensaje);
                message.setTextSize(17);
                // Converts 2 dp to pixels for the screen density and adds it as extra line
                // spacing.
                final float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
                message.setLineSpacing(sp, 1);
                // Lets links in the message text be tapped.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(message).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesHelper.getInstance(GridActivity.this).setIsFirstOpen(false);
                        showEnterButton();
                    }

                }).create();
                dialog.show();
                // Read after show(), because the dialog creates its buttons when it is shown.
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setTextColor(Color.parseColor("#ffffff"));
                btn.setBackgroundResource(R.color.green_vine);
                btn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                btn.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                showEnterButton();
            }
        }
        // Returning false reports the message as not handled by this callback.
        return false;
    }

    /**
     * AsyncTask to get the Flickr data and then parse it for the GridView
     */
    protected class ParseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // An empty or missing list ends the activity through a dialog that can't be dismissed
            // by touching outside it.
            if (flickrPhotos == null || flickrPhotos.size() == 0) {
                mLoadingDialog.dismiss();
                final AlertDialog alertDialog = new AlertDialog.Builder(GridActivity.this).setCancelable(true).setMessage(
                        GridActivity.this.getString(R.string.text_generic_error)).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                GridActivity.this.finish();
                                GridActivity.this.overrideTransition();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                FotoLibraryApplication.getInstance().setPhotoList(flickrPhotos);
                // The list is published before the message is sent, so PhotoActivity can read it.
                // The grid appears 500 ms later, through handleMessage.
                mLoadingHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the inherited mLoadingDialog so that handleMessage, parseJSON and the error
            // branch can dismiss it.
            GridActivity.this.mLoadingDialog = ProgressDialogHelper.show(GridActivity.this, "", "");
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // The network call runs off the main thread, and the parse runs on the same background
            // thread.
            final String response = ConnectionHelper.getHttpResponse(FlickrPhotoListHelper.getAlbumApiUrl(),
                    FotoLibraryApplication.getInstance().getApplicationContext());
            parseJSON(response);
            return null;
        }

    }
}
