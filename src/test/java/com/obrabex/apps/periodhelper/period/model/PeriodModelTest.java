/*
 * Checks PeriodModel's day states and day counts against dates given as offsets in days from
 * today, through the singleton that setUp resets and initialises with the Robolectric application.
 * The helpers at the end turn an offset into a year, a 1-based month and a day, and wrap the
 * model's three queries. Two tests drop the model with destroy, then call getInstance and init
 * again in that order before any query, to check that settings and records come back. One of them
 * first writes the file period_data in the older serialized form that the k and j classes
 * describe.
 */
package com.obrabex.apps.periodhelper.period.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.period.a.j;
import com.obrabex.apps.periodhelper.period.a.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PeriodModelTest {

	private Application _app;
	private PeriodModel _model;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		_app = RuntimeEnvironment.getApplication();
		_model = PeriodModel.getInstance();
		_model.init(_app);
	}

	@Test
	public void statesAndCounts() {
		// nothing known
		assertFalse(_model.isInitialize());
		assertUnknown(0);
		assertEquals(-1, _model.getTimeToLastPeriod(year(0), month(0), date(0)));

		// The setting puts a period on days -3 to 1 (start -3, duration 5), and the record added
		// at -40 runs from -40 to -36 with the same default duration.
		_model.saveSetting(day(-3), 5, 28);
		_model.addPeriod(day(-40));
		// before the first record
		assertUnknown(-41);

		// a recorded period: today to its end, today counted
		assertEquals(7, state(0));
		// Today and tomorrow are what is left of the period -3..1, so the count is 2; day 2 is the
		// first day after it.
		assertEquals(2, periodTime(0));
		assertEquals(8, state(2));

		// between the records: the recorded start 3 days ago gives ovulation 17 days ago
		assertEquals(8, state(-23));
		// State 9 covers five days before to four days after the ovulation day: ovulation at -17
		// gives -22 through -13, with an 8 on each side.
		assertEquals(9, state(-22));
		assertEquals(9, state(-13));
		assertEquals(8, state(-12));
		// From day -20 to the recorded start at -3 is 17 days.
		assertEquals(17, toNext(-20));

		// after the latest: predicted starts 25 and 53 days on, ovulation 11 days on
		assertEquals(8, state(5));
		assertEquals(9, state(6));
		assertEquals(9, state(15));
		assertEquals(8, state(16));
		// From day 6 to the predicted start at 25 is 19 days; outside any period the period count
		// is -1.
		assertEquals(19, toNext(6));
		assertEquals(-1, periodTime(6));
		assertEquals(7, state(25));
		// The predicted start is -3 plus the cycle of 28, giving 25; the count is 5 on its first
		// day and 1 on day 29, its last.
		assertEquals(5, periodTime(25));
		assertEquals(1, periodTime(29));
		assertEquals(8, state(30));
		// The next predicted start is 25 + 28 = 53, which is 23 days after day 30.
		assertEquals(23, toNext(30));
		assertEquals(9, state(34));
		assertEquals(7, state(53));
		// A predicted period is listed by getPeriodList, but it is not a record.
		assertFalse(_model.isPeriodRecord(_model.getPeriodList(day(25), day(25)).get(0)));
	}

	@Test
	public void recordsKeptAcrossDestroy() {
		_model.saveSetting(day(-3), 6, 30);
		_model.addPeriod(day(-35));

		PeriodModel.destroy();
		_model = PeriodModel.getInstance();
		_model.init(_app);
		assertEquals(6, _model.getDefaultDuration());
		assertEquals(30, _model.getCyclePeriod());
		// With duration 6 the set period runs -3..2, leaving 3 days from today, and the next start
		// is -3 + 30 = 27; the record at -35 ends on -30.
		assertEquals(3, periodTime(0));
		assertEquals(27, toNext(0));
		assertEquals(7, state(-30));
		assertEquals(8, state(-29));
	}

	@Test
	public void oldFormatLoads() throws Exception {
		k old = new k();
		old.startDate = oldDate(-3);
		old.endDate = oldDate(1);
		old.duration = 5;
		old.cyclePeriod = 28;
		// The file gets an ArrayList of k whose dates are j objects, written by Java
		// serialization; mode 0 is Context.MODE_PRIVATE.
		ObjectOutputStream out = new ObjectOutputStream(_app.openFileOutput("period_data", 0));
		out.writeObject(new ArrayList<k>(Arrays.asList(old)));
		out.close();

		PeriodModel.destroy();
		_model = PeriodModel.getInstance();
		_model.init(_app);
		assertTrue(_model.isInitialize());
		// The old entry's start -3, duration 5 and cycle 28 give the same results as a saved
		// setting: 2 days left today, and state 9 at day 6, five days before ovulation at 11.
		assertEquals(2, periodTime(0));
		assertEquals(9, state(6));
		assertEquals(28, _model.getCyclePeriod());

		// saved again in the new format with a new record, both load
		_model.addPeriod(day(-40));
		PeriodModel.destroy();
		_model = PeriodModel.getInstance();
		_model.init(_app);
		assertEquals(7, state(0));
		// Day -20 is still in the window around ovulation at -17, so the old entry survived being
		// saved again.
		assertEquals(9, state(-20));
	}

	private void assertUnknown(int offset) {
		int state = state(offset);
		// Any value other than 7, 8 or 9 is accepted here as unknown.
		assertTrue("state " + state, state != 7 && state != 8 && state != 9);
		assertEquals(-1, periodTime(offset));
	}

	private int state(int offset) {
		return _model.getPeriodState(day(offset));
	}

	private int periodTime(int offset) {
		return _model.getPeriodTime(year(offset), month(offset), date(offset));
	}

	private int toNext(int offset) {
		return _model.getTimeToLastPeriod(year(offset), month(offset), date(offset));
	}

	private static VDate day(int offset) {
		return VDate.create(year(offset), month(offset), date(offset));
	}

	private static j oldDate(int offset) {
		j date = new j();
		date.year = year(offset);
		date.month = month(offset);
		date.day = date(offset);
		date.initialized = true;
		return date;
	}

	private static int year(int offset) {
		return calendar(offset).get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH counts from 0, while the model takes months from 1 to 12.
	 */
	private static int month(int offset) {
		return calendar(offset).get(Calendar.MONTH) + 1;
	}

	private static int date(int offset) {
		return calendar(offset).get(Calendar.DATE);
	}

	private static Calendar calendar(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DATE rolls the month and the year over, so an offset such as -40 lands in an
		// earlier month when it has to.
		calendar.add(Calendar.DATE, offset);
		return calendar;
	}
}
