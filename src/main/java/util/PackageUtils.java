package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Package helpers for the theme: whether an app is installed, and opening the store.
 */
public class PackageUtils
{
	/**
	 * A package counts as installed exactly when the package manager can return info for it; the 0
	 * flag asks for no extra details.
	 */
	public static boolean isInstalled(Context pContext, String packageName)
	{
		try
		{
			pContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/** Called with the application context, so the store starts in a new task. */
	public static void openMarket(Context pContext, String marketUri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
		// Without this flag, starting an activity from a non-activity context is rejected.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pContext.startActivity(intent);
	}
}
