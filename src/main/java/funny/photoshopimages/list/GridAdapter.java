package funny.photoshopimages.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import funny.photoshopimages.R;
import funny.photoshopimages.helpers.flickr.FlickrPhotoHelper;

import java.util.List;

/**
 * Adapter over the list it is given. It holds that list by reference, and a null list makes
 * getCount() throw.
 */
public class GridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<FlickrPhotoHelper> mPhotoList;
    private LayoutInflater mInflater;

    public GridAdapter(final Context _context, final List<FlickrPhotoHelper> _photoList) {
        super();
        mContext = _context;
        mPhotoList = _photoList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public FlickrPhotoHelper getItem(final int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every item has id 0, so the click id carries no meaning and callers use the position
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View currentView = convertView;
        final PhotoHolder holder;

        // Inflates only when there is no view to recycle. Recycled views carry their PhotoHolder
        // in the tag.
        if (convertView == null) {
            currentView = mInflater.inflate(R.layout.grid_item, parent, false);
            holder = new PhotoHolder();
            holder.photoPreview = currentView.findViewById(R.id.list_item_preview);

            currentView.setTag(holder);
        } else {
            holder = (PhotoHolder) currentView.getTag();
        }

        // Get the photo for the current item
        final FlickrPhotoHelper photo = mPhotoList.get(position);

        // Get the photo Url which is what we pass to the server to actually get
        // the image and assign it to a String.
        final String currentURL = photo.getFlickrImageURL();

        // Set the image for the list item using Picasso library
        Picasso.with(mContext).load(currentURL).into(holder.photoPreview);

        return currentView;
    }

    /**
     * Inner class used as a holder to maintain reusable view references.
     */
    private static class PhotoHolder {

        ImageView photoPreview;
    }
}
