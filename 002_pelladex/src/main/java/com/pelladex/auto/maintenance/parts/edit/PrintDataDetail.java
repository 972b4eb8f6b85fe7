package com.pelladex.auto.maintenance.parts.edit;

/**
 * One line of the work order's details (templateOrder.docx reads getText()).
 */
public class PrintDataDetail {

	private final String text;

	public PrintDataDetail(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
