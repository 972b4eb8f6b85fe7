/*
 * Drives the RIR manager list part through its filters and its event handlers, against a database
 * seeded once for the class. data() saves four items that share one six-month frequency: late
 * (built in 2020), future (built today), otherType (another type) and inactive. The single test
 * builds the part by injection and checks the visible rows after each filter change. It then calls
 * the part's private save handlers by reflection. Rows are compared with the static items
 * themselves.
 */
package com.pelladex.auto.rir.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.TestParts;
import com.pelladex.auto.rir.descriptor.*;
import com.pelladex.auto.rir.model.*;
import com.pelladex.auto.rir.parts.list.MgrRirPart;
import com.pelladex.scheduling.data.*;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.eclipse.e4.core.contexts.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.osgi.service.event.EventAdmin;

class MgrRirPartTest extends TestParts {

	/**
	 * One service instance both seeds the data and is handed to the part, so the part reads what
	 * data() saved.
	 */
	private static final RirServiceImpl service = new RirServiceImpl();

	/**
	 * Every item gets this frequency; the test expects the items built in 2020 to be overdue and
	 * the one built today not to be.
	 */
	private static final Rirta06f frequency = new Rirta06f();

	private static RirItem late, future, otherType, inactive;

	@BeforeAll
	static void data() throws Exception {
		database("mgrrir");
		// Every call on this stubbed event admin returns null.
		service.setEventAdmin(stub(EventAdmin.class, (p, m, a) -> null));
		frequency.setCode("SEM");
		frequency.setLapse(BigDecimal.valueOf(6));
		frequency.setLapseType(Rirta06fLapseTypeEnum.MESI);
		// The frequency is stored before any item refers to it.
		Rirta06fDescriptor.get().getDAO().postModel(frequency);
		LocalDate past = LocalDate.of(2020, 1, 1);
		late = item("S-1", "SERB", past, true);
		future = item("S-2", "SERB", LocalDate.now(), true);
		otherType = item("V-1", "VALV", past, true);
		inactive = item("S-3", "SERB", past, false);
	}

	/**
	 * Looks the type up by code and stores it only when it is missing, so "SERB" is created once
	 * and reused by three items; the item is then saved through the service.
	 */
	private static RirItem item(String code, String type, LocalDate built, boolean active) {
		Rirta01f t = Rirta01fDescriptor.get().getDAO().getModel(type);
		if (t == null) {
			t = new Rirta01f();
			t.setCode(type);
			Rirta01fDescriptor.get().getDAO().postModel(t);
		}
		RirItem i = new RirItem();
		i.setCode(code);
		i.setType(t);
		i.setFrequency(frequency);
		i.setBuildDate(built);
		i.setActive(active);
		service.save(i);
		return i;
	}

	/**
	 * Clears the labelled checkbox and fires Selection by hand, because setSelection on an SWT
	 * widget sends no event of its own.
	 */
	private static void check(Shell shell, String label) {
		Button b = button(shell, label);
		b.setSelection(false);
		fire(b, SWT.Selection);
	}

	/**
	 * Calls the named private one-argument handler of the part directly, in place of an event
	 * delivery.
	 */
	private static void post(MgrRirPart part, String name, RirItem item) throws Exception {
		Method m = MgrRirPart.class.getDeclaredMethod(name, RirItem.class);
		m.setAccessible(true);
		m.invoke(part, item);
	}

	@Test
	void listsFiltersAndFollowsSavedItems() throws Exception {
		Shell shell = new Shell(display);
		IEclipseContext ctx = context(shell, null, null);
		ctx.set(IRirService.class, service);
		MgrRirPart part = ContextInjectionFactory.make(MgrRirPart.class, ctx);
		// at first only the active items past their due date
		assertEquals(List.of(late, otherType), rows(shell));
		// The first entry of the first combo is expected to narrow the rows to late's type, which
		// drops otherType.
		Combo type = find(shell, Combo.class).get(0);
		type.select(0);
		fire(type, SWT.Selection);
		assertEquals(List.of(late), rows(shell));
		// Unchecking the overdue filter adds future; unchecking the active filter then adds
		// inactive.
		check(shell, "Solo elementi scaduti");
		assertEquals(List.of(late, future), rows(shell));
		check(shell, "Solo elementi attivi");
		assertEquals(List.of(late, future, inactive), rows(shell));

		// the text filter applies on Return only
		Text search = find(shell, Text.class).get(0);
		// Typing alone leaves all three rows; lower-case "s-2" is expected to match code S-2 once
		// Return is traversed.
		search.setText("s-2");
		assertEquals(3, rows(shell).size());
		Event ret = new Event();
		ret.detail = SWT.TRAVERSE_RETURN;
		search.notifyListeners(SWT.Traverse, ret);
		assertEquals(List.of(future), rows(shell));

		// a saved new item is appended, a saved one replaced in its place
		search.setText("");
		// Clearing the text and pressing Return restores the three rows before the handlers are
		// tried.
		search.notifyListeners(SWT.Traverse, ret);
		RirItem added = new RirItem();
		// An id that none of the seeded items is given, so the handler is expected to append the
		// item as a new row at the end.
		added.setId(999);
		post(part, "subscribeTopicAdded", added);
		// A fresh copy of late with a new description is expected to take late's place at index 0
		// rather than being appended.
		RirItem changed = service.refresh(late);
		changed.setDescription("Serbatoio revisionato");
		post(part, "subscribeTopicUpdated", changed);
		assertEquals(List.of(late, future, inactive, added), rows(shell));
		assertEquals("Serbatoio revisionato", ((RirItem) rows(shell).get(0)).getDescription());
		shell.dispose();
	}
}
