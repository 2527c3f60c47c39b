/*
 * Shows a full-screen, four-page introduction in a ViewPager with a page indicator. The user
 * leaves for LoginGuideActivity, which also finishes this screen, by tapping the skip button,
 * pressing back, or swiping left on the last page. onPageSelected records the current page, which
 * the touch listener needs for the last-page swipe, and switches the button label on the last
 * page.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.widget.PageControl;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends BaseActivity
  implements PageControl.OnPageControlListener
{
  private PageControl pageControl;
  private LinearLayout pageControlLayout;
  private Button btn_guide_pass;
  /**
   * Index of the selected page, set in onPageSelected and read by the touch listener.
   */
  private int current;
  private float startX;
  private LayoutInflater inflater;
  private List<View> views = new ArrayList<>();
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, so the status bar is hidden.
    getWindow().setFlags(1024, 1024);
    setContentView(R.layout.activity_introduce);
    ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
    pageControlLayout = ((LinearLayout)findViewById(R.id.myPageControlView));
    inflater = LayoutInflater.from(this);
    btn_guide_pass = ((Button)findViewById(R.id.btn_guide_pass));
    View pageView1 = inflater.inflate(R.layout.introduce_item, null);
    View pageView2 = inflater.inflate(R.layout.introduce_item, null);
    View pageView3 = inflater.inflate(R.layout.introduce_item, null);
    View pageView4 = inflater.inflate(R.layout.introduce_item, null);
    
    ImageView introduce_img = (ImageView)pageView1.findViewById(R.id.introduce_img);
    introduce_img.setImageResource(R.drawable.introduce_img1);
    
    ImageView introduce_img2 = (ImageView)pageView2.findViewById(R.id.introduce_img);
    introduce_img2.setImageResource(R.drawable.introduce_img2);
    
    ImageView introduce_img3 = (ImageView)pageView3.findViewById(R.id.introduce_img);
    introduce_img3.setImageResource(R.drawable.introduce_img3);
    
    ImageView introduce_img4 = (ImageView)pageView4.findViewById(R.id.introduce_img);
    introduce_img4.setImageResource(R.drawable.introduce_img4);
    
    this.btn_guide_pass.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        IntroduceActivity.this.toLoginGuide();
      }
    });
    this.views.add(pageView1);
    this.views.add(pageView2);
    this.views.add(pageView3);
    this.views.add(pageView4);
    pager.setAdapter(new AdvAdapter());
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageSelected(int position)
      {
        IntroduceActivity.this.current = position;
        // Pages 0 to 2 show "跳过"; page 3, the last of the four, shows "进入".
        if (position < 3) {
          IntroduceActivity.this.btn_guide_pass.setText("跳过");
        } else {
          IntroduceActivity.this.btn_guide_pass.setText("进入");
        }
        IntroduceActivity.this.pageControl.moveToPosition(position);
      }
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageScrollStateChanged(int state) {}
    });
    pager.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; the down position is kept so the release can
        // measure the swipe.
        if (event.getAction() == 0)
        {
          IntroduceActivity.this.startX = event.getX();
        }
        else if (event.getAction() == 1)
        {
          // Swiping left on the last page leaves the introduction
          float swipeDistance = IntroduceActivity.this.startX - event.getX();
          // Example: a press at x=300 released at x=250 gives a distance of 50, which is more than
          // 20, so on page 3 the guide opens. Returning false lets the pager still handle the
          // touch.
          if ((IntroduceActivity.this.current == 3) && (swipeDistance > 20.0F)) {
            IntroduceActivity.this.toLoginGuide();
          }
        }
        return false;
      }
    });
    this.pageControl = new PageControl(this, 5, -1, 3);
    this.pageControl.setOnPageControlListener(this);
    this.pageControlLayout.addView(this.pageControl);
  }
  
  private void toLoginGuide()
  {
    startActivity(new Intent(this, LoginGuideActivity.class));
    finish();
  }
  
  /**
   * Serves the four views built in onCreate. Each view is its own key object, so isViewFromObject
   * can match by identity.
   */
  class AdvAdapter
    extends PagerAdapter
  {
    public AdvAdapter() {}
    
    public List<View> getViews()
    {
      return IntroduceActivity.this.views;
    }
    
    /**
     * Removes the same list entry that instantiateItem added for this position.
     */
    public void destroyItem(View container, int position, Object object)
    {
      ((ViewPager)container).removeView(IntroduceActivity.this.views.get(position));
    }
    
    public void finishUpdate(View container) {}
    
    public int getCount()
    {
      return IntroduceActivity.this.views.size();
    }
    
    public Object instantiateItem(View container, int position)
    {
      ((ViewPager)container).addView(IntroduceActivity.this.views.get(position));
      return IntroduceActivity.this.views.get(position);
    }
    
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
    
    public void restoreState(Parcelable state, ClassLoader loader) {}
    
    /**
     * Returning null means no pager state is saved, and restoreState ignores whatever it receives.
     */
    public Parcelable saveState()
    {
      return null;
    }
    
    public void startUpdate(View container) {}
  }
  
  /**
   * Key code 4 is KEYCODE_BACK; on key down it goes to the login guide and skips the default back
   * handling.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (event.getAction() == 0) {
      if (event.getKeyCode() == 4)
      {
        toLoginGuide();
        return false;
      }
    }
    return super.dispatchKeyEvent(event);
  }
  
  public void onPageControl(Object tag) {}
}
