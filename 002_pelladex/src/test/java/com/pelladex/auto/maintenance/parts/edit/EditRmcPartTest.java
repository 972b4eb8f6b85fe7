/*
 * Exercises EditRmcPart through PartFixture against the real RmcServiceImpl and H2 tables, which
 * are seeded once with one record per lookup and a yearly frequency. Service events are collected
 * through a stub EventAdmin. The IEmitters stub delegates to XDocEmitters and records every
 * produced file for deletion after each test. The tests cover the order of mandatory-field checks,
 * the answers to the save confirmation, loading a stored item and deleting a history row, and
 * printing a work order with its counter.
 */
package com.pelladex.auto.maintenance.parts.edit;

import static com.pelladex.auto.maintenance.parts.PartFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.auto.maintenance.dao.*;
import com.pelladex.auto.maintenance.model.*;
import com.pelladex.auto.maintenance.parts.PartFixture;
import com.pelladex.emitters.*;
import com.pelladex.scheduling.data.*;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

class EditRmcPartTest {

	/**
	 * The service and its events list are static, so they are shared by all tests; each test
	 * clears events before it asserts on them.
	 */
	private static final RmcServiceImpl service = new RmcServiceImpl();

	private static final List<Event> events = new ArrayList<>();

	private static final Manta08f prescription = new Manta08f();

	private final List<Path> files = new ArrayList<>();

	private final PartFixture f = new PartFixture();

	@BeforeAll
	static void tables() throws ReflectiveOperationException {
		service.setEventAdmin(stub(EventAdmin.class, (p, m, a) -> events.add((Event) a[0])));
		// store returns the stored record, which also becomes the service's actual prescription.
		service.setActualPrescription(store(new Manta08fDAO(), prescription, "EDT_P", "EDT P"));
		Manta03f activity = new Manta03f();
		// The activity is linked to the seeded prescription so it can be listed among that
		// prescription's activities.
		activity.setPrescription(prescription);
		store(new Manta03fDAO(), activity, "EDT_A", "EDT A");
		store(new Manta01fDAO(), new Manta01f(), "EDT_F", "EDT F");
		store(new Manta02fDAO(), new Manta02f(), "EDT_I", "EDT I");
		store(new Manta04fDAO(), new Manta04f(), "EDT_T", "EDT T");
		store(new Manta05fDAO(), new Manta05f(), "EDT_R", "EDT R");
		Manta06f frequency = new Manta06f();
		frequency.setLapse(BigDecimal.ONE);
		frequency.setLapseType(Manta06fLapseTypeEnum.ANNI);
		store(new Manta06fDAO(), frequency, "EDT_M", "EDT M");
	}

	private EditRmcPart open(RmcItem item) {
		f.ctx.set(IRmcService.class, service);
		f.ctx.set(IEmitters.class, stub(IEmitters.class, (p, m, a) -> {
			// Each call is delegated to the same method on a new XDocEmitters; this assumes every
			// IEmitters method returns a Path, which is kept so dispose can delete it.
			files.add((Path) m.invoke(new XDocEmitters(), a));
			return files.get(files.size() - 1);
		}));
		// A null item puts no transient data on the part, which makes it a new-item editor;
		// otherwise the item goes under "actualData".
		return f.make(EditRmcPart.class, item == null ? null : "actualData", item);
	}

	@AfterEach
	void dispose() throws Exception {
		f.dispose();
		for (Path p : files) {
			// Files.delete throws if a file is already gone, which would fail the test.
			Files.delete(p);
		}
	}

	@Test
	void newItemIsRefusedUntilEveryMandatoryFieldIsGivenThenStored() {
		EditRmcPart part = open(null);
		List<Combo> combos = find(f.area, Combo.class);
		List<Text> texts = find(f.area, Text.class);
		// prescription, factory, plant, activity, type, regime, frequency; description, builder, serial, note
		Runnable[] fill = { () -> select(combos.get(1), "EDT F"), () -> select(combos.get(0), "EDT P"),
				() -> texts.get(1).setText("Rossi Srl"), () -> f.find(Spinner.class, 0).setSelection(2019),
				() -> texts.get(0).setText("Estintore"), () -> select(combos.get(4), "EDT T"),
				() -> select(combos.get(5), "EDT R"), () -> select(combos.get(6), "EDT M") };
		// missing[i] is the message expected while fill[i] has not run yet, so validation must
		// check fields in this order and report only the first one missing.
		String[] missing = { "lo stabilimento", "la prescrizione", "il costruttore", "l'anno", "la descrizione",
				"la tipologia di manutenzione", "il regime di manutenzione", "la frequenza" };
		for (int i = 0; i < fill.length; i++) {
			f.dialogs.clear();
			// Each refused save shows the confirmation first and then the missing-field message,
			// so dialogs 0 and 1 are checked after clearing.
			assertEquals(SaveAction.CANCEL, part.save());
			assertTrue(f.dialogs.get(0).contains("Confermare le modifiche?"));
			assertTrue(f.dialogs.get(1).contains("Indicare " + missing[i]));
			fill[i].run();
		}
		// Plant and activity are set only after the loop, so none of the eight refusals asked for
		// them.
		select(combos.get(2), "EDT I");
		select(combos.get(3), "EDT A");
		events.clear();
		f.dialogs.clear();
		assertEquals(SaveAction.YES, part.save());
		// A successful save shows only the confirmation dialog.
		assertEquals(1, f.dialogs.size());
		assertFalse(f.part.isDirty());

		assertEquals("TOPIC_RMCITEM/TOPICS/POST", events.get(0).getTopic());
		// The item is read back from the event data and reloaded from the database, so the check
		// covers what was stored and not the in-memory object.
		RmcItem stored = service.refresh((RmcItem) events.get(0).getProperty(IEventBroker.DATA));
		// The build date defaults to today and the item is stored as active, although neither was
		// set in the part.
		assertEquals(List.of("EDT P", "EDT F", "EDT I", "EDT A", "EDT T", "EDT R", "EDT M", "Rossi Srl", 2019, "Estintore",
				LocalDate.now(), true),
				List.of(stored.getPrescription().getDescription(), stored.getFactory().getDescription(),
						stored.getPlant().getDescription(), stored.getActivity().getDescription(),
						stored.getMaintenanceType().getDescription(), stored.getMaintenanceRegime().getDescription(),
						stored.getFrequency().getDescription(), stored.getBuilder(), stored.getYear(),
						stored.getDescription(), stored.getBuildDate(), stored.isActive()));
	}

	@Test
	void confirmationAnsweredAnnullaKeepsTheEditsAndNoDiscardsThem() {
		EditRmcPart part = open(null);
		f.find(Text.class, 0).setText("Estintore");
		f.reply = "Annulla";
		assertEquals(SaveAction.CANCEL, part.save());
		assertTrue(f.part.isDirty());
		f.reply = "No";
		assertEquals(SaveAction.NO, part.save());
		assertFalse(f.part.isDirty());
	}

	/**
	 * Saves an item with the seeded lookups and one history row per date, so the part can load it
	 * from the database.
	 */
	private RmcItem stored(LocalDate... done) {
		RmcItem item = new RmcItem();
		item.setPrescription(prescription);
		item.setFactory(new Manta01fDAO().getModel("EDT_F"));
		item.setBuilder("Bianchi");
		item.setYear(2018);
		item.setDescription("Caldaia");
		item.setBuildDate(LocalDate.of(2018, 5, 4));
		item.setMaintenanceType(new Manta04fDAO().getModel("EDT_T"));
		item.setMaintenanceRegime(new Manta05fDAO().getModel("EDT_R"));
		item.setFrequency(new Manta06fDAO().getModel("EDT_M"));
		for (LocalDate d : done) {
			RmcItemHist h = new RmcItemHist();
			h.setDate(d);
			item.getHistory().add(h);
		}
		service.save(item);
		return item;
	}

	@Test
	void storedItemShowsItsFieldsAndHistoryWhoseDeletedRowGoesOnSave() {
		RmcItem item = stored(LocalDate.of(2023, 1, 10), LocalDate.of(2024, 1, 10));
		// Only the id is given, so everything shown must come from the part loading the item by
		// id.
		RmcItem asked = new RmcItem();
		asked.setId(item.getId());
		EditRmcPart part = open(asked);
		assertEquals(Long.toString(item.getId()), f.find(Label.class, 1).getText());
		assertEquals(List.of("EDT P", "EDT F", "Caldaia", "Bianchi", 2018), List.of(f.find(Combo.class, 0).getText(),
				f.find(Combo.class, 1).getText(), f.find(Text.class, 0).getText(), f.find(Text.class, 1).getText(),
				f.find(Spinner.class, 0).getSelection()));
		DateTime built = f.find(DateTime.class, 0);
		// DateTime months are zero based, so 4 is May, matching the build date 4 May 2018.
		assertEquals(List.of(2018, 4, 4), List.of(built.getYear(), built.getMonth(), built.getDay()));
		Table history = f.find(Table.class, 0);
		assertEquals(List.of(LocalDate.of(2023, 1, 10), LocalDate.of(2024, 1, 10)), dates(rows(history)));

		history.setSelection(0);
		RmcItemHist deleted = (RmcItemHist) rows(history).get(0);
		// The button with this label asks to delete the selected history row, and the fixture
		// accepts with the default button. The row leaves the table and the part becomes dirty,
		// but the database is only changed by the save below.
		press(f.button("\uD83D\uDDD1"));
		assertTrue(f.dialogs.get(0).contains("Cancellare la manutenzione selezionata?"));
		assertEquals(1, history.getItemCount());
		assertTrue(f.part.isDirty());
		events.clear();
		assertEquals(SaveAction.YES, part.save());
		assertEquals("TOPIC_RMCITEM/TOPICS/PUT", events.get(0).getTopic());
		assertEquals(List.of(LocalDate.of(2024, 1, 10)), dates(service.refresh(item).getHistory()));
		// The deleted history row no longer exists in the database.
		assertTrue(new RmcItemHistDAO().select("\"ID\" = ?", deleted.getId()).isEmpty());
	}

	private static List<LocalDate> dates(List<?> history) {
		return history.stream().map(h -> ((RmcItemHist) h).getDate()).toList();
	}

	@Test
	void workOrderPrintsAndStoresTheNextCounter() throws Exception {
		Manta07fDAO counters = new Manta07fDAO();
		Manta07f counter = new Manta07f();
		counter.setCode("ORDINI_DI_LAV");
		// Deleting and then posting resets the counter to 41 whatever earlier runs left, so the
		// print must produce 42.
		counters.deleteModel(counter);
		counter.setCounter(BigDecimal.valueOf(41));
		counters.postModel(counter);
		open(null);
		f.find(Text.class, 0).setText("Estintore");
		// The fourth text holds the details; each line becomes its own value in the printed
		// document.
		f.find(Text.class, 3).setText("Sostituire il filtro" + System.lineSeparator() + "Verificare la tenuta");
		press(f.button("Stampa"));
		assertEquals(BigDecimal.valueOf(42), counters.getModel("ORDINI_DI_LAV").getCounter());
		// The counter update goes through the fixture's event broker, not EventAdmin, so it is
		// read from f.posted.
		assertEquals("TOPIC_MANTA07F/TOPICS/PUT", f.posted.get(0)[0]);
		// files[0] is the docx and files[1] the PDF, following the order of the emitter calls.
		String xml = PrintDataTemplateTest.documentXml(files.get(0));
		for (String v : List.of("42", "Estintore", "Sostituire il filtro", "Verificare la tenuta")) {
			assertTrue(xml.contains(">" + v + "<"), v + " in " + xml);
		}
		assertEquals("%PDF", new String(Files.readAllBytes(files.get(1)), 0, 4, StandardCharsets.US_ASCII));

		// With no counter row, printing starts from 1 and posts a new record instead of updating
		// one.
		counters.deleteModel(counter);
		press(f.button("Stampa"));
		assertEquals(BigDecimal.ONE, counters.getModel("ORDINI_DI_LAV").getCounter());
		assertEquals("TOPIC_MANTA07F/TOPICS/POST", f.posted.get(1)[0]);
		// Each print shows exactly one dialog with this title.
		assertEquals(2, f.dialogs.stream().filter(d -> d.startsWith("Stampa ordine di lavoro")).count());
	}
}
