/*
 * Drives MainActivity under Robolectric against a fake lock app, each test first setting the
 * package state through installLockApp, then tapping the activate label and reading what the
 * shared shadow application recorded. Without the lock app, the tap opens the store at once; with
 * version 122 it only shows a toast; with version 123 it sends one explicit broadcast, then after
 * 400 ms starts the setup screen and finishes. If the setup screen cannot be resolved, the lock
 * app's launcher activity is started instead. The labels are re-read each time the activity
 * resumes.
 */
package com.alpha.applock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alpha.applock.plugin.girl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final String LOCK = "com.alpha.applock";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	/**
	 * Registers LOCK with the shadow package manager so install lookups succeed; the version code
	 * picks the path, 123 activating and 122 only warning.
	 */
	private void installLockApp(int versionCode)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = LOCK;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * setup() runs create, start and resume before the click, so the labels already reflect the
	 * install state; the activity is returned for the isFinishing checks.
	 */
	private MainActivity clickActive()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tv_active).performClick();
		return activity;
	}

	/**
	 * Moves the main looper clock forward and runs every task now due, which is how the delayed
	 * setup launch is released.
	 */
	private static void idle(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Keys in order: package, name, id (1), type (0), video flag (false). */
	private void assertTheme(Intent intent, String... keys)
	{
		assertEquals(app.getPackageName(), intent.getStringExtra(keys[0]));
		assertEquals(app.getString(R.string.theme_name), intent.getStringExtra(keys[1]));
		// The defaults -1 and true differ from the expected values, so an extra that is missing
		// fails instead of passing on its default.
		assertEquals(1, intent.getIntExtra(keys[2], -1));
		assertEquals(0, intent.getIntExtra(keys[3], -1));
		assertFalse(intent.getBooleanExtra(keys[4], true));
	}

	@Test
	public void labelsFollowInstallOnResume()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView active = controller.get().findViewById(R.id.tv_active);
		TextView desc = controller.get().findViewById(R.id.tv_desc);
		assertEquals(app.getString(R.string.install), active.getText().toString());
		assertEquals(app.getString(R.string.desc_install), desc.getText().toString());

		// Installing between pause and resume shows the labels are recomputed on resume, not only
		// at creation.
		controller.pause();
		installLockApp(123);
		controller.resume();
		assertEquals(app.getString(R.string.active), active.getText().toString());
		assertEquals(app.getString(R.string.desc_active), desc.getText().toString());
	}

	@Test
	public void activateBroadcastsThenOpensSetup()
	{
		installLockApp(123);
		MainActivity activity = clickActive();

		List<Intent> sent = shadowApp.getBroadcastIntents();
		// Exactly one broadcast, so a repeated send would fail here.
		assertEquals(1, sent.size());
		Intent broadcast = sent.get(0);
		assertEquals("com.alpha.applock.theme.active", broadcast.getAction());
		assertEquals(new ComponentName(LOCK, "com.locker.app.receiver.ThemeActiveReceiver"), broadcast.getComponent());
		assertTheme(broadcast, "theme_receiver_packagename", "theme_receiver_name", "theme_receiver_id", "theme_receiver_type", "theme_receiver_is_video");

		// Idling 399 ms and then 1 ms pins the launch delay to exactly 400 ms: nothing starts
		// before it, the setup screen starts at it.
		idle(399);
		assertNull(shadowApp.getNextStartedActivity());
		idle(1);
		Intent setup = shadowApp.getNextStartedActivity();
		assertEquals(new ComponentName(LOCK, "com.locker.app.SetupPasswordActivity"), setup.getComponent());
		assertTrue(setup.getBooleanExtra("FromThemePlugin", false));
		assertTheme(setup, "ThemePackageName", "ThemeName", "ThemeId", "ThemeType", "isVideo");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedSetupFallsBackToLaunchIntent() throws Exception
	{
		installLockApp(123);
		// Giving the launcher a MAIN/LAUNCHER filter makes the package's launch intent resolve to
		// it; the setup activity stays unregistered.
		ComponentName launcher = new ComponentName(LOCK, "com.locker.app.Launcher");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// With activity checks on, starting an intent that resolves nowhere throws
		// ActivityNotFoundException, so launching the setup screen fails and the fallback is used.
		shadowApp.checkActivities(true);

		clickActive();
		idle(400);
		assertEquals(launcher, shadowApp.getNextStartedActivity().getComponent());
	}

	@Test
	public void oldLockAppOnlyWarns()
	{
		installLockApp(122);
		MainActivity activity = clickActive();
		idle(400);

		assertEquals("You are using the applock with old version, please update !", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowApp.getBroadcastIntents().isEmpty());
		assertNull(shadowApp.getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void missingLockAppOpensStore()
	{
		// Nothing is installed, so the store intent is expected right after the click, with no
		// idling.
		clickActive();

		Intent store = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(app.getString(R.string.market_uri)), store.getData());
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowApp.getBroadcastIntents().isEmpty());
	}
}
