/*
 * Runs RirServiceImpl against an H2 in-memory database, with an EventAdmin that only records
 * events. setUp stores one Rirta01f type and one six-month Rirta06f frequency, and every item
 * built by newItem refers to both. One test saves an item, refreshes it, edits its history and
 * saves again, checking the POST then PUT events and the stored rows. The other checks that
 * getRirItems filters on ACTIVE and attaches history. Both tests share the database, so they use
 * contains and refresh by id rather than assuming an empty table.
 */
package com.pelladex.auto.rir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.auto.rir.descriptor.Rirta01fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta06fDescriptor;
import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.auto.rir.model.Rirta06fLapseTypeEnum;
import com.pelladex.intviewng.modelsupport.dao.Database;
import com.pelladex.scheduling.data.RirServiceImpl;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

class RirServiceImplTest {

	/**
	 * Static and shared by both tests; sendEvent and postEvent both append, and lastEvent reads
	 * the newest entry.
	 */
	private static final List<Event> events = new ArrayList<>();

	private static RirServiceImpl service;

	private static Rirta01f type;

	private static Rirta06f frequency;

	@BeforeAll
	static void setUp() {
		// Chosen before any DAO runs.
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:rirservice;DB_CLOSE_DELAY=-1");
		service = new RirServiceImpl();
		service.setEventAdmin(new EventAdmin() {
			@Override
			public void postEvent(Event event) {
				events.add(event);
			}

			@Override
			public void sendEvent(Event event) {
				events.add(event);
			}
		});
		type = new Rirta01f();
		type.setCode("SERB");
		type.setDescription("Serbatoi");
		// The type and frequency rows are stored before any item refers to them.
		Rirta01fDescriptor.get().getDAO().postModel(type);
		frequency = new Rirta06f();
		frequency.setCode("SEM");
		frequency.setDescription("Semestrale");
		frequency.setLapse(BigDecimal.valueOf(6));
		frequency.setLapseType(Rirta06fLapseTypeEnum.MESI);
		Rirta06fDescriptor.get().getDAO().postModel(frequency);
	}

	private static RirItem newItem(String code, boolean active) {
		RirItem item = new RirItem();
		item.setCode(code);
		item.setDescription("Serbatoio " + code);
		item.setType(type);
		item.setFrequency(frequency);
		item.setYear(2020);
		item.setBuildDate(LocalDate.of(2020, 3, 15));
		item.setActive(active);
		return item;
	}

	private static RirItemHist hist(LocalDate date, String note) {
		RirItemHist h = new RirItemHist();
		h.setDate(date);
		h.setNote(note);
		h.setAttachment(new byte[] { 1, 2, 3 });
		// Three bytes, so the attachment's round trip can be checked by its length.
		h.setAttachmentName(".pdf");
		return h;
	}

	private static Event lastEvent() {
		return events.get(events.size() - 1);
	}

	@Test
	void saveAndRefreshRoundTrip() {
		RirItem item = newItem("S-1", true);
		item.getHistory().add(hist(LocalDate.of(2021, 1, 10), "prima"));
		item.getHistory().add(hist(LocalDate.of(2022, 1, 10), "seconda"));
		service.save(item);

		// postModel gave the item its id.
		assertNotEquals(0, item.getId());
		assertEquals("TOPIC_RIRITEM/TOPICS/POST", lastEvent().getTopic());
		assertSame(item, lastEvent().getProperty(IEventBroker.DATA));

		RirItem stored = service.refresh(item);
		assertEquals(item, stored);
		assertEquals(type, stored.getType());
		assertEquals(Rirta06fLapseTypeEnum.MESI, stored.getFrequency().getLapseType());
		assertEquals(2020, stored.getYear());
		// Latest maintenance 2022-01-10 plus the six months of the frequency, which has no next
		// lapse, gives 2022-07-10.
		assertEquals(LocalDate.of(2022, 7, 10), stored.getDueDate());
		assertEquals(List.of("prima", "seconda"),
				stored.getHistory().stream().map(RirItemHist::getNote).collect(Collectors.toList()));
		// Every row points at the refreshed instance itself, not merely at an equal item.
		assertTrue(stored.getHistory().stream().allMatch(h -> h.getItem() == stored));
		assertEquals(3, stored.getHistory().get(0).getAttachment().length);

		// the editor removes a row, the validation dialog adds one, then the item is saved again
		stored.getHistory().remove(1);
		stored.getHistory().add(hist(LocalDate.of(2023, 2, 1), "terza"));
		stored.setNote("modificato");
		service.save(stored);

		// The item now has an id, so this save updates it and posts the PUT topic.
		assertEquals("TOPIC_RIRITEM/TOPICS/PUT", lastEvent().getTopic());
		assertSame(stored, lastEvent().getProperty(IEventBroker.DATA));
		RirItem again = service.refresh(item);
		assertEquals("modificato", again.getNote());
		// The row removed from the list was deleted by the save; prima and the new terza remain.
		assertEquals(List.of("prima", "terza"),
				again.getHistory().stream().map(RirItemHist::getNote).collect(Collectors.toList()));
	}

	@Test
	void getRirItemsFiltersInactiveAndLoadsHistory() {
		RirItem active = newItem("A-1", true);
		active.getHistory().add(hist(LocalDate.of(2024, 4, 1), "attivo"));
		service.save(active);
		RirItem inactive = newItem("I-1", false);
		service.save(inactive);

		// Only active items come back; the active one is looked up in a list that may also hold
		// items from the other test.
		List<RirItem> onlyActive = service.getRirItems(true);
		assertTrue(onlyActive.contains(active));
		assertTrue(onlyActive.stream().allMatch(RirItem::isActive));
		RirItem listed = onlyActive.get(onlyActive.indexOf(active));
		assertEquals(1, listed.getHistory().size());
		// The history row points at the listed instance, not at the object that was saved.
		assertSame(listed, listed.getHistory().get(0).getItem());

		List<RirItem> all = service.getRirItems(false);
		assertTrue(all.contains(active) && all.contains(inactive));
		// The inactive item's history is empty because it never had rows.
		assertTrue(all.get(all.indexOf(inactive)).getHistory().isEmpty());
	}
}
