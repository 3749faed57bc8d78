package funny.photoshopimages.helpers;

/**
 * Remote configuration served by the config gateway. Gson fills the fields from the JSON keys of
 * the same names; a new Config, used when the gateway fails, turns every ad and the rate prompt off.
 */
public class Config {

    private boolean showSplashAd;
    private String splashAdId;
    private boolean showListAd;
    private String listAdId;
    private int listAdViews;
    private boolean showPhotoAd;
    private String photoAdId;
    private boolean showAppirater;
    private int appiraterViews;

    public boolean isShowSplashAd() {
        return showSplashAd;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public boolean isShowListAd() {
        return showListAd;
    }

    public String getListAdId() {
        return listAdId;
    }

    public int getListAdViews() {
        return listAdViews;
    }

    public boolean isShowPhotoAd() {
        return showPhotoAd;
    }

    public String getPhotoAdId() {
        return photoAdId;
    }

    public boolean isShowAppirater() {
        return showAppirater;
    }

    public int getAppiraterViews() {
        return appiraterViews;
    }
}
