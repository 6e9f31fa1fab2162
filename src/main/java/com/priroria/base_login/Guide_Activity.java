/*
 * Shows a three-page swipeable introduction, with each page a stretched background image under a
 * centred foreground image taken from mData. While the user swipes, the page-change listener
 * resizes and moves the indicator's sliding image so it stretches between dots. On the last page a
 * button appears that routes to the login screen and closes this one. initView must run after the
 * views are found, because it attaches the adapter and listener to them.
 */
package com.priroria.base_login;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.socks.library.KLog;
import com.priroria.base_login.view.AnimationIndicator;
import com.priroria.commonlib.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class Guide_Activity extends BaseActivity {
    private ViewPager mViewPager;
    private TextView tv_ksty;
    private AnimationIndicator animationIndicator;

    // 每页的背景图与前景图
    private final Map<Integer, Pair<Integer, Integer>> mData = new HashMap<>();
    /**
     * Kept as a field because at positionOffset 0 neither branch assigns it, so the indicator
     * keeps the last computed margin.
     */
    private float leftMargin = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ARouter.getInstance().inject(this);

        mViewPager = findViewById(R.id.view_pager);
        tv_ksty = findViewById(R.id.tv_ksty);
        tv_ksty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same 1000 ms debounce through the inherited time and
                // lastonclickTime fields; only an accepted tap routes to login.
                time = SystemClock.uptimeMillis();
                // 两次点击按钮的时间间隔，默认为1秒
                if (time - lastonclickTime <= 1000) {
                    KLog.e("TAG", "时间未到");
                    return;
                }
                lastonclickTime = time;
                ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                finish();
            }
        });
        animationIndicator = findViewById(R.id.magic_indicator1);
        initView();
    }


    protected void initView() {
        // Clearing first makes a repeated call rebuild exactly three entries; keys 0 to 2 double
        // as page positions in the adapter.
        mData.clear();
        mData.put(0, new Pair<>(R.drawable.im_guide_1_back, R.drawable.im_guide_1_front));
        mData.put(1, new Pair<>(R.drawable.im_guide_2_back, R.drawable.im_guide_2_front));
        mData.put(2, new Pair<>(R.drawable.im_guide_3_back, R.drawable.im_guide_3_front));
        mViewPager.setAdapter(new MyDrawViewAdapter());
        // The dot count must match the adapter's getCount, and both come from mData.size().
        animationIndicator.setNumber(mData.size());//这个可以放在小圆点的view里面
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ImageView imageView = animationIndicator.getImageView();
                int width = AnimationIndicator.DOT_SIZE;
                // In the first half of a swipe the moving image shrinks from D to D/2 (D =
                // DOT_SIZE) while sliding right. At offset 0.25, width is 0.75D and leftMargin is
                // 1.75D·0.25 + position·D, about 0.44D + position·D.
                if (positionOffset > 0f && positionOffset <= 0.5) {
                    width = (int) (AnimationIndicator.DOT_SIZE * (1f - positionOffset));
                    leftMargin = (AnimationIndicator.DOT_SIZE + width) * positionOffset + position * AnimationIndicator.DOT_SIZE;

                } else if (positionOffset > 0.5 && positionOffset <= 1) {
                    // In the second half the width grows back to D. At offset 0.5 both formulas
                    // give width 0.5D and margin 0.75D + position·D, so there is no jump. At
                    // offset 1 the margin reaches (position+1)·D, the next dot.
                    width = (int) (AnimationIndicator.DOT_SIZE * positionOffset);
                    leftMargin = (2 * AnimationIndicator.DOT_SIZE - width) * positionOffset + position * AnimationIndicator.DOT_SIZE;
                }

                //导航图片宽度设置,边界处理
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                // At offset 0 width keeps its DOT_SIZE default, so a settled page shows a
                // full-size image.
                lp.width = width;
                //导航图片布局左边边距设置，边界处理
                lp.leftMargin = Math.round(leftMargin);
                imageView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                KLog.e("tag", "" + position);
                // Position 2 is the last of the three pages; the entry button shows only there and
                // is hidden again when swiping back.
                if (position == 2) {
                    tv_ksty.setVisibility(View.VISIBLE);
                } else {
                    tv_ksty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds page views on demand from mData. Each instantiated view is itself the key object, so
     * isViewFromObject compares by identity and destroyItem casts it back to View.
     */
    public class MyDrawViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals mData.size(), so positions are already in range and the modulo
            // leaves them unchanged.
            position = position % mData.size();
            Pair<Integer, Integer> drawableId = mData.get(position);
            //创建FrameLayout，往内部添加两个layout，一大一小
            //大的填满父布局，放置背景图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(drawableId.first);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(params);

            //小的放于中央，放置前景图
            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ImageView smallView = new ImageView(getApplicationContext());
            smallView.setImageResource(drawableId.second);
            smallView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            smallView.setLayoutParams(childParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout innerItemView = new FrameLayout(getApplicationContext());
            innerItemView.setLayoutParams(layoutParams);
            innerItemView.addView(view);
            innerItemView.addView(smallView);
            //实例化item布局
            container.addView(innerItemView);
            return innerItemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
