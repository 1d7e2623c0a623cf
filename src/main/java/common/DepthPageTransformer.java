/*
 * ViewPager2 calls transformPage for each attached page with its offset from the centre, in page
 * widths. A page at the centre or to its left is drawn plainly, and a page to the right is held in
 * place, faded and shrunk behind. Pages more than one width away are hidden.
 */
package common;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page turn of the image pager: the leaving page fades and shrinks behind the one coming in.
 */
public class DepthPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Every property is reset here because a page view that was once on the right would
            // otherwise keep its faded, scaled and shifted values.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setTranslationZ(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // Counteract the default slide so the page stays in place while it shrinks.
            page.setTranslationX(page.getWidth() * -position);
            // A negative Z puts this page under the one sliding in over it.
            page.setTranslationZ(-1f);
            // The scale runs from 1 at position 0 down to 0.75 at position 1. At 0.5 it is 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
