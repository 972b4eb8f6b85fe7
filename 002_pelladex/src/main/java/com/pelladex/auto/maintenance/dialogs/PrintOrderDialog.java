/*
 * Collects a maintainer and a date and keeps them for the caller once the dialog has closed. The
 * combo lists the Manta09f records that getModels returns, each labelled by its description.
 * okPressed copies the selection and the date out of the widgets before closing, and the getters
 * return those copies. On cancel the maintainer stays null and the date stays the day the dialog
 * was constructed.
 */
package com.pelladex.auto.maintenance.dialogs;

import com.pelladex.auto.maintenance.descriptor.Manta09fDescriptor;
import com.pelladex.auto.maintenance.model.Manta09f;
import com.pelladex.scheduling.data.IRmcService;

import java.time.LocalDate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the maintainer and the date of a work order before it is printed.
 */
public class PrintOrderDialog extends Dialog {

	/**
	 * Built in createDialogArea, so it is null before the dialog opens.
	 */
	private ComboViewer mantainer;

	private DateTime date;

	/**
	 * Stays null after cancel, and after OK with nothing selected, because getFirstElement of an
	 * empty selection returns null.
	 */
	private Manta09f selectedMantainer;

	/**
	 * Taken when the dialog is constructed; cancel leaves this value.
	 */
	private LocalDate selectedDate = LocalDate.now();

	/**
	 * The maintainers come from their own table (Manta09fDescriptor), not from the service.
	 */
	public PrintOrderDialog(Shell shell, IRmcService rmcService) {
		super(shell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Stampa ordine di lavoro");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns: each label is followed by its control.
		area.setLayout(new GridLayout(2, false));

		new Label(area, SWT.NONE).setText("Manutentore");
		mantainer = new ComboViewer(area, SWT.SINGLE | SWT.READ_ONLY);
		mantainer.setContentProvider(ArrayContentProvider.getInstance());
		mantainer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// An element that is not a Manta09f, or one with a null description, shows as an
				// empty entry.
				return element instanceof Manta09f m && m.getDescription() != null ? m.getDescription() : "";
			}
		});
		// The list is read once, when the area is built.
		mantainer.setInput(Manta09fDescriptor.get().getDAO().getModels());
		// The combo fills its column horizontally, with a width hint of 250 pixels.
		GridDataFactory.fillDefaults().grab(true, false).hint(250, SWT.DEFAULT).applyTo(mantainer.getControl());

		new Label(area, SWT.NONE).setText("Data");
		// a new DateTime shows today
		date = new DateTime(area, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Stampa", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Annulla", false);
	}

	@Override
	protected void okPressed() {
		// read here: the widgets are disposed once the dialog closes
		selectedMantainer = (Manta09f) ((IStructuredSelection) mantainer.getSelection()).getFirstElement();
		// SWT months are zero-based
		selectedDate = LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay());
		// Both values are stored before the close, so they are already set when open() returns OK.
		super.okPressed();
	}

	/**
	 * Meaningful only after OK; otherwise null.
	 */
	public Manta09f getSelectedMantainer() {
		return selectedMantainer;
	}

	/**
	 * The date picked on OK, with the month shifted from SWT's zero-based index, for example 5 to
	 * June; after cancel, the construction day.
	 */
	public LocalDate getDate() {
		return selectedDate;
	}
}
