/*
 * Drives the login screen under Robolectric. The fill helper builds the page, types a phone and
 * password into its two fields and clicks the login button. Each test then checks which activity
 * the page started and whether the page is finishing. The success case starts ParkServer and
 * clears config.userAccount first, so its final wait only passes once a value has been stored
 * there again after login.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.apphomepage.HomeFragment;
import cn.bradeno.ipark.login.LogInPage;
import cn.bradeno.ipark.utils.config;
import server.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class LogInJobTest
{
	private static LogInPage fill(String phone, String password)
	{
		// Built fresh on each call, so each test starts from an empty page with no earlier input.
		LogInPage page = Robolectric.setupActivity(LogInPage.class);
		((EditText) page.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) page.findViewById(R.id.login_password)).setText(password);
		page.findViewById(R.id.log_in_button).performClick();
		return page;
	}

	@Test
	public void logInOpensTheHomeScreen()
	{
		ParkServer.start();
		config.userAccount = null;
		LogInPage page = fill(Jobs.PHONE, Jobs.PASSWORD);
		Intent next = Jobs.started(page);
		assertEquals(DrawerFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());
		DrawerFragmentActivity home = Jobs.start(DrawerFragmentActivity.class, next);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		// the balance call goes out with the stored login and the server accepts it
		Jobs.waitFor(() -> config.userAccount != null);
	}

	@Test
	public void anEmptyFieldStays()
	{
		LogInPage page = fill(Jobs.PHONE, "");
		// With the password empty, the page starts nothing and stays open, and the prompt toast is
		// the only feedback.
		assertNull(Jobs.started(page));
		assertFalse(page.isFinishing());
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
	}
}
