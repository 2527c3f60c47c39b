/*
 * Builds an auto-scrolling image carousel on a ViewPager, with a page indicator and a close
 * button. For two or more BannerInfo items, setImageList pads the pages with a copy of the last
 * item in front and the first at the end so swiping wraps around, and GuidePageChangeListener
 * jumps off those copies onto the real pages without animation. start runs a repeating
 * CountDownTimer that advances the shared counter what once per period, and dragging pauses that
 * advance through isContinue. Tapping a page calls JumpUtils with that item's target.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertisementBanner extends RelativeLayout implements PageControl.OnPageControlListener{
	private ViewPager imageScrollView = null;
	private LinearLayout pageControlView = null;
	private boolean isContinue = true;
	/**
	 * After setImageList runs, this holds the padded page data rather than the caller's list.
	 */
	private List<BannerInfo> list = new ArrayList<>();
	/**
	 * The current page index, shared by the timer and the page listener.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private List<View> advPics = new ArrayList<>();
	private PageControl pageControl;
	private RelativeLayout scroll_rl;
	private ImageView btn_close;//关闭
	/**
	 * Set true once the close button has hidden the banner; getVisible reports this flag.
	 */
	private boolean isShow;
    private Context     context;
    private JumpUtils   jumpUtils;

	public List<BannerInfo> getList() {
		return list;
	}

	public void setList(List<BannerInfo> list) {
		this.list = list;
	}

	public boolean getVisible(){
		return isShow;
	}

	public void setImageList(List<BannerInfo> url , Integer defImage){

		if(url.size()==0){//隐藏
			scroll_rl.setVisibility(View.GONE);
		}else
			scroll_rl.setVisibility(View.VISIBLE);

		pageControlView.removeAllViews();
		list.clear();
		list.removeAll(list);

		if(url.size()>1){

			// For items A, B and C the pages become C, A, B, C, A, so size is 5 while the
			// indicator shows 3 dots.
			list.add(url.get(url.size()-1));
			list.addAll(url);
			list.add(url.get(0));
			pageControl = new PageControl(context,url.size() ,Color.WHITE,2);
			pageControl.setOnPageControlListener(this);
			pageControlView.addView(pageControl);
			pageControlView.setVisibility(View.VISIBLE);
		}else{
			list.addAll(url);
			pageControlView.setVisibility(View.GONE);
		}

		size =  list.size();
		advPics.clear();
		advPics.removeAll(advPics);

		for (int i = 0; i < size; i++){
			final BannerInfo bannerInfo  = list.get(i);
			// Each page stacks two image views: the default image underneath and the remote image
			// over it once loaded. Both are 130 dp high and open the same link.
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			ImageView imageView_1 = new ImageView(getContext());
			imageView_1.setOnClickListener(getLinkClickListener(bannerInfo));
			ImageView imageView_2 = new ImageView(getContext());
			imageView_2.setOnClickListener(getLinkClickListener(bannerInfo));
			relativeLayout.addView(imageView_1);
			relativeLayout.addView(imageView_2);
			advPics.add(relativeLayout);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dip2px(DollApplication.getInstance(),130));
			imageView_1.setLayoutParams(layoutParams);
			imageView_2.setLayoutParams(layoutParams);

			Glide.with(DollApplication.getInstance()).load(list.get(i).getImgUrl())
					.bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(),6), 0, RoundedCornersTransformation.CornerType.ALL))
					.into(imageView_2);
			Glide.with(DollApplication.getInstance()).load(defImage)
					.bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(),6), 0, RoundedCornersTransformation.CornerType.ALL))
					.into(imageView_1);
		}

		// The adapter holds advPics itself, so on later calls refilling that list and notifying is
		// enough.
		if (adapter == null){
			adapter = new AdvAdapter(this.advPics);
			imageScrollView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}

		if(size>1){
			// Index 1 is the first real item when the list is padded.
			imageScrollView.setCurrentItem(1);
		}
	
	}

	private android.view.View.OnClickListener getLinkClickListener(final BannerInfo bannerInfo) {
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				//点击跳转
                if (jumpUtils ==null)
                    jumpUtils = new JumpUtils();
                jumpUtils.jump(bannerInfo.getTarget(),bannerInfo.getTargetId()+"",bannerInfo.getUrl(),bannerInfo.getTitle(),bannerInfo.getShareCode(),context);
			}
		};
	}

	public AdvertisementBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.advertisement_banner, this);
		scroll_rl = (RelativeLayout)findViewById(R.id.scroll_rl);
		imageScrollView = (ViewPager) findViewById(R.id.myImageScrollView);
		pageControlView = (LinearLayout) findViewById(R.id.myPageControlView);
		btn_close = (ImageView) findViewById(R.id.btn_close);
		imageScrollView.setOnPageChangeListener(new GuidePageChangeListener());
		// Up to three pages on each side of the current one stay attached.
		imageScrollView.setOffscreenPageLimit(3);

		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scroll_rl.setVisibility(GONE);
				isShow=true;
			}
		});
	}
	
	private AdvAdapter adapter ;
	
	class AdvAdapter extends PagerAdapter{  
		  
        private List<View> list;  
  
        public AdvAdapter(List<View> list)  
        {  
            this.list = list;   
        }  
        @Override  
        public int getCount() {  
            return list.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView((View) object);  
        }  
  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            container.addView(list.get(position));  
            return list.get(position);  
        }  
  
        /**
         * Reporting every page as gone makes the pager destroy and re-add all pages after
         * notifyDataSetChanged.
         */
        @Override  
        public int getItemPosition(Object object) {    
            return POSITION_NONE; //没有记忆效果
        }  
  
  
    }  

	public void addStartView(View startView){
		imageScrollView.addView(startView);
	}

	int height;
	public void setHeight(int height){
		this.height=height;

		getLayoutParams().height=height;
		imageScrollView.getLayoutParams().height=height;
	}

	public void setWidth(int width){
		getLayoutParams().width=width;
		imageScrollView.getLayoutParams().width=width;
	}

	boolean isScrolling;
	private int size;
	CountDownTimer mTimer;

	@SuppressWarnings("deprecation")
	public void stopCount(){
		try{
			if (mTimer != null){
				mTimer.cancel();
				mTimer=null;
			}
		}catch(Exception e){}
	}

	/**
	 * Each period lasts mMillisInFuture ms. onFinish advances one page and restarts the same
	 * timer, so it repeats until stopCount cancels it.
	 */
	@SuppressWarnings("deprecation")
	public void start(int mMillisInFuture){
		if (mTimer != null){
			mTimer.cancel();
			mTimer=null;
		}

		mTimer = new CountDownTimer(mMillisInFuture, 1000){
			public void onTick(long millisUntilFinished){
				// True while a period is counting down; used to restart the countdown after a
				// swipe.
				isScrolling=true;
			}

			public void onFinish(){
				isScrolling=false;
				if(isContinue){
					what.incrementAndGet();
					// The counter wraps past the end: with size 5 it goes from 4 to 5 and then
					// back to 0. onPageSelected then redirects page 0 to index 3.
					if(what.get()>size - 1) 
						what.getAndAdd(-size);
					imageScrollView.setCurrentItem(what.get());
				}
				mTimer.start();
			}
		}.start();
	}

	@Override
	public void onPageControl(Object tag) {
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener{  
        @Override  
        public void onPageScrollStateChanged(int state) {  
            // ViewPager scroll state 1 is dragging, 2 is settling and 0 is idle. Dragging stops
            // the timer from advancing. A swipe that settles mid-period restarts the countdown, so
            // the next auto-advance waits a full period.
            switch (state){  
            case 1:  
                isContinue = false;  
                break;  
            case 2:  
                isContinue = true;  
                if (isScrolling&&mTimer!=null){
					mTimer.cancel();
					mTimer.start();
				}
                break;  
            case 0:  
                isContinue = true;  
                break;  
            }  
        }    
        @Override  
        public void onPageSelected(int position) {  
			if(list.size()>1){//多添加2个view
				if(position<1){// 首位之前，跳转到末尾（N）
					// Landing on the leading copy of the last item moves, without animation, to
					// the real last item at size - 2; with 5 pages that is index 3.
					int newPosition = list.size()-2;
					imageScrollView.setCurrentItem(newPosition, false);
				} else if(position>list.size()-2){ // 末位之后，跳转到首位（1）
					// Landing on the trailing copy of the first item moves to index 1, the real
					// first item.
					imageScrollView.setCurrentItem(1, false);
				}else{
					what.getAndSet(position);
					// Real pages start at index 1 in a padded list, so the indicator position is
					// one less.
					pageControl.moveToPosition(position-1);
				}
			}else{
				what.getAndSet(position);
				pageControl.moveToPosition(position);
			}


        }
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {	
        }  
         
    }
}
