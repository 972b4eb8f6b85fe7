/*
 * Tests RmcServiceImpl against its own in-memory H2 database, with one factory and one monthly
 * frequency stored once for every test. Saving inserts the item and its history and posts a POST
 * event. Saving again updates the item, deletes the history rows left out of the list and posts a
 * PUT event. getRmcItems filters by prescription and active flag and links each loaded history row
 * back to its item. getAllManta03f filters activities by prescription, and null returns them all.
 * Events are captured through an EventAdmin whose sendEvent fails the test, so the service must
 * post asynchronously.
 */
package com.pelladex.scheduling.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.auto.maintenance.dao.RmcItemHistDAO;
import com.pelladex.auto.maintenance.descriptor.Manta01fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta03fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta06fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta08fDescriptor;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta06fLapseTypeEnum;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

class RmcServiceImplTest {

	private static final List<Event> events = new ArrayList<>();

	private static final RmcServiceImpl service = new RmcServiceImpl();

	private static Manta01f factory;

	private static Manta06f frequency;

	@BeforeAll
	static void setUp() {
		// The nanoTime suffix gives each run a fresh database; the property is set before any DAO
		// is used.
		System.setProperty("pelladex.db.url", "jdbc:h2:mem:rmc" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
		service.setEventAdmin(new EventAdmin() {
			@Override
			public void postEvent(Event event) {
				events.add(event);
			}

			@Override
			public void sendEvent(Event event) {
				// Fails the test if the service sends an event synchronously.
				throw new AssertionError("sendEvent");
			}
		});
		factory = new Manta01f();
		factory.setCode("SRV_F1");
		factory.setDescription("Stabilimento 1");
		Manta01fDescriptor.get().getDAO().postModel(factory);
		frequency = new Manta06f();
		frequency.setCode("SRV_M1");
		frequency.setDescription("Mensile");
		frequency.setLapse(BigDecimal.ONE);
		frequency.setLapseType(Manta06fLapseTypeEnum.MESI);
		Manta06fDescriptor.get().getDAO().postModel(frequency);
	}

	private static Manta08f prescription(String code) {
		Manta08f p = new Manta08f();
		p.setCode(code);
		p.setDescription("Prescrizione " + code);
		Manta08fDescriptor.get().getDAO().postModel(p);
		return p;
	}

	private static RmcItem item(Manta08f prescription, boolean active, String description) {
		RmcItem item = new RmcItem();
		item.setPrescription(prescription);
		item.setFactory(factory);
		item.setFrequency(frequency);
		item.setDescription(description);
		item.setYear(2020);
		item.setActive(active);
		item.setBuildDate(LocalDate.of(2020, 5, 4));
		return item;
	}

	private static RmcItemHist hist(LocalDate date, byte[] attachment) {
		RmcItemHist h = new RmcItemHist();
		h.setDate(date);
		h.setNote("fatto");
		h.setAttachment(attachment);
		// The attachment name is set only when there is an attachment.
		h.setAttachmentName(attachment == null ? null : ".pdf");
		return h;
	}

	@Test
	void saveInsertsThenUpdatesWithHistoryAndEvents() {
		RmcItem item = item(prescription("SRV_P1"), true, "Pompa");
		RmcItemHist first = hist(LocalDate.of(2021, 1, 10), new byte[] { 1, 2, 3 });
		first.setItem(item);
		item.getHistory().add(first);
		events.clear();
		service.save(item);

		// Save assigns non-zero ids to both the item and its history row.
		assertNotEquals(0, item.getId());
		assertNotEquals(0, first.getId());
		assertEquals("TOPIC_RMCITEM/TOPICS/POST", events.get(0).getTopic());
		// The event carries the saved instance itself as its data.
		assertSame(item, events.get(0).getProperty(IEventBroker.DATA));

		RmcItem stored = service.refresh(item);
		assertEquals(item, stored);
		assertEquals("Pompa", stored.getDescription());
		assertEquals(2020, stored.getYear());
		assertEquals(LocalDate.of(2020, 5, 4), stored.getBuildDate());
		assertEquals("Stabilimento 1", stored.getFactory().getDescription());
		assertEquals(Manta06fLapseTypeEnum.MESI, stored.getFrequency().getLapseType());
		assertEquals(1, stored.getHistory().size());
		RmcItemHist h = stored.getHistory().get(0);
		// Each loaded history row points back to the loaded item instance.
		assertSame(stored, h.getItem());
		assertArrayEquals(new byte[] { 1, 2, 3 }, h.getAttachment());
		// The last history date is 10 Jan 2021 and there is no next period, so one month gives 10
		// Feb 2021.
		assertEquals(LocalDate.of(2021, 2, 10), stored.getDueDate());

		// the stored row left out of the list is deleted, the new one inserted
		stored.getHistory().remove(h);
		stored.getHistory().add(hist(LocalDate.of(2022, 3, 1), null));
		stored.setActive(false);
		events.clear();
		service.save(stored);

		assertEquals("TOPIC_RMCITEM/TOPICS/PUT", events.get(0).getTopic());
		assertSame(stored, events.get(0).getProperty(IEventBroker.DATA));
		// Reloaded from the database, so the checks see what the update stored.
		RmcItem again = service.refresh(item);
		assertEquals(false, again.isActive());
		assertEquals(1, again.getHistory().size());
		assertEquals(LocalDate.of(2022, 3, 1), again.getHistory().get(0).getDate());
		// The removed history row is gone from the database.
		assertTrue(new RmcItemHistDAO().select("\"ID\" = ?", first.getId()).isEmpty());
	}

	@Test
	void itemsByPrescriptionAndActiveWithHistory() {
		Manta08f p = prescription("SRV_P2");
		RmcItem on = item(p, true, "Attivo");
		on.getHistory().add(hist(LocalDate.of(2023, 7, 1), null));
		service.save(on);
		RmcItem off = item(p, false, "Non attivo");
		service.save(off);
		service.save(item(prescription("SRV_P3"), true, "Altra prescrizione"));

		// Only the active item of p is listed, and the item of the other prescription never
		// appears.
		assertEquals(List.of(on), service.getRmcItems(p, true));
		List<RmcItem> all = service.getRmcItems(p, false);
		assertEquals(List.of(on, off), all);
		// 1 Jul 2023 plus one month gives 1 Aug 2023.
		assertEquals(LocalDate.of(2023, 8, 1), all.get(0).getDueDate());
		assertSame(all.get(0), all.get(0).getHistory().get(0).getItem());
		// With no history, the build date 4 May 2020 plus one month gives 4 Jun 2020.
		assertEquals(LocalDate.of(2020, 6, 4), all.get(1).getDueDate());
	}

	@Test
	void activitiesOfPrescriptionWithTheirPrescriptionRecord() {
		Manta08f p4 = prescription("SRV_P4");
		Manta08f p5 = prescription("SRV_P5");
		for (String[] a : new String[][] { { "SRV_A4", "SRV_P4" }, { "SRV_A5", "SRV_P5" } }) {
			Manta03f activity = new Manta03f();
			activity.setCode(a[0]);
			activity.setDescription("Attività " + a[0]);
			activity.setPrescription(a[1].equals("SRV_P4") ? p4 : p5);
			Manta03fDescriptor.get().getDAO().postModel(activity);
		}

		List<Manta03f> of4 = service.getAllManta03f(p4);
		assertEquals(1, of4.size());
		assertEquals("Attività SRV_A4", of4.get(0).getDescription());
		assertEquals("Prescrizione SRV_P4", of4.get(0).getPrescription().getDescription());
		// With null, activities of every prescription are returned, including those of p4 and p5.
		assertTrue(service.getAllManta03f(null).containsAll(List.of(of4.get(0), service.getAllManta03f(p5).get(0))));
	}
}
