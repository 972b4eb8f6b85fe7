/*
 * Flat holder of already formatted work-order values plus detail lines for the order template.
 * Every value is a String, so dates and counters must be formatted before they are set.
 */
package com.pelladex.auto.maintenance.parts.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a work order, read by templates/templateOrder.docx as data.xxx.
 */
public class PrintData {

	private String activity;

	private String mantainer;

	private String counter;

	/**
	 * Text, not a date: the caller chooses the format.
	 */
	private String date;

	private String good;

	private String plant;

	/**
	 * Starts empty; setDetails stores whatever list it gets, null included.
	 */
	private List<PrintDataDetail> details = new ArrayList<>();

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getMantainer() {
		return mantainer;
	}

	public void setMantainer(String mantainer) {
		this.mantainer = mantainer;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public List<PrintDataDetail> getDetails() {
		return details;
	}

	public void setDetails(List<PrintDataDetail> details) {
		this.details = details;
	}
}
