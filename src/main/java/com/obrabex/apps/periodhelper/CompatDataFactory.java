package com.obrabex.apps.periodhelper;

import android.content.Context;

import com.obrabex.apps.periodhelper.common.SerializableCompat;
import com.obrabex.apps.periodhelper.period.model.compatible.CompatVPeriod;

/**
 * Turns a period read from the old version's data into a VPeriod.
 */
public class CompatDataFactory implements SerializableCompat.Factory {

	public CompatDataFactory(Context context) {
	}

	@Override
	public Object create(Object compatObject) {
		return CompatVPeriod.convertToVPeriod((CompatVPeriod) compatObject);
	}
}
