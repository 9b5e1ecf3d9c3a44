/*
 * Checks under Robolectric how distances are written in metres or kilometres, how strictly date
 * strings are judged, and what WheelMain's wheels report.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bradeno.ipark.timepicker.JudgeDate;
import cn.bradeno.ipark.timepicker.WheelMain;
import cn.bradeno.ipark.timepicker.WheelView;
import cn.bradeno.ipark.utils.config;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * A null parent lets the wheels be built from the application context without any activity.
	 */
	private static View inflate(int layout)
	{
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
	}

	@Test
	public void distancesReadInMetresBelow1000AndInKmAbove()
	{
		// 999.9 gives 999m, so metres are cut, not rounded; 2560 gives 2.6km, so kilometres carry
		// one decimal.
		assertEquals("999m", config.scaledDistance("999.9"));
		assertEquals("1.0km", config.scaledDistance("1000"));
		assertEquals("2.6km", config.scaledDistance("2560"));
	}

	@Test
	public void datesAreJudgedWholeAndStrictly()
	{
		assertTrue(JudgeDate.isDate("2024-2-29", "yyyy-MM-dd"));
		// Neither an impossible leap day nor a trailing letter may pass, so the whole string must
		// be a real date.
		assertFalse(JudgeDate.isDate("2023-2-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2024-2-1x", "yyyy-MM-dd"));
	}

	@Test
	public void theDateWheelsGiveA4DigitYearA1BasedMonthAndDaysOfThatMonth()
	{
		View view = inflate(R.layout.timepicker);
		WheelMain wheels = new WheelMain(view);
		// The month goes in 0-based (1 is February) and comes out 1-based and unpadded.
		wheels.initDateTimePicker(2024, 1, 29);
		assertEquals("2024-2-29", wheels.getTime());
		WheelView year = (WheelView) view.findViewById(R.id.year);
		// One year back is 2023, whose February has 28 days, so day 29 is expected to fall to 28.
		year.setCurrentItem(year.getCurrentItem() - 1);
		assertEquals("2023-2-28", wheels.getTime());
		assertEquals("2", wheels.getY());
	}

	@Test
	public void theListWheelsGiveNothingWhenTheirListIsEmpty()
	{
		WheelMain wheels = new WheelMain(inflate(R.layout.choosedaies));
		wheels.initDay(new ArrayList<String>());
		assertEquals("", wheels.getDaies());
	}
}
