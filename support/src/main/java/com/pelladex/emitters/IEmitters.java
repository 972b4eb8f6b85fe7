package com.pelladex.emitters;

import java.net.URL;
import java.nio.file.Path;
import java.util.Map;

/**
 * Fills document templates and converts them. Failures are thrown as unchecked exceptions.
 */
public interface IEmitters {

	/**
	 * Fills the .docx template with the context and returns the written file, a temporary file
	 * whose name starts with name.
	 */
	Path toDocx(Map<String, Object> context, URL template, String name);

	/**
	 * Converts the .docx file to PDF and returns the PDF file, a temporary file whose name starts
	 * with name.
	 */
	Path docxToPdf(Path docx, String name);
}
