package com.obrabex.apps.periodhelper.period.model;

import android.content.Context;

import com.obrabex.apps.periodhelper.common.SerializableCompat;
import com.obrabex.apps.periodhelper.period.symptom.ItemSymptomEntity;
import com.obrabex.libs.common.util.SwitchLogger;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The recorded periods, sorted by start, and the symptoms recorded a day at a time. Every change
 * is saved at once to the app's files folder. After the latest record a period is predicted every
 * cycle days, lasting the default duration; predictions are never stored.
 */
public class PeriodModel {

	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_MENSTRUATION = 7;
	public static final int STATE_SAFE = 8;
	public static final int STATE_EASY_PREGNANCY = 9;

	public static final int DEFAULT_DURATION = 5;
	public static final int DEFAULT_CYCLE = 28;
	private static final int OVULATION_BEFORE_PERIOD = 14;
	private static final int EASY_PREGNANCY_BEFORE_OVULATION = 5;
	private static final int EASY_PREGNANCY_AFTER_OVULATION = 4;

	private static final String PERIOD_FILE = "period_data";
	private static final String SYMPTOM_FILE = "period_symptom";
	private static final String LOG_TAG = PeriodModel.class.getSimpleName();

	private static PeriodModel _instance;

	private Context _context;
	private ArrayList<VPeriod> _periods = new ArrayList<VPeriod>();
	private HashMap<String, ArrayList<ItemSymptomEntity>> _symptoms = new HashMap<String, ArrayList<ItemSymptomEntity>>();

	public static synchronized PeriodModel getInstance() {
		if (_instance == null) {
			_instance = new PeriodModel();
		}
		return _instance;
	}

	/**
	 * Drops the loaded data; the next instance reads the files again.
	 */
	public static synchronized void destroy() {
		_instance = null;
	}

	private PeriodModel() {
	}

	/**
	 * Loads the files once; later calls do nothing.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void init(Context context) {
		if (_context != null) {
			return;
		}
		_context = context.getApplicationContext();
		Object periods = load(PERIOD_FILE);
		if (periods instanceof List) {
			for (Object period : (List<Object>) periods) {
				if (period instanceof VPeriod) {
					_periods.add((VPeriod) period);
				}
			}
			sortPeriods();
		}
		Object symptoms = load(SYMPTOM_FILE);
		if (symptoms instanceof HashMap) {
			_symptoms = (HashMap<String, ArrayList<ItemSymptomEntity>>) symptoms;
		}
	}

	public boolean isInitialize() {
		return !_periods.isEmpty();
	}

	public boolean isPeriodRecord(VPeriod period) {
		return _periods.contains(period);
	}

	public VPeriod getLatestPeriod() {
		return _periods.isEmpty() ? null : _periods.get(_periods.size() - 1);
	}

	public int getDefaultDuration() {
		VPeriod latest = getLatestPeriod();
		return latest == null ? DEFAULT_DURATION : latest.getDuration();
	}

	public int getCyclePeriod() {
		VPeriod latest = getLatestPeriod();
		return latest == null ? DEFAULT_CYCLE : latest.getCyclePeriod();
	}

	/**
	 * The setting screen's values: the latest record gets this start, duration and cycle, or they
	 * make the first record.
	 */
	public void saveSetting(VDate start, int duration, int cyclePeriod) {
		VDate end = start.addDays(duration - 1);
		VPeriod latest = getLatestPeriod();
		if (latest == null) {
			_periods.add(new VPeriod(start, duration, cyclePeriod, end));
		} else {
			latest.setStartDate(start);
			latest.setEndDate(end);
			latest.setCyclePeriod(cyclePeriod);
		}
		sortPeriods();
		savePeriods();
	}

	/**
	 * A new record from that day, of the default duration and cycle.
	 */
	public void addPeriod(VDate start) {
		int duration = getDefaultDuration();
		_periods.add(new VPeriod(start, duration, getCyclePeriod(), start.addDays(duration - 1)));
		sortPeriods();
		savePeriods();
	}

	public void setPeriodStart(VPeriod period, VDate start) {
		period.setStartDate(start);
		sortPeriods();
		savePeriods();
	}

	public void setPeriodEnd(VPeriod period, VDate end) {
		period.setEndDate(end);
		savePeriods();
	}

	/**
	 * Removes the record that starts that day; false when there is none.
	 */
	public boolean deletePeriod(VDate start) {
		for (VPeriod period : _periods) {
			if (period.getStartDate().compare(start) == 0) {
				_periods.remove(period);
				savePeriods();
				return true;
			}
		}
		return false;
	}

	/**
	 * Records and predictions that have a day between from and to, by start date.
	 */
	public List<VPeriod> getPeriodList(VDate from, VDate to) {
		List<VPeriod> list = new ArrayList<VPeriod>();
		for (VPeriod period : _periods) {
			if (period.getEndDate().compare(from) >= 0 && period.getStartDate().compare(to) <= 0) {
				list.add(period);
			}
		}
		VPeriod latest = getLatestPeriod();
		if (latest == null) {
			return list;
		}
		int cycle = getCyclePeriod();
		int duration = getDefaultDuration();
		for (VDate start = latest.getStartDate().addDays(cycle); start.compare(to) <= 0; start = start.addDays(cycle)) {
			VDate end = start.addDays(duration - 1);
			if (end.compare(from) >= 0) {
				list.add(new VPeriod(start, duration, cycle, end));
			}
		}
		return list;
	}

	/**
	 * STATE_MENSTRUATION in a recorded or predicted period, STATE_EASY_PREGNANCY from 5 days before
	 * to 4 days after the ovulation day (14 days before the next period), else STATE_SAFE;
	 * STATE_UNKNOWN with no record or before the first.
	 */
	public int getPeriodState(VDate date) {
		if (_periods.isEmpty() || date.compare(_periods.get(0).getStartDate()) < 0) {
			return STATE_UNKNOWN;
		}
		if (!getPeriodList(date, date).isEmpty()) {
			return STATE_MENSTRUATION;
		}
		int fromOvulation = date.compare(getNextStart(date).addDays(-OVULATION_BEFORE_PERIOD));
		if (fromOvulation >= -EASY_PREGNANCY_BEFORE_OVULATION && fromOvulation <= EASY_PREGNANCY_AFTER_OVULATION) {
			return STATE_EASY_PREGNANCY;
		}
		return STATE_SAFE;
	}

	/**
	 * Days left in the period that holds the date, the date counted; -1 outside a period.
	 */
	public int getPeriodTime(int year, int month, int day) {
		VDate date = VDate.create(year, month, day);
		if (date == null) {
			return -1;
		}
		List<VPeriod> periods = getPeriodList(date, date);
		if (periods.isEmpty()) {
			return -1;
		}
		return VDate.getDuration(date, periods.get(0).getEndDate()) + 1;
	}

	/**
	 * Days from the date to the next period's start; -1 with no record.
	 */
	public int getTimeToLastPeriod(int year, int month, int day) {
		VDate date = VDate.create(year, month, day);
		if (date == null || _periods.isEmpty()) {
			return -1;
		}
		return VDate.getDuration(date, getNextStart(date));
	}

	/**
	 * The first start, recorded or predicted, after the date.
	 */
	private VDate getNextStart(VDate date) {
		for (VPeriod period : _periods) {
			if (period.getStartDate().compare(date) > 0) {
				return period.getStartDate();
			}
		}
		int cycle = getCyclePeriod();
		VDate start = getLatestPeriod().getStartDate().addDays(cycle);
		while (start.compare(date) <= 0) {
			start = start.addDays(cycle);
		}
		return start;
	}

	public List<ItemSymptomEntity> getSymptoms(VDate date) {
		ArrayList<ItemSymptomEntity> symptoms = _symptoms.get(date.toString());
		return symptoms == null ? new ArrayList<ItemSymptomEntity>() : new ArrayList<ItemSymptomEntity>(symptoms);
	}

	/**
	 * The day's symptoms; an empty list clears them.
	 */
	public void saveSymptoms(VDate date, List<ItemSymptomEntity> symptoms) {
		if (symptoms.isEmpty()) {
			_symptoms.remove(date.toString());
		} else {
			_symptoms.put(date.toString(), new ArrayList<ItemSymptomEntity>(symptoms));
		}
		save(SYMPTOM_FILE, _symptoms);
	}

	private void sortPeriods() {
		Collections.sort(_periods, new Comparator<VPeriod>() {
			@Override
			public int compare(VPeriod a, VPeriod b) {
				return a.getStartDate().compare(b.getStartDate());
			}
		});
	}

	private void savePeriods() {
		save(PERIOD_FILE, _periods);
	}

	private void save(String fileName, Serializable data) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(_context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				out.writeObject(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			SwitchLogger.e(LOG_TAG, "save " + fileName + " failed: " + e);
		}
	}

	/**
	 * Read through SerializableCompat, so the old version's files load too; null when there is
	 * no file or it can't be read.
	 */
	private Object load(String fileName) {
		try {
			InputStream in = _context.openFileInput(fileName);
			try {
				return SerializableCompat.readObject(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			SwitchLogger.e(LOG_TAG, "load " + fileName + " failed: " + e);
			return null;
		}
	}
}
