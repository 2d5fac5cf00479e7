/*
 * Shows a swipeable series of full-screen tip images whose drawable resource ids come in the
 * TIP_IMAGE_LIST intent extra. onCreate builds a custom action bar with one dot per image and a
 * close area. It then attaches a ViewPager whose adapter inflates one page per id. The page-change
 * listener moves the highlighted dot to the selected page and shows the close area only on the
 * last page; clicking the close area finishes the activity. An absent or empty list finishes the
 * activity before anything is built.
 */
package com.zenvetia.worldpenscan.utility;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvetia.worldpenscan.R;

import java.util.ArrayList;

public class TipActivityV110 extends Activity {

    // Debug 用
    private static final String TAG = "TipActivityV110";
    private static final boolean DEBUG = false;
    private static void log(String msg) { if(DEBUG) Log.d(TAG, msg); }



    private ActionBar    mActionBar;
    /**
     * Holds the indicator dots, not the pages. Its size equals the number of images, and the
     * listener relies on that to find the last page.
     */
    private ArrayList<View> mTipViewList;
    /**
     * Drawable resource ids, one per page, in display order.
     */
    private ArrayList<Integer> mTipImageList;
    /**
     * Close area in the action bar; hidden until the last page is selected.
     */
    private LinearLayout mDownLL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_main);



        //====================取得傳入的圖片列表====================
        mTipImageList = this.getIntent().getIntegerArrayListExtra("TIP_IMAGE_LIST");
        if(mTipImageList == null || mTipImageList.size() == 0) {
            // The return after finish() keeps the rest of onCreate from building views for an
            // empty list.
            finish();
            return;
        }
        //====================初始化、在actionbar加入提示視窗頁面的指示點====================
        mTipViewList = new ArrayList<>();
        // Fills mTipViewList and mDownLL before the pager and its listener are set up, because the
        // listener reads both.
        setActionbar();

        //====================設置提示視窗頁面====================
        final ViewPager pager = (ViewPager) findViewById(R.id.tip_main_frame);
        pager.setAdapter(new GuidePageAdapter(mTipImageList));
        pager.setOnPageChangeListener(new GuidePageChangeListener());



    }

    /**
     * Inflates the action bar layout, adds a dot per image with the first one focused, and wires
     * the close area. It then installs the layout as the custom action bar view. If there is no
     * action bar, the dots are still created and tracked but never shown.
     */
    private void setActionbar() {
        mActionBar = getActionBar();
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tip_actionbar_layout, null);


        ViewGroup indicator = (ViewGroup) layout.findViewById(R.id.tip_main_indicator);

        // ====================根據提示視窗頁面的多寡，動態增加指示點====================
        for (int i = 0; i < mTipImageList.size(); i++)
        {
            ImageView imageView = new ImageView(this);
            // LayoutParams sizes are in pixels, so each dot is 20 by 20 pixels whatever the screen
            // density.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(0,0,0,0);

            if(i==0) {//初次進入時預設指向第一頁
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            }
            else {
                imageView.setBackgroundResource(R.drawable.page_indicator);
            }

            mTipViewList.add(imageView);
            indicator.addView(imageView);
        }


        mDownLL = (LinearLayout) layout.findViewById(R.id.linearlayout_tip_down);
        mDownLL.setVisibility(View.GONE);
        mDownLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivityV110.this.finish();
            }
        });

        if (mActionBar != null)
        {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(layout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT) );
            mActionBar.setIcon(new ColorDrawable(0));//icon背景顏色設為透明
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();//釋放記憶體資源
    }


    class GuidePageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * With four images, index 3 shows the close area and indexes 0 to 2 hide it; only the dot
         * at index is drawn focused.
         */
        @Override
        public void onPageSelected(int index)
        {
            // Show the close button only on the last page
            if(index == mTipViewList.size()-1){
                mDownLL.setVisibility(View.VISIBLE);
            }else{
                mDownLL.setVisibility(View.GONE);
            }

            //====================根據點選的ViewPage改變指示點圖示====================
            for (int i = 0; i < mTipViewList.size(); i++)
            {
                if (index == i)
                {
                    //被點選則呈現指向圖示
                    ((View) mTipViewList.get(i)).setBackgroundResource
                            (R.drawable.page_indicator_focused);
                }
                else
                {
                    ((View) mTipViewList.get(i)).setBackgroundResource
                            (R.drawable.page_indicator);
                }
            }
        }
    }

    /**
     * Inflates page views when the pager asks for them and keeps each one by position, so
     * destroyItem can remove the exact view it added.
     */
    class GuidePageAdapter extends PagerAdapter {

        private ArrayList<Integer> mImageList;
        private ArrayList<View> mViewList;


        /**初始化提示視窗頁面*/
        public GuidePageAdapter(ArrayList<Integer> imageList) {
            mImageList = imageList;
            mViewList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, because instantiateItem returns the view it
            // added.
            return arg0 == arg1;
        }


        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // Removes the view stored for this position, which is the same view as the object
            // argument.
            arg0.removeView(mViewList.get(arg1));
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {

            //====================取得提示視窗頁面====================
            View view = TipActivityV110.this.getLayoutInflater().inflate(R.layout.tip_page, null);
            final ImageView tipPage = (ImageView) view.findViewById(R.id.tip_page_image);
            // Reads the outer mTipImageList, which is the same list passed to the constructor as
            // mImageList.
            tipPage.setBackgroundResource(mTipImageList.get(arg1));

            // Pads the list with nulls so set() at this position stays in range; for example,
            // asking for position 2 first grows an empty list to size 3.
            while (mViewList.size() <= arg1) {
                mViewList.add(null);
            }
            mViewList.set(arg1, view);

            // ---回傳ViewPage
            arg0.addView(view);
            return view;
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so pages are rebuilt from the image list after the activity is
            // recreated.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {

        }
    }
}
