package funny.photoshopimages.helpers.flickr;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of a Flickr photoset reply, asked for with extras=url_m.
 */
public class FlickrPhotoHelper {

    @SerializedName("url_m")
    private String mImageUrl;

    public String getFlickrImageURL() {
        return mImageUrl;
    }
}
