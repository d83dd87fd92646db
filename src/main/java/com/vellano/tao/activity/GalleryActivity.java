/*
 * Shows a full-screen, swipeable image pager without a title bar, opening at the page given by the
 * "position" extra. `GalleryAdapter` creates one `GalleryFragment` per path. Each fragment
 * receives its path through its arguments bundle and loads it into a `TouchImageView` through
 * `TileBitmapDrawable`, showing a progress bar until loading finishes. Tapping an image finishes
 * the activity, and `finish` applies a fade transition.
 */
package com.vellano.tao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.vellano.tao.view.gallery.GalleryViewPager;
import com.vellano.tao.view.gallery.TileBitmapDrawable;
import com.vellano.tao.view.gallery.TouchImageView;
import com.gogo.taojia.R;

public class GalleryActivity extends FragmentActivity {

  private String[] paths;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before `setContentView`, because window features cannot be requested after the
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.gallery_view_pager);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    // Falls back to page 0 when the intent carries no "position" extra.
    final int initialItem = getIntent().getIntExtra("position", 0);//显示默认值
    paths = new String[3];
    paths[0] = "/storage/emulated/0/nd/file/test.jpg";
    paths[1] = "/storage/emulated/0/nd/file/test.jpg";
    paths[2] = "/storage/emulated/0/nd/file/test.jpg";
    GalleryViewPager gvPager = (GalleryViewPager) findViewById(R.id.galleryViewPager);  
    gvPager.setAdapter(new GalleryAdapter(paths));
    // Keep only one page on each side in memory.
    gvPager.setOffscreenPageLimit(1);
    // Set after the adapter is attached, so the pager has pages to move to.
    gvPager.setCurrentItem(initialItem);//显示默认值
  }
  
  @Override public void finish() {
	  super.finish();
	  // Called after `super.finish()` to replace the default exit animation with a fade.
	  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * A state adapter destroys fragments that move out of range and keeps their saved state, which
   * limits how many images stay loaded.
   */
  private final class GalleryAdapter extends FragmentStatePagerAdapter {
	 String[] paths;
	  
    GalleryAdapter(String[] paths) {
      super(getSupportFragmentManager());
      this.paths = paths;
    }
    @Override
    public int getCount() {
      return paths.length;
    }
    @Override
    public Fragment getItem(int position) {
      // Builds a new fragment on each call. The path travels through the arguments bundle rather
      // than a field.
      return GalleryFragment.getInstance(paths[position]);
    }
  }

  public static final class GalleryFragment extends Fragment {
    /**
     * Arguments survive fragment recreation by the system, while constructor parameters would be
     * lost.
     */
    public static GalleryFragment getInstance(String path) {
      GalleryFragment instance = new GalleryFragment();

      Bundle params = new Bundle();
      params.putString("path", path);
      instance.setArguments(params);

      return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.gallery_view_pager_item, null);

      TouchImageView img = (TouchImageView) v.findViewById(R.id.gallery_view_pager_sample_item_image);
      String path = getArguments().getString("path");
      final ProgressBar progress = (ProgressBar) v.findViewById(R.id.gallery_view_pager_sample_item_progress);
      
      img.setOnClickListener(
    		  new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Tapping the image closes the whole gallery through the activity's fading
  				// `finish`.
  				GalleryFragment.this.getActivity().finish();
  			}
  		}  
      );
      
      // The progress bar is visible only between the start and end callbacks of the tile
      // drawable's initialization.
      TileBitmapDrawable.attachTileBitmapDrawable(
          img,
          path,
          null,
          new TileBitmapDrawable.OnInitializeListener() {
            public void onStartInitialization() {
              progress.setVisibility(View.VISIBLE);
            }

            public void onEndInitialization() {
              progress.setVisibility(View.GONE);
            }
          });
      return v;
    }
    
  }
}
