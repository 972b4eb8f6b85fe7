/*
 * Tests ValidationDialog by opening it without blocking over a proxy IRmcService, filling every
 * date and text field, and pressing a button in code. The proxy records the first argument of
 * every call, on the assumption that only save is called, and it throws when failSave is set. This
 * lets each test check the item's history, the recorded saves and whether the dialog shell is
 * still open after OK.
 */
package com.pelladex.auto.maintenance.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.scheduling.data.IRmcService;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ValidationDialogTest {

	private final List<RmcItem> saved = new ArrayList<>();

	/**
	 * When true, the proxy still records the item and then throws, so a failed save can be told
	 * apart from no save at all.
	 */
	private boolean failSave;

	private final RmcItem item = new RmcItem();

	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * This must stay declared after shell and item, because field initialisers run in declaration
	 * order and the TestDialog constructor passes both to super.
	 */
	private final TestDialog dialog = new TestDialog();

	class TestDialog extends ValidationDialog {
		TestDialog() {
			super(shell, (IRmcService) Proxy.newProxyInstance(IRmcService.class.getClassLoader(), new Class<?>[] { IRmcService.class }, (p, m, a) -> {
				saved.add((RmcItem) a[0]); // only save is called
				if (failSave)
					throw new IllegalStateException("database non disponibile");
				return null;
			}), item);
			// Without this, open() would run the event loop until the dialog closed, and the
			// constructor would never return.
			setBlockOnOpen(false);
			open();
		}

		Stream<Control> all(Control c) {
			// Returns the control followed by all of its descendants, depth first, so the filters
			// below reach fields nested in inner composites.
			return c instanceof Composite p ? Stream.concat(Stream.of(c), Stream.of(p.getChildren()).flatMap(this::all)) : Stream.of(c);
		}

		void fillAndPress(String file, int button) {
			// SWT DateTime months are zero based, so month 2 here is March, which matches
			// LocalDate.of(2024, 3, 15) in the OK test.
			all(getShell()).filter(DateTime.class::isInstance).forEach(d -> ((DateTime) d).setDate(2024, 2, 15));
			// Multi-line texts get the note "eseguito" and single-line texts get the attachment
			// path, so the dialog is assumed to have one note field.
			all(getShell()).filter(Text.class::isInstance).map(Text.class::cast).forEach(t -> t.setText((t.getStyle() & SWT.MULTI) != 0 ? "eseguito" : file));
			buttonPressed(button);
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void okAddsHistoryRowAndSaves() throws Exception {
		// Three known bytes let the test compare the stored attachment exactly; the stored name is
		// expected to be the bare file name, not the full path.
		Path file = Files.write(Files.createTempFile("verbale", ".txt"), new byte[] { 1, 2, 3 });
		dialog.fillAndPress(file.toString(), IDialogConstants.OK_ID);
		RmcItemHist hist = item.getHistory().get(0);
		assertEquals(List.of(LocalDate.of(2024, 3, 15), "eseguito", item, file.getFileName().toString()), List.of(hist.getDate(), hist.getNote(), hist.getItem(), hist.getAttachmentName()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, hist.getAttachment());
		assertEquals(List.of(item), saved);
		assertEquals(1, item.getHistory().size());
		// A null shell shows that the dialog closed after the save succeeded.
		assertNull(dialog.getShell());
	}

	@Test
	void failedSaveKeepsItemAndDialog() {
		failSave = true;
		Display d = shell.getDisplay();
		// closes the error message that okPressed opens
		d.timerExec(200, () -> Stream.of(d.getShells()).filter(s -> s.getText().startsWith("Errore")).forEach(Shell::close));
		dialog.fillAndPress("", IDialogConstants.OK_ID);
		assertEquals(1, saved.size());
		// The history row must not stay on the item when save throws, and the open shell lets the
		// user retry.
		assertTrue(item.getHistory().isEmpty());
		assertNotNull(dialog.getShell());
	}
}
