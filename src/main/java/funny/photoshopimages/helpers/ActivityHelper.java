package funny.photoshopimages.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.InterstitialAd;

import funny.photoshopimages.R;

/**
 * Base of both activities: the Config, the Facebook interstitial, the loading dialog and the
 * AppLovin banner.
 */
public class ActivityHelper extends Activity {

    protected Config mConfig;
    protected InterstitialAd mInterstitialAd;
    protected ProgressDialog mLoadingDialog;

    /**
     * Puts the banner into the screen's banner container and asks it for an ad.
     */
    protected void loadBannerAd() {
        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        ((ViewGroup) findViewById(R.id.banner_layout)).addView(adView);
        adView.loadNextAd();
    }

    protected void overrideTransition() {
        overridePendingTransition(R.anim.slide_in, 0);
    }
}
