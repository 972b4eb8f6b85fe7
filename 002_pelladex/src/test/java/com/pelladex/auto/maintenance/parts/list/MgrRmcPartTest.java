/*
 * Drives MgrRmcPart over three items stored across two factories with a monthly frequency.
 * Reloading without a prescription is refused. Choosing a prescription sets the service's actual
 * prescription and lists its items. The active and expired checkboxes, the factory combo, the
 * clear button and the search on Return each filter the table. The topic handlers, invoked
 * reflectively, append new items and replace changed ones in place.
 */
package com.pelladex.auto.maintenance.parts.list;

import static com.pelladex.auto.maintenance.parts.PartFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.auto.maintenance.dao.*;
import com.pelladex.auto.maintenance.model.*;
import com.pelladex.auto.maintenance.parts.PartFixture;
import com.pelladex.scheduling.data.*;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.osgi.service.event.EventAdmin;

class MgrRmcPartTest {

	private final PartFixture f = new PartFixture();

	private final RmcServiceImpl service = new RmcServiceImpl();

	@AfterEach
	void dispose() {
		f.dispose();
	}

	/**
	 * Fires a Traverse event with the given detail, so the test can tell Tab from Return.
	 */
	private static void traverse(Text t, int detail) {
		Event e = new Event();
		e.detail = detail;
		t.notifyListeners(SWT.Traverse, e);
	}

	private void call(MgrRmcPart part, String topicMethod, RmcItem item) throws ReflectiveOperationException {
		// getDeclaredMethod finds the handler whatever its access, and setAccessible lets it be
		// invoked from the test.
		Method m = MgrRmcPart.class.getDeclaredMethod(topicMethod, RmcItem.class);
		m.setAccessible(true);
		m.invoke(part, item);
	}

	/**
	 * p is assigned in the test before item() is first called, since item() copies it into each
	 * new item.
	 */
	private Manta08f p;

	private final Manta06f monthly = new Manta06f();

	private RmcItem item(Manta01f factory, boolean active, LocalDate built, String description) {
		RmcItem i = new RmcItem();
		i.setPrescription(p);
		i.setFactory(factory);
		i.setFrequency(monthly);
		i.setActive(active);
		i.setBuildDate(built);
		i.setDescription(description);
		service.save(i);
		return i;
	}

	@Test
	void listsTheItemsOfTheChosenPrescriptionFilteredAndFollowsTheEvents() throws Exception {
		service.setEventAdmin(stub(EventAdmin.class, (p, m, a) -> null));
		p = store(new Manta08fDAO(), new Manta08f(), "MGR_P", "Prescrizione MGR");
		Manta01f north = store(new Manta01fDAO(), new Manta01f(), "MGR_N", "Stab MGR Nord");
		Manta01f south = store(new Manta01fDAO(), new Manta01f(), "MGR_S", "Stab MGR Sud");
		monthly.setLapse(BigDecimal.ONE);
		monthly.setLapseType(Manta06fLapseTypeEnum.MESI);
		store(new Manta06fDAO(), monthly, "MGR_M", "Mensile");
		// Built two years ago with a monthly lapse, Pompa and Dismesso are overdue; Valvola, built
		// today, is due a month from now.
		LocalDate old = LocalDate.now().minusYears(2);
		RmcItem pump = item(north, true, old, "Pompa");
		RmcItem valve = item(south, true, LocalDate.now(), "Valvola");
		RmcItem unused = item(north, false, old, "Dismesso");
		f.ctx.set(IRmcService.class, service);
		MgrRmcPart part = f.make(MgrRmcPart.class, null, null);
		Table table = f.find(Table.class, 0);

		press(f.button("Ricarica"));
		assertTrue(f.dialogs.get(0).startsWith("Indicare la prescrizione"));
		assertEquals(List.of(), rows(table));

		select(f.find(Combo.class, 0), "Prescrizione MGR");
		assertEquals(p, service.getActualPrescription());
		// The inactive item is hidden because the active-only filter starts enabled.
		assertEquals(List.of(pump, valve), rows(table));
		Button active = f.button("Solo elementi attivi");
		active.setSelection(false);
		press(active);
		assertEquals(List.of(pump, valve, unused), rows(table));
		// Changing the selection fires nothing, so the active filter takes effect again only with
		// the expired press below, which shows just the active overdue item.
		active.setSelection(true);
		Button expired = f.button("Solo elementi scaduti");
		expired.setSelection(true);
		press(expired);
		assertEquals(List.of(pump), rows(table));
		// The expired filter is turned off without a press; the factory selection below refreshes
		// with it off.
		expired.setSelection(false);
		select(f.find(Combo.class, 1), "Stab MGR Sud");
		assertEquals(List.of(valve), rows(table));
		// The button with this label clears the factory filter and lists both active items again.
		press(f.button("\u2326"));
		assertEquals(List.of(pump, valve), rows(table));

		Text search = f.find(Text.class, 0);
		search.setText("valv");
		// Tab leaves the list unchanged and Return applies the search; "valv" matching "Valvola"
		// shows that case is ignored.
		traverse(search, SWT.TRAVERSE_TAB_NEXT);
		assertEquals(List.of(pump, valve), rows(table));
		traverse(search, SWT.TRAVERSE_RETURN);
		assertEquals(List.of(valve), rows(table));
		// An empty search on Return restores the full list before the events are tested.
		search.setText("");
		traverse(search, SWT.TRAVERSE_RETURN);

		RmcItem added = item(north, true, old, "Nuovo");
		call(part, "subscribeTopicAdded", added);
		RmcItem changed = service.refresh(pump);
		changed.setDescription("Pompa revisionata");
		call(part, "subscribeTopicUpdated", changed);
		// The changed item replaces its row in place at index 0, and the added item is appended at
		// the end.
		assertEquals(List.of(changed, valve, added), rows(table));
		assertSame(changed, rows(table).get(0));
		// Only the missing-prescription message was shown.
		assertEquals(1, f.dialogs.size());
	}
}
