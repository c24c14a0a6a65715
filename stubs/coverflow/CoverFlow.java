// Replacement for the cover-flow effect: pages away from the centre are drawn smaller, and the pages are set
// apart by the given margin.
package coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    private final float scale;

    private CoverFlow(ViewPager pager, float scale, float pagerMargin, float spaceSize) {
        this.scale = scale;
        pager.setPageMargin((int) (pagerMargin + spaceSize));
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float s = 1f - CoverFlow.this.scale * Math.min(1f, Math.abs(position));
                page.setScaleX(s);
                page.setScaleY(s);
            }
        });
    }

    public static class Builder {
        private ViewPager pager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(pager, scale, pagerMargin, spaceSize);
        }
    }
}
