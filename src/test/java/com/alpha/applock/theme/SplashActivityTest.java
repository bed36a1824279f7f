/*
 * Checks SplashActivity frame by frame: the package's launch intent opens it, its progress bar and
 * status text pass three stages, and at the end it starts MainActivity and finishes. The
 * choreographer is paused with a 10 ms frame delay, so the animation moves only as step advances
 * the main looper. Destroying the splash partway through must leave MainActivity unstarted.
 */
package com.alpha.applock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.applock.plugin.girl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The start: the launcher opens the splash, which fills its bar and hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void launchFillsProgressThenOpensMain()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		// While paused, frames run only when the looper clock advances, and the 10 ms delay
		// matches each step increment.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ProgressBar bar = splash.findViewById(R.id.pb);
		TextView percent = splash.findViewById(R.id.tv_percent);
		TextView status = splash.findViewById(R.id.tv_desc);

		// Stage times add up, so the checks fall at 300, 600 and 1000 ms and completion at 1500
		// ms.
		assertStage(300, bar, percent, status, R.string.check_device);
		assertStage(300, bar, percent, status, R.string.opt_graphics);
		assertStage(400, bar, percent, status, R.string.loading_res);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		step(500);
		assertEquals(100, bar.getProgress());
		assertEquals("100%", percent.getText().toString());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingMidRunOpensNothing()
	{
		ShadowChoreographer.setPaused(true);
		ActivityController<SplashActivity> run = Robolectric.buildActivity(SplashActivity.class).setup();
		step(300);
		// Destroying at 300 ms and then running 1500 ms more passes the whole run's end, so any
		// pending hand-over would have fired.
		run.destroy();
		step(1500);
		assertEquals(null, shadowOf(run.get()).getNextStartedActivity());
	}

	private static void assertStage(int millis, ProgressBar bar, TextView percent, TextView status, int text)
	{
		step(millis);
		assertEquals(bar.getProgress() + "%", percent.getText().toString());
		assertEquals(status.getContext().getString(text), status.getText().toString());
	}

	/** Runs the animation frame by frame for that long. */
	private static void step(int millis)
	{
		// For 300 ms this runs 30 times, i going from 0 to 290.
		for (int i = 0; i < millis; i += 10)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
