/*
 * A theme plugin's landing screen that passes this theme's details to the lock app package named
 * in the code. The screen has one button. Its label and description are refreshed in onResume to
 * match whether that package is installed. When it is missing, a click opens a store page read
 * from resources. When it is installed with a high enough version code, a click broadcasts the
 * theme id, name, type and video flag to the app's receiver. About 400 ms later the same values go
 * to the app's password setup screen, and this screen closes.
 */
package com.alpha.applock.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alpha.applock.plugin.girl.R;

import util.PackageUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{

	/**
	 * Set in onCreate and relabelled in onResume; onClick is registered on activeView only.
	 */
	private TextView activeView, descView;

	private String appName;

    private void openApplockSetup()
    {
        try
        {
            Intent intent = new Intent();
            // The explicit component makes only that activity receive the intent, and
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            ComponentName cn = new ComponentName("com.alpha.applock", "com.locker.app.SetupPasswordActivity");
            intent.setComponent(cn);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FromThemePlugin", true);
            intent.putExtra("ThemeId",getResources().getInteger(R.integer.theme_id));
            intent.putExtra("ThemePackageName", this.getPackageName());
            intent.putExtra("ThemeName", getString(R.string.theme_name));
            intent.putExtra("ThemeType", getResources().getInteger(R.integer.theme_type));
            // Any positive theme_video gives true, for example 1 gives true and 0 gives false; the
            // broadcast applies the same rule.
            intent.putExtra("isVideo", getResources().getInteger(R.integer.theme_video)>0);
            startActivity(intent);
        }
        catch (Exception e)
        {
            // Reached when the explicit start throws, for example if that activity cannot be
            // found. The app's launcher entry is tried instead, and any failure there is swallowed
            // so a click never crashes this screen.
            try
            {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.alpha.applock"));
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * The explicit class name limits delivery to that one receiver; its extra keys differ from the
     * ones the setup intent uses.
     */
    private void broadcastThemeActive(Context pContext)
    {
        Intent intent = new Intent();
        intent.putExtra("theme_receiver_packagename", pContext.getPackageName());
        intent.putExtra("theme_receiver_name", pContext.getString(R.string.theme_name));
        intent.putExtra("theme_receiver_id", pContext.getResources().getInteger(R.integer.theme_id));
        intent.putExtra("theme_receiver_type", pContext.getResources().getInteger(R.integer.theme_type));
        intent.putExtra("theme_receiver_is_video", pContext.getResources().getInteger(R.integer.theme_video)>0);
        intent.setAction("com.alpha.applock.theme.active");
        intent.setClassName("com.alpha.applock", "com.locker.app.receiver.ThemeActiveReceiver");
        pContext.sendBroadcast(intent);
    }    

	@Override
	public void onClick(View parView)
	{
		if (PackageUtils.isInstalled(this.getApplicationContext(), "com.alpha.applock"))
		{
            PackageManager pm = getPackageManager();
            try
            {
                // Throws if the package is gone since the isInstalled check; the catch below only
                // prints the trace, so the click then does nothing.
                PackageInfo pi = pm.getPackageInfo("com.alpha.applock", 0);
                int versionCode = pi.versionCode;
                Log.i("activeMainApp", "versionCode: "+versionCode);
                // For example, versionCode 122 only shows the toast, while 123 goes on to
                // broadcast and open setup.
                if (versionCode < 123)
                {
                    Toast.makeText(this, "You are using the applock with old version, please update !", Toast.LENGTH_LONG).show();
                }
                else
                {
                    broadcastThemeActive(this.getApplicationContext());

                    // Handler() binds to this thread's looper, here the main thread. The broadcast
                    // is sent first, and the setup screen opens 400 ms later. finish() follows
                    // startActivity in the same run.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run()
                        {
                            openApplockSetup();
                            finish();
                        }
                    }, 400);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
		else
		{
			// Not-installed path: the store address comes from resources and is logged before
			// opening.
			String market = getResources().getString(R.string.market_uri);
			Log.i("market", market);
			PackageUtils.openMarket(this.getApplicationContext(), market);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activeView = findViewById(R.id.tv_active);
		descView = findViewById(R.id.tv_desc);
		activeView.setOnClickListener(this);

		appName = getResources().getString(R.string.app_name);
		
	}  
	       

	@Override
	protected void onResume()
	{
		super.onResume();
		
		boolean applockInstalled = PackageUtils.isInstalled(this.getApplicationContext(), "com.alpha.applock");


		// Runs on every resume, so coming back from the store after installing switches the texts
		// to the active state.
		activeView.setText(applockInstalled ? R.string.active : R.string.install);
		descView.setText(applockInstalled ? R.string.desc_active : R.string.desc_install);
	}


	public void openGift(View view)
	{
		
	}
}
