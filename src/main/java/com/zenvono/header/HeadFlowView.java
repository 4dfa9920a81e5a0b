/*
 * Combines the auto-scrolling header pager and its dot indicator into one layout. Once inflated,
 * it finds both children and sizes the pager. On setAdapter it links the adapter's page callback
 * to the indicator, so the highlighted dot follows the picture on screen. The start and stop calls
 * pass straight to the pager.
 */
package com.zenvono.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvotor.gift.R;
import com.syvotor.gift.beans.FocusPictures;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.PhoneUtil;

public class HeadFlowView extends RelativeLayout {


    private ImageViewCanvasRect imageViewCanvasRect;

    public HeadFlowView(Context context) {

        super(context);
    }

    public HeadFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LogUtil.d("headerflow", "HeadFlowView  oncreate");
    }

    public HeaderFlowViewPager headerFlowViewPager;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerFlowViewPager = (HeaderFlowViewPager) this.findViewById(R.id.pager);
        // The pager spans the screen width and is 350/720 of it tall, using integer math; a
        // 1080-pixel-wide screen gives 1080 × 350 / 720 = 525 pixels.
        headerFlowViewPager.setLayoutParams(new RelativeLayout.LayoutParams(PhoneUtil.screenWidth, PhoneUtil.screenWidth * 350 / 720));
        imageViewCanvasRect = (ImageViewCanvasRect) this.findViewById(R.id.imageViewCanvasRect);

    }

    public void setAdapter(HeaderViewPagerAdapter adapter) {
        // Both children exist only after inflation from a layout holding R.id.pager; otherwise
        // this call does nothing, and the other public methods also rely on onFinishInflate having
        // run.
        if (headerFlowViewPager != null) {
            headerFlowViewPager.setAdapter(adapter);
            adapter.setOnDataChangedListener(new HeaderViewPagerAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged(FocusPictures.FocusPicture focusPicture, int size, int position) {
                    // The indicator counts dots from the right, so the index is mirrored: with 3
                    // pictures, position 0 becomes dot 2, the leftmost.
                    int p = size - position - 1;
                    HeadFlowView.this.imageViewCanvasRect.setData(p, size);
                    HeadFlowView.this.imageViewCanvasRect.invalidate();

                }
            });
            // Starting far into the adapter's huge count lets the user swipe backwards too. Set
            // the data before this call: with 3 pictures the item is 60, and 60 % 3 = 0 shows the
            // first picture.
            headerFlowViewPager.setCurrentItem(adapter.getList().size() * 20);
        }
    }

    public void setCurrentItem(int item) {
        headerFlowViewPager.setCurrentItem(item);
    }

    public void startHeadFlowView() {
        headerFlowViewPager.startAutoFlow();
    }

    public void stopHeadFlowView() {
        headerFlowViewPager.stopAutoFlow();
    }


}
