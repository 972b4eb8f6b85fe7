/*
 * Drives PrintDialog and PrintOrderDialog by opening them without blocking and pressing OK in
 * code. The first test feeds a proxy service and an emitter wrapper that records each generated
 * file. It then checks the service query, the values in the Word XML, the table row count, the PDF
 * header and that the dialog closed. The second test posts a maintainer into an in-memory H2
 * database and checks what the order dialog returns with and without choices. Recorded files are
 * deleted after each test.
 */
package com.pelladex.auto.maintenance.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.auto.maintenance.descriptor.Manta09fDescriptor;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta06fLapseTypeEnum;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.Manta09f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.auto.maintenance.parts.edit.PrintDataTemplateTest;
import com.pelladex.emitters.IEmitters;
import com.pelladex.emitters.XDocEmitters;
import com.pelladex.scheduling.data.IRmcService;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrintDialogTest {

	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Filled by add in call order, so index 0 is the docx and index 1 the PDF; Files.delete fails
	 * the cleanup if a file is already gone.
	 */
	private final List<Path> written = new ArrayList<>();

	@AfterEach
	void dispose() throws IOException {
		shell.dispose();
		for (Path path : written) {
			Files.delete(path);
		}
	}

	@Test
	void printsTheRegisterOfTheActivePrescription() throws Exception {
		Manta08f prescription = new Manta08f();
		prescription.setDescription("Prescrizione antincendio");
		RmcItem item = item();
		List<Object> asked = new ArrayList<>();
		// Every method except getRmcItems returns the prescription, which is what
		// getActualPrescription needs here.
		IRmcService service = (IRmcService) Proxy.newProxyInstance(IRmcService.class.getClassLoader(),
				new Class<?>[] { IRmcService.class }, (p, m, a) -> {
					if (m.getName().equals("getRmcItems")) {
						// Keeps the call's arguments so the prescription and the onlyActive flag
						// can be checked afterwards.
						asked.addAll(Arrays.asList(a));
						return List.of(item);
					}
					return prescription; // getActualPrescription
				});
		XDocEmitters real = new XDocEmitters();
		IEmitters emitters = new IEmitters() {
			@Override
			public Path toDocx(Map<String, Object> context, URL template, String name) {
				// The template must arrive as a platform: URL, which PlatformUrlProvider resolves
				// in tests.
				assertEquals("platform", template.getProtocol());
				return add(real.toDocx(context, template, name));
			}

			@Override
			public Path docxToPdf(Path docx, String name) {
				return add(real.docxToPdf(docx, name));
			}
		};
		// The instance initializer runs after PrintDialog's constructor. With blocking off, open
		// returns at once, and the protected buttonPressed can be called from inside the subclass.
		PrintDialog dialog = new PrintDialog(shell, service, emitters) {
			{
				setBlockOnOpen(false);
				open();
				buttonPressed(IDialogConstants.OK_ID);
			}
		};

		assertEquals(List.of(prescription, true), asked);
		String xml = PrintDataTemplateTest.documentXml(written.get(0));
		DateTimeFormatter f = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
		// The ampersand appears escaped as in XML. The dates are the latest maintenance,
		// 2024-03-15, and the due date six months later, both in the default locale's short style.
		for (String value : List.of("Prescrizione antincendio", "Estintore &amp; naspo", "Stabilimento Nord", "Caldaia 2",
				"Controllo semestrale", "Rossi Srl", "M-123", "Semestrale", LocalDate.of(2024, 3, 15).format(f),
				LocalDate.of(2024, 9, 15).format(f))) {
			assertTrue(xml.contains(">" + value + "<"), value + " in " + xml);
		}
		// Counting by split: text with two <w:tr> tags splits into three pieces, and minus one
		// gives 2.
		assertEquals(2, xml.split("<w:tr>").length - 1, "header + one item");
		// A PDF file starts with the ASCII bytes %PDF.
		assertEquals("%PDF", new String(Files.readAllBytes(written.get(1)), 0, 4, StandardCharsets.US_ASCII));
		// A closed JFace window reports a null shell.
		assertNull(dialog.getShell());
	}

	@Test
	void orderDialogKeepsTheChosenMantainerAndDate() {
		// A new database name for each run keeps data from other runs out; DB_CLOSE_DELAY=-1 keeps
		// the in-memory database alive after its last connection closes.
		System.setProperty("pelladex.db.url", "jdbc:h2:mem:print" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
		Manta09f mantainer = new Manta09f();
		mantainer.setCode("PRT_M1");
		mantainer.setDescription("Mario Rossi");
		// Posts only when the row is absent, so the same code is never inserted twice.
		if (Manta09fDescriptor.get().getDAO().getModel("PRT_M1") == null) {
			Manta09fDescriptor.get().getDAO().postModel(mantainer);
		}
		OrderDialog chosen = new OrderDialog();
		Combo combo = chosen.find(Combo.class);
		combo.select(Arrays.asList(combo.getItems()).indexOf("Mario Rossi"));
		// SWT months are zero-based: month 2 is March, hence 2024-03-15 below.
		chosen.find(DateTime.class).setDate(2024, 2, 15);
		chosen.ok();
		assertEquals(mantainer, chosen.getSelectedMantainer());
		assertEquals(LocalDate.of(2024, 3, 15), chosen.getDate());

		// With no selection the maintainer is null and the date defaults to today.
		OrderDialog none = new OrderDialog();
		none.ok();
		assertNull(none.getSelectedMantainer());
		assertEquals(LocalDate.now(), none.getDate());
	}

	class OrderDialog extends PrintOrderDialog {
		OrderDialog() {
			super(shell, null);
			setBlockOnOpen(false);
			open();
		}

		<C extends Control> C find(Class<C> type) {
			// Only direct children of the dialog area are searched; the first match wins, and no
			// match throws NoSuchElementException.
			return type.cast(Arrays.stream(((Composite) getDialogArea()).getChildren())
					.filter(type::isInstance).findFirst().orElseThrow());
		}

		void ok() {
			buttonPressed(IDialogConstants.OK_ID);
		}
	}

	private Path add(Path path) {
		written.add(path);
		return path;
	}

	private static RmcItem item() {
		Manta01f factory = new Manta01f();
		factory.setDescription("Stabilimento Nord");
		Manta02f plant = new Manta02f();
		plant.setDescription("Caldaia 2");
		Manta03f activity = new Manta03f();
		activity.setDescription("Controllo semestrale");
		Manta06f frequency = new Manta06f();
		frequency.setDescription("Semestrale");
		frequency.setLapse(BigDecimal.valueOf(6));
		frequency.setLapseType(Manta06fLapseTypeEnum.MESI);
		RmcItem item = new RmcItem();
		item.setDescription("Estintore & naspo");
		item.setFactory(factory);
		item.setPlant(plant);
		item.setActivity(activity);
		item.setBuilder("Rossi Srl");
		item.setSerial("M-123");
		item.setFrequency(frequency);
		item.setBuildDate(LocalDate.of(2020, 1, 1));
		// The dates are out of order, so the due date depends on picking the newest date, not the
		// last one added.
		for (LocalDate date : List.of(LocalDate.of(2024, 3, 15), LocalDate.of(2023, 9, 10))) {
			RmcItemHist hist = new RmcItemHist();
			hist.setDate(date);
			item.getHistory().add(hist);
		}
		return item;
	}
}
