/*
 * Clicks through the settings, credit card and payment screens under Robolectric. Each click is
 * checked by the activity it asks to start. That activity is then started to check what it shows,
 * how its back button finishes it and which toasts feedback gives.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.apphomepage.MyPay;
import cn.bradeno.ipark.intentactivity.AboutUsActivity;
import cn.bradeno.ipark.intentactivity.FeedBackActivity;
import cn.bradeno.ipark.intentactivity.LawActivity;
import cn.bradeno.ipark.login.LogInPage;
import cn.bradeno.ipark.usersetting.CreditCardActivity;
import cn.bradeno.ipark.usersetting.SetUpActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest
{
	/**
	 * Checks that the click asked for the given activity and returns the intent so the caller can
	 * start it. An intent with no explicit component would make getComponent give null and this
	 * line throw.
	 */
	private static Intent click(Activity activity, int id, Class<?> opens)
	{
		activity.findViewById(id).performClick();
		Intent next = Jobs.started(activity);
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void settingsOpenAboutLawFeedbackAndSignOut()
	{
		SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
		AboutUsActivity about = Jobs.start(AboutUsActivity.class, click(setUp, R.id.setup_aboutus, AboutUsActivity.class));
		assertEquals("V  1.0", Jobs.text(about, R.id.edition));
		LawActivity law = Jobs.start(LawActivity.class, click(setUp, R.id.setup_law, LawActivity.class));
		law.findViewById(R.id.law_activity_imagebutton).performClick();
		assertTrue(law.isFinishing());
		// The empty form is sent first because only the latest toast is read: it must give the
		// prompt, and the filled form must give the success toast.
		FeedBackActivity feed = Jobs.start(FeedBackActivity.class, click(setUp, R.id.setup_feed, FeedBackActivity.class));
		feed.findViewById(R.id.feedback_button).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		((EditText) feed.findViewById(R.id.feedback_edittext)).setText("地图加载很快");
		feed.findViewById(R.id.feedback_button).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Sign-out goes last, as it finishes the settings screen that the earlier clicks used.
		click(setUp, R.id.setup_signout, LogInPage.class);
		assertTrue(setUp.isFinishing());
	}

	@Test
	public void creditCardAndMyPayGoBackHome()
	{
		// Both back buttons must open the home screen and finish their own activity.
		Activity card = Robolectric.setupActivity(CreditCardActivity.class);
		click(card, R.id.creditcard_imagebutton, DrawerFragmentActivity.class);
		assertTrue(card.isFinishing());
		Activity pay = Robolectric.setupActivity(MyPay.class);
		click(pay, R.id.mypay_imagebutton, DrawerFragmentActivity.class);
		assertTrue(pay.isFinishing());
	}
}
