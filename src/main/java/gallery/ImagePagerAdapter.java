/*
 * Shows a held list of ready-made ImageViews as ViewPager pages. instantiateItem adds the view at
 * a position to the container and returns that same view as the page key. isViewFromObject matches
 * by identity, and destroyItem removes the view again. The list is stored as passed, not copied.
 */
package gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** One page for each ImageView, in the order of the list. */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<ImageView> imageViews;

    public ImagePagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    public ImageView getView(int position) {
        return imageViews.get(position);
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // A view can have only one parent, so addView throws if the pager has not yet destroyed
        // this position's page when it asks for it again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
