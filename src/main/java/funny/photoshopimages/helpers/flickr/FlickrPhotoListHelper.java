package funny.photoshopimages.helpers.flickr;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "photoset" object of a flickr.photosets.getPhotos reply.
 */
public class FlickrPhotoListHelper {

    // Placeholders: the app's real API key and album id are not part of this source.
    private static final String API_KEY = "FLICKR_API_KEY";
    private static final String PHOTOSET_ID = "72157600000000000";

    @SerializedName("photo")
    private List<FlickrPhotoHelper> mPhotoList;

    /**
     * The REST endpoint is the "flickr.api.url" setting, Flickr's own by default.
     */
    public static String getAlbumApiUrl() {
        return System.getProperty("flickr.api.url", "https://api.flickr.com/services/rest/")
                + "?method=flickr.photosets.getPhotos&api_key=" + API_KEY + "&photoset_id=" + PHOTOSET_ID
                + "&extras=url_m&format=json&nojsoncallback=1";
    }

    public List<FlickrPhotoHelper> getPhotoList() {
        return mPhotoList;
    }
}
