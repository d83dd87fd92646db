/*
 * Runs a transparent, title-less overlay in which two labels fly out from the exit button toward
 * the upper left and upper right, each opening a type chooser when tapped. onCreate builds all the
 * animators up front. The fly-out sets start at once and write the label text only when they end.
 * The collapse sets are kept in final locals for the exit button to start later. A tap on a label
 * plays a short enlarge, and only when that ends does the activity start the chooser, play a sound
 * on a background thread and finish. The three goto methods close through the overridden finish,
 * which swaps in a fade transition.
 */
package com.vellano.tao.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.gogo.taojia.R;

@SuppressLint("NewApi")
public class AddActivity extends Activity {

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置系统无标题
		setTheme(R.style.Transparent2);
		// The no-title feature and the theme are applied before setContentView because Android
		// rejects window features requested after content is set.
		setContentView(R.layout.activity_add);
        Intent intent = this.getIntent();  
        final View add_exit = findViewById(R.id.add_exit);
        if(intent != null){  
        	// 退出按钮的内边距由启动方传入
        	int b = intent.getIntExtra("bottom", 0);
        	add_exit.setPadding(b, b, b, b); 
        }  
		// The exit button spins in with a linear interpolator so its rotation speed stays
		// constant; the out animation is loaded now but started only from the exit tap.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.add_exit_rorate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		add_exit.startAnimation(operatingAnim);
		final Animation operatingAnimOut = AnimationUtils.loadAnimation(this,
				R.anim.add_exit_rorate_out);
		operatingAnimOut.setInterpolator(lin);

		// Both labels start empty so no text shows while they travel; each gets its string only
		// when its fly-out ends.
		final TextView add_say = (TextView) this.findViewById(R.id.add_say);
		add_say.setText("");
	    final TextView add_buy = (TextView) this.findViewById(R.id.add_buy);
		add_buy.setText("");

		// Offsets are fractions of the screen in pixels: on a 1080 by 1920 display dyX is 1080/5 =
		// 216 and dyY is 1920/3 = 640, so add_say ends 216 px left and 640 px up, and add_buy 216
		// px right and 640 px up.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int dyX = wm.getDefaultDisplay().getWidth() / 5;
		int dyY = wm.getDefaultDisplay().getHeight() / 3;
		
		// 抖音动画
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(add_say, "translationY",
				0.f, -dyY);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(add_say, "translationX",
				0.f, -dyX);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(add_say,
				"rotation", 0.0f, 360f);
		set.playTogether(animator, animator2);
		set.setDuration(350);
		set.start();
		// The end listener is attached after start() yet still fires, because the 350 ms set ends
		// on a later frame of the UI thread.
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
					add_say.setText(R.string.title_dy);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
		//收回动画
		final AnimatorSet setOut = new AnimatorSet();
		ObjectAnimator animatorOut1 = ObjectAnimator.ofFloat(add_say, "translationY",
				-dyY,
				-dyY/4);
		ObjectAnimator animatorOut2 = ObjectAnimator.ofFloat(add_say, "translationX",
				-dyX,
				-dyX/4);
		setOut.playTogether(animatorOut1,animatorOut2);
		setOut.setDuration(250);
		
		// 晒单动画
		AnimatorSet set2 = new AnimatorSet();
		ObjectAnimator animator21 = ObjectAnimator.ofFloat(add_buy, "translationY", 0.f,
				-dyY);
		ObjectAnimator animator22 = ObjectAnimator.ofFloat(add_buy, "translationX", 0.f,
				dyX);
		ObjectAnimator animator23 = ObjectAnimator.ofFloat(add_buy, "rotation", 0.0f,
				3600f);
		set2.playTogether(animator21, animator22);
		set2.setDuration(350);
		set2.start();
		set2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
					add_buy.setText(R.string.title_good);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
		
		//收回动画
		final AnimatorSet setOut2 = new AnimatorSet();
		ObjectAnimator animatorOut21 = ObjectAnimator.ofFloat(add_buy, "translationY",
				-dyY,
				-dyY/4);
		ObjectAnimator animatorOut22 = ObjectAnimator.ofFloat(add_buy, "translationX",
				dyX,
				dyX/4);
		setOut2.playTogether(animatorOut21,animatorOut22);
		setOut2.setDuration(250);
		// A tap first scales the label to 1.2 times over 100 ms, and navigation waits for that
		// scale to end so the enlarge is seen before the screen closes.
		add_say.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator animator = ObjectAnimator.ofFloat(arg0, "scaleX",
						1.0f, 1.2f);
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(arg0, "scaleY",
						1.0f, 1.2f);
				set.playTogether(animator, animator2);
				set.setDuration(100);
				set.start();
				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
							gotoAddDy();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
					}
				});
			}
		});
		
		// Same tap handling as add_say, but the end of the enlarge leads to gotoAddBuy.
		add_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator animator = ObjectAnimator.ofFloat(arg0, "scaleX",
						1.0f, 1.2f);
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(arg0, "scaleY",
						1.0f, 1.2f);
				set.playTogether(animator, animator2);
				set.setDuration(100);
				set.start();
				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
							gotoAddBuy();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
					}
				});
			}
		});

		add_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap replaces the first tap's end listener, so the exit runs once.
				setOut2.removeAllListeners();
				// Texts are cleared before collapsing so the labels travel back blank, as they
				// flew out.
				add_buy.setText("");
				add_say.setText("");
				// Both collapse sets last 250 ms, but only setOut2 carries the listener that
				// exits, so the activity closes when add_buy finishes collapsing.
				setOut.start();
				setOut2.start();
				add_exit.startAnimation(operatingAnimOut);
				setOut2.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						gotoExit();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
					}
				});
			}
		});
	}

	/**
	 * The sound plays on its own thread and releases its player on completion, so finish() runs at
	 * once without waiting for playback.
	 */
	private void gotoExit() {
		new Thread(){
			public void run(){
				MediaPlayer mp = MediaPlayer.create(AddActivity.this,R.raw.bloom); 
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		}.start();
		this.finish();
	}

	/**
	 * Opens the chooser with isAddGood true; gotoAddDy differs only in passing false, so the
	 * tapped label decides which kind of item is added. Both pass new as true.
	 */
	private void gotoAddBuy() {
		Intent intent = new Intent(AddActivity.this, ChooseTypeActivity.class);
		intent.putExtra("isAddGood", true);
		intent.putExtra("new", true);
		startActivity(intent);
		
		new Thread(){
			public void run(){
				MediaPlayer mp = MediaPlayer.create(AddActivity.this,R.raw.selected); 
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		}.start();
		
		this.finish();
	}

	private void gotoAddDy() {
		Intent intent = new Intent(AddActivity.this, ChooseTypeActivity.class);
		intent.putExtra("isAddGood", false);
		intent.putExtra("new", true);
		startActivity(intent);
		
		new Thread(){
			public void run(){
				MediaPlayer mp = MediaPlayer.create(AddActivity.this,R.raw.selected); 
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		}.start();
		
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
