package com.obrabex.apps.periodhelper.period.symptom;

import java.io.Serializable;

/**
 * One symptom: its id (the tips page's cateid), its name, and whether it is picked.
 */
public class ItemSymptomEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private boolean check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
