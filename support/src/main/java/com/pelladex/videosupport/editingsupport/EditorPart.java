/*
 * Subclasses fill the header and body through the build*Field helpers. Each helper lays out a row
 * with a label and a control, wraps the control in an EditableElement and appends it to fields,
 * whose order is the order validateUI checks. buildHead and buildBody call the subclass fill
 * method and then widen every label made so far to the widest, so the labels line up across header
 * and body. hookEvents must run after the fields are built, because only the fields present then
 * get the dirty listener. Lookup fields pick a record through the list dialog of choose.
 */
package com.pelladex.videosupport.editingsupport;

import com.pelladex.videosupport.APart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the record editors: a header (the record's code) and a body of labelled fields, each
 * with its validators, checked in build order by validateUI().
 */
public abstract class EditorPart extends APart {

	protected Control dftControl;

	private final List<EditableElement> fields = new ArrayList<>();

	/**
	 * Every label made by row(), kept so alignLabels can size them all together.
	 */
	private final List<Label> labels = new ArrayList<>();

	public abstract void fillHeader(Composite parent);

	public abstract void fillBody(Composite parent);

	public abstract MDirtyable getDirtyFlag();

	public abstract MApplication getApp();

	public abstract MPart getPart();

	public abstract EPartService getPartService();

	public abstract EModelService getModelService();

	/**
	 * The header; in update mode its fields are read-only, since the record is stored by its code.
	 */
	protected Composite buildHead(Composite parent, boolean update) {
		Composite head = area(parent, 1, false);
		// Fields added before this call belong to other areas, so only the header's own, from
		// index first on, become read-only.
		int first = fields.size();
		fillHeader(head);
		if (update) {
			fields.subList(first, fields.size()).forEach(EditableElement::setReadOnly);
		}
		alignLabels();
		return head;
	}

	protected Composite buildBody(Composite parent, boolean update, int columns) {
		// Unlike the header, the body grabs the remaining vertical space.
		Composite body = area(parent, columns, true);
		fillBody(body);
		alignLabels();
		return body;
	}

	/**
	 * A new row of parent that holds one labelled field.
	 */
	protected Composite getParentComposite(Composite parent, Object layoutData) {
		Composite row = new Composite(parent, SWT.NONE);
		// GridData is set only when the parent lays out with a GridLayout.
		if (parent.getLayout() instanceof GridLayout) {
			row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return row;
	}

	protected EditableTextElement<String> buildTextField(Composite parent, String label, int maxLength, IEditableValidator... validators) {
		// row() gives parent a two-column layout, so the label comes first and then this field.
		row(parent, label, 2);
		Text text = new Text(parent, SWT.BORDER);
		text.setTextLimit(maxLength);
		text.setLayoutData(width(text, maxLength));
		return add(new EditableTextElement<>(label, text, String.class, null, null, null, validators));
	}

	protected <N extends Number> EditableTextElement<N> buildNumericField(Composite parent, String label, int length, int decimals, Class<N> type, IEditableValidator... validators) {
		row(parent, label, 2);
		Text text = new Text(parent, SWT.BORDER | SWT.RIGHT);
		// room for the sign and the decimal separator
		text.setTextLimit(length + 2);
		// Example: length 7 gives a limit and a width of 9 characters, enough for "-12345,67".
		text.setLayoutData(width(text, length + 2));
		return add(new EditableTextElement<>(label, text, type, null, null, null, validators));
	}

	protected <E extends Enum<E>> EditableComboboxElement<E> buildComboboxField(Composite parent, String label, Class<E> type, IEditableValidator... validators) {
		row(parent, label, 2);
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The constants fill the combo in declaration order, after an empty first entry.
		return add(new EditableComboboxElement<>(label, combo, type.getEnumConstants(), validators));
	}

	protected EditableCheckboxElement buildCheckboxField(Composite parent, String label, IEditableValidator... validators) {
		row(parent, label, 2);
		Button check = new Button(parent, SWT.CHECK);
		return add(new EditableCheckboxElement(label, check, validators));
	}

	/**
	 * The code of one of lookup's records, typed or picked with the "..." button, with the record's
	 * description beside it.
	 */
	protected EditableTextElement<String> buildDbTextField(Composite parent, String label, int codeLength, IDescriptor<?> lookup, int descriptionLength, IEditableValidator... validators) {
		// Four columns: the label, the code, the pick button and the description.
		row(parent, label, 4);
		Text code = new Text(parent, SWT.BORDER);
		code.setTextLimit(codeLength);
		code.setLayoutData(width(code, codeLength));
		Button pick = new Button(parent, SWT.PUSH);
		pick.setText("...");
		pick.setToolTipText("Scegli " + label);
		Text description = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		description.setLayoutData(width(description, descriptionLength));
		// The pick listener is added only after element exists, because it loads the chosen row
		// into it.
		EditableTextElement<String> element = add(new EditableTextElement<>(label, code, String.class, lookup, description, pick, validators));
		pick.addListener(SWT.Selection, e -> {
			try {
				Object row = choose(pick.getShell(), label, lookup.getModelProvider().getModels());
				if (row != null) {
					// Setting the code fires Modify, and with it the dirty flag once hookEvents
					// has run; the description is filled from the row.
					element.loadDBValue(row);
					code.setFocus();
				}
			} catch (Exception ex) {
				showErrMsg(ex, pick);
			}
		});
		return element;
	}

	/**
	 * Runs every field's validators in build order; the first refusal is shown and its field
	 * focused.
	 */
	protected boolean validateUI() {
		for (EditableElement field : fields) {
			for (IEditableValidator validator : field.validators) {
				// Each validator sees the field's text: "true" or "false" for a check box, the
				// shown entry for a combo.
				String message = validator.validate(field.getText());
				if (message != null) {
					MessageDialog.openError(field.getControl().getShell(), "Attenzione", field.label + ": " + message);
					field.getControl().setFocus();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Any change of a field marks the part dirty from now on.
	 */
	protected void hookEvents() {
		// Call this once after building; a second call adds a second listener to each field.
		// Nothing here sets the flag back to false.
		fields.forEach(f -> f.addChangeListener(e -> getDirtyFlag().setDirty(true)));
	}

	private <F extends EditableElement> F add(F field) {
		fields.add(field);
		return field;
	}

	private static Composite area(Composite parent, int columns, boolean grab) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(columns, false));
		if (parent.getLayout() instanceof GridLayout) {
			area.setLayoutData(new GridData(SWT.FILL, grab ? SWT.FILL : SWT.TOP, true, grab));
		}
		return area;
	}

	/**
	 * The passed composite becomes the row and its layout is replaced, so it should be a fresh
	 * composite such as getParentComposite returns.
	 */
	private void row(Composite row, String label, int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginHeight = 1;
		row.setLayout(layout);
		Label l = new Label(row, SWT.NONE);
		l.setText(label);
		l.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		labels.add(l);
	}

	/**
	 * All labels as wide as the widest, so the fields line up.
	 */
	private void alignLabels() {
		int max = 0;
		for (Label l : labels) {
			max = Math.max(max, l.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		}
		// Labels from earlier passes are resized again, so each pass keeps all labels at one
		// common width.
		for (Label l : labels) {
			((GridData) l.getLayoutData()).widthHint = max;
		}
	}

	/**
	 * Wide enough for chars characters; long fields fill the row instead.
	 */
	private static GridData width(Text text, int chars) {
		// A GC is created only to read the font metrics and is disposed at once, since it holds
		// native resources.
		GC gc = new GC(text);
		double w = gc.getFontMetrics().getAverageCharacterWidth();
		gc.dispose();
		// With an average width of 7 px, 10 chars gives ceil(7 × 11) = 77 px, left aligned; 60
		// chars caps the hint at ceil(7 × 41) = 287 px but fills the row.
		boolean fill = chars > 40;
		GridData data = new GridData(fill ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, fill, false);
		data.widthHint = (int) Math.ceil(w * (Math.min(chars, 40) + 1));
		return data;
	}

	/**
	 * A dialog listing rows as "code - description"; the chosen row, or null.
	 */
	private static Object choose(Shell shell, String title, List<?> rows) {
		// A one-slot array lets the anonymous dialog hand the choice out.
		Object[] chosen = new Object[1];
		new Dialog(shell) {
			private org.eclipse.swt.widgets.List list;

			@Override
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(title);
			}

			@Override
			protected boolean isResizable() {
				return true;
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
				GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				data.widthHint = 400;
				data.heightHint = 300;
				list.setLayoutData(data);
				for (Object row : rows) {
					list.add(describe(row));
				}
				// A double-click or Enter on a row acts as OK.
				list.addListener(SWT.DefaultSelection, e -> okPressed());
				return area;
			}

			@Override
			protected void okPressed() {
				int i = list.getSelectionIndex();
				// List entries were added in rows order, so the index maps straight to the row; OK
				// with nothing selected gives null, and Cancel never writes, so chosen stays null.
				chosen[0] = i < 0 ? null : rows.get(i);
				super.okPressed();
			}
		}.open();
		// open() blocks by default until the dialog closes, so chosen holds the final answer here.
		return chosen[0];
	}

	private static String describe(Object row) {
		try {
			// toText gives the row's code through getCode; if either reflective call fails, the
			// row's toString is shown instead.
			return EditableElement.toText(row) + " - " + EditableElement.call(row, "getDescription");
		} catch (ReflectiveOperationException e) {
			return String.valueOf(row);
		}
	}
}
