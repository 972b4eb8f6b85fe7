/*
 * Renders the work order template through XDocEmitters into a docx and then a PDF, and checks the
 * docx body for the filled values, one table row per detail and no leftover placeholders.
 * documentXml is public so EditRmcPartTest can inspect the documents it prints.
 */
package com.pelladex.auto.maintenance.parts.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.emitters.XDocEmitters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

public class PrintDataTemplateTest {

	public static String documentXml(Path docx) throws IOException {
		// A docx is a zip archive whose main body is the word/document.xml entry; it is read whole
		// as UTF-8.
		try (ZipFile z = new ZipFile(docx.toFile()); InputStream in = z.getInputStream(z.getEntry("word/document.xml"))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void workOrderTemplateShowsTheOrderWithOneRowPerDetail() throws IOException {
		PrintData data = new PrintData();
		data.setActivity("Controllo semestrale");
		data.setMantainer("Mario Rossi");
		data.setCounter("42");
		data.setDate("15/03/24");
		// The ampersand checks that values are XML-escaped, so the test expects &amp; below.
		data.setGood("Estintore & naspo");
		data.setPlant("Caldaia 2");
		data.setDetails(List.of(new PrintDataDetail("Sostituire il filtro"), new PrintDataDetail("Verificare la tenuta")));

		XDocEmitters emitters = new XDocEmitters();
		// the same context EditRmcPart.printOrder gives
		Path docx = emitters.toDocx(Map.of("data", data), getClass().getResource("/templates/templateOrder.docx"),
				"Ordine di lavoro");
		String xml = documentXml(docx);
		for (String value : List.of("42", "Controllo semestrale", "Mario Rossi", "15/03/24", "Estintore &amp; naspo",
				"Caldaia 2", "Sostituire il filtro", "Verificare la tenuta")) {
			assertTrue(xml.contains(">" + value + "<"), value + " in " + xml);
		}
		// header row + one row per detail, no field left
		assertEquals(3, xml.split("<w:tr>").length - 1, xml);
		// Any template marker left in the body would show that a field was not merged.
		assertFalse(xml.contains("${") || xml.contains("MERGEFIELD") || xml.contains("#list"), xml);

		Path pdf = emitters.docxToPdf(docx, "Ordine di lavoro");
		// Every PDF file begins with the four bytes "%PDF".
		assertEquals("%PDF", new String(Files.readAllBytes(pdf), 0, 4, StandardCharsets.US_ASCII));
		Files.delete(docx);
		Files.delete(pdf);
	}
}
