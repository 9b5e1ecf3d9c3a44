package cn.bradeno.ipark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ParkServer;

/** Test support: the server replacement, a logged-in account, and waiting for the main looper and the network. */
public final class Jobs
{
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	/** Starts the server replacement at its seed and stores the login as LogInPage does. */
	public static void login(String phone)
	{
		ParkServer.start();
		ParkServer.seed();
		RuntimeEnvironment.getApplication().getSharedPreferences("log_in", Context.MODE_PRIVATE).edit()
				.putString("Phone_Num", phone).putString("connectPwd", PASSWORD).commit();
	}

	/** Runs the main looper, clock included, until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, or null. */
	public static Intent started(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
