/*
 * Keeps one process-wide application object through which the activities share the Config and the
 * loaded photo list. onCreate stores it in sInstance, so until the framework has created the
 * application, getInstance returns null and setConfig throws.
 */
package funny.photoshopimages;

import android.app.Application;

import funny.photoshopimages.helpers.Config;
import funny.photoshopimages.helpers.flickr.FlickrPhotoHelper;

import java.util.List;

/**
 * Holds what both activities share: the remote Config and the photos of the album.
 */
public class FotoLibraryApplication extends Application {

    private static FotoLibraryApplication sInstance;

    private Config mConfig;
    /**
     * Null until setPhotoList runs; callers get the very list object that was stored.
     */
    private List<FlickrPhotoHelper> mPhotoList;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static FotoLibraryApplication getInstance() {
        return sInstance;
    }

    public static void setConfig(final Config _config) {
        sInstance.mConfig = _config;
    }

    public Config getConfig() {
        return mConfig;
    }

    public List<FlickrPhotoHelper> getPhotoList() {
        return mPhotoList;
    }

    public void setPhotoList(final List<FlickrPhotoHelper> _photoList) {
        mPhotoList = _photoList;
    }
}
