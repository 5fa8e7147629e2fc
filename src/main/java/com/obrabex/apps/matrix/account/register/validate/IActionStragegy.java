package com.obrabex.apps.matrix.account.register.validate;

import android.app.Activity;

import java.io.Serializable;

/**
 * What PhoneRegisterValidateActivity shows and does; the caller hands its own in the intent.
 */
public interface IActionStragegy extends Serializable {

	String getPhoneNum();

	String getTips();

	void fetchCode(Activity activity);

	void comfirm(Activity activity, String code);

	void quit();
}
