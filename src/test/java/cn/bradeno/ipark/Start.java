/*
 * Starts the app as a user would and prints a text dump of each screen's visible views; it makes
 * no assertions of its own.
 */
package cn.bradeno.ipark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.login.LogInPage;
import server.ParkServer;

/**
 * The app's start in its host (the README's start command, left out of the test run):
 * the server replacement, LogInPage, a login, and the home screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run()
	{
		ParkServer.start();
		LogInPage page = Robolectric.setupActivity(LogInPage.class);
		show(page);
		((EditText) page.findViewById(R.id.login_phonenum)).setText(System.getProperty("phone", Jobs.PHONE));
		((EditText) page.findViewById(R.id.login_password)).setText(System.getProperty("password", Jobs.PASSWORD));
		// The phone and password system properties, when set, take the place of Jobs' defaults.
		page.findViewById(R.id.log_in_button).performClick();
		Intent next = Jobs.started(page);
		DrawerFragmentActivity home = Jobs.start(DrawerFragmentActivity.class, next);
		// Gives the home screen three seconds of wall-clock time to fill before it is printed.
		long end = System.currentTimeMillis() + 3000;
		Jobs.waitFor(() -> System.currentTimeMillis() > end);
		show(home);
	}

	private static void show(Activity activity)
	{
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent)
	{
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText is tested before TextView because it is one. Other views print their content
		// description, such as a map marker's title. A view with no text prints no line, but its
		// children are still walked.
		String text = view instanceof EditText ? "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]"
				: view instanceof TextView ? ((TextView) view).getText().toString()
				: view.getContentDescription() != null ? "(" + view.getContentDescription() + ")" : "";
		if (text.length() > 0)
			System.out.println(indent + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
