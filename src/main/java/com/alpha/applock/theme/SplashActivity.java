/*
 * A splash screen that plays a 1.25 s progress animation and then replaces itself with
 * MainActivity. onCreate starts a linear integer animator from 0 to 100. Each frame updates the
 * bar, a percent label and a status line picked by range. The activity is the animator's listener,
 * and only its end callback acts, by launching the next screen. onDestroy detaches that listener
 * before cancelling, so leaving early does not launch anything.
 */
package com.alpha.applock.theme;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alpha.applock.plugin.girl.R;

public class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener
{
	private ProgressBar progressBar;
	private TextView statusText, percentText;
	private ValueAnimator progressAnimator;

    private void startProgressAnimation()
    {

        progressBar =  findViewById(R.id.pb);
        statusText =  findViewById(R.id.tv_desc);
		percentText = findViewById(R.id.tv_percent);
        //设置最大进度
        progressBar.setMax(100);

        // Linear timing makes the value rise evenly, about 8 points per 100 ms, reaching 100 at
        // 1250 ms.
        progressAnimator = ValueAnimator.ofInt(0, 100).setDuration(1250);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    // ofInt produces boxed Integer values, so the cast unboxes directly.
                    int value = (int) animator.getAnimatedValue();

                    progressBar.setProgress(value);
					percentText.setText(value + "%");
                    // Values 0–34 show check_device, 35–64 show opt_graphics and 65–100 show
                    // loading_res; at 625 ms the value is 50, giving opt_graphics.
                    if(value < 35)
					{
						statusText.setText(R.string.check_device);
					}
					else if(value < 65)
					{
						statusText.setText(R.string.opt_graphics);
					}
					else
					{
						statusText.setText(R.string.loading_res);
					}
                }
            });
        progressAnimator.addListener(this);
        progressAnimator.start();
    }
	
	@Override
	public void onAnimationEnd(Animator animator)
	{
		// finish() removes the splash from the back stack, so Back from MainActivity does not
		// return here.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	@Override
	public void onAnimationStart(Animator animator)
	{
	}

	@Override
	public void onAnimationCancel(Animator animator)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animator)
	{
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        
		startProgressAnimation();

	}

	@Override
	protected void onDestroy()
	{
		// Leaving mid-run opens nothing.
		progressAnimator.removeListener(this);
		// Removal has to come first, because ValueAnimator.cancel() also calls onAnimationEnd on
		// any listeners still attached.
		progressAnimator.cancel();
		super.onDestroy();
	}
}
