/*
 * Serves a fixed array of wallpaper drawable ids to an AdapterView, such as the wallpaper grid.
 * The count and the items come from paths, and each item's id is its position. getView reuses
 * convertView or builds a full-width ImageView, then asks the shared ImageLoader to load the
 * drawable at that position into it.
 */
package gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import themes.emui.iphoneX.ActivityWallpaper;
import themes.emui.iphoneX.R;

/** The wallpapers, as drawable ids; the grid's item views show them through ImageLoader. */
public class ImageSource extends BaseAdapter {
    /**
     * The grid position and the full-view page both index this array, so its order decides which
     * wallpaper each position shows.
     */
    public static final int[] paths = {
            R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3,
            R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6
    };

    private final Context context;

    public ImageSource(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Only the wallpaper screen shows these views, with its displayOptions. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects any recycled view to be one this method built.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With a WRAP_CONTENT height, adjustViewBounds lets the item's height follow the
            // image's aspect ratio.
            imageView.setAdjustViewBounds(true);
        }
        ImageLoader.getInstance().displayImage("drawable://" + paths[position], imageView, ((ActivityWallpaper) context).displayOptions);
        return imageView;
    }
}
