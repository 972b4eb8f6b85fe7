/*
 * Serves the RIR reference tables and items. Each getAllRirtaNNf call reads every row of one table
 * through the DAO that the table's descriptor singleton hands out. Items and their maintenance
 * history go through two DAOs the instance owns. Reads attach history rows to the item objects
 * being returned. save stores the item, then its whole history under the item's id, then posts an
 * event carrying the item, so setEventAdmin must have been called before the first save.
 */
package com.pelladex.scheduling.data;

import com.pelladex.auto.rir.dao.RirItemDAO;
import com.pelladex.auto.rir.dao.RirItemHistDAO;
import com.pelladex.auto.rir.descriptor.Rirta01fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta02fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta03fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta04fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta05fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta06fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta07fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta08fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta09fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta10fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta11fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta12fDescriptor;
import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.auto.rir.model.Rirta02f;
import com.pelladex.auto.rir.model.Rirta03f;
import com.pelladex.auto.rir.model.Rirta04f;
import com.pelladex.auto.rir.model.Rirta05f;
import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.auto.rir.model.Rirta07f;
import com.pelladex.auto.rir.model.Rirta08f;
import com.pelladex.auto.rir.model.Rirta09f;
import com.pelladex.auto.rir.model.Rirta10f;
import com.pelladex.auto.rir.model.Rirta11f;
import com.pelladex.auto.rir.model.Rirta12f;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The RIR service (an OSGi DS component, OSGI-INF/RirServiceImpl.xml): tables through their
 * descriptors' DAOs, items and history through their own DAOs; saving an item posts an e4 event.
 */
public class RirServiceImpl implements IRirService {

	/**
	 * Topic of the event posted when save inserts an item; RirServiceImplTest checks this exact
	 * string.
	 */
	private static final String TOPIC_POST = "TOPIC_RIRITEM/TOPICS/POST";

	/**
	 * Topic posted when save updates an item that already had an id.
	 */
	private static final String TOPIC_PUT = "TOPIC_RIRITEM/TOPICS/PUT";

	private final RirItemDAO itemDAO = new RirItemDAO();

	private final RirItemHistDAO histDAO = new RirItemHistDAO();

	/**
	 * Set once through setEventAdmin and used only by save, which dereferences it.
	 */
	private EventAdmin eventAdmin;

	public void setEventAdmin(EventAdmin eventAdmin) {
		this.eventAdmin = eventAdmin;
	}

	@Override
	public List<Rirta01f> getAllRirta01f() {
		// Same pattern for every table below: get() returns the shared descriptor, whose DAO
		// returns all stored rows of that table.
		return Rirta01fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta02f> getAllRirta02f() {
		return Rirta02fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta03f> getAllRirta03f() {
		return Rirta03fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta04f> getAllRirta04f() {
		return Rirta04fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta05f> getAllRirta05f() {
		return Rirta05fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta06f> getAllRirta06f() {
		return Rirta06fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta07f> getAllRirta07f() {
		return Rirta07fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta08f> getAllRirta08f() {
		return Rirta08fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta09f> getAllRirta09f() {
		return Rirta09fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta10f> getAllRirta10f() {
		return Rirta10fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta11f> getAllRirta11f() {
		return Rirta11fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Rirta12f> getAllRirta12f() {
		return Rirta12fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<RirItem> getRirItems(boolean onlyActive) {
		// With onlyActive the DAO filters on the ACTIVE column bound to true; otherwise every item
		// is read.
		List<RirItem> items = onlyActive ? itemDAO.select("\"ACTIVE\" = ?", true) : itemDAO.getModels();
		// Indexed by id so each history row can find its listed item; Collectors.toMap throws
		// IllegalStateException if two items share an id.
		Map<Long, RirItem> byId = items.stream().collect(Collectors.toMap(RirItem::getId, i -> i));
		// One read of all history rows; each row is given the listed item as its owner.
		for (RirItemHist h : histDAO.getModels()) {
			// Rows with no item, or whose item is not in the list (for example an inactive one
			// when onlyActive is true), get null here and are skipped.
			RirItem owner = h.getItem() == null ? null : byId.get(h.getItem().getId());
			if (owner != null) {
				// The row's own item reference is swapped for the listed instance, so
				// row.getItem() is the very object the caller receives, as RirServiceImplTest
				// checks with assertSame.
				h.setItem(owner);
				owner.getHistory().add(h);
			}
		}
		return items;
	}

	@Override
	public RirItem refresh(RirItem item) {
		// Reads the stored copy by id; the argument is only used for its id and is left unchanged.
		// An item that is no longer stored gives null, which is returned without reading any
		// history.
		RirItem stored = itemDAO.getModel(Long.toString(item.getId()));
		if (stored != null) {
			// Only this item's history rows are read; each is pointed back at the new instance,
			// and together they replace its history list.
			List<RirItemHist> history = histDAO.select("\"ITEM\" = ?", stored.getId());
			history.forEach(h -> h.setItem(stored));
			stored.setHistory(history);
		}
		return stored;
	}

	@Override
	public void save(RirItem item) {
		// Captured before the insert, because postModel gives the item its id and a check made
		// afterwards would see every item as existing. An id of 0 means the item was never stored.
		boolean isNew = item.getId() == 0;
		if (isNew) {
			itemDAO.postModel(item);
		} else {
			itemDAO.putModel(item);
		}
		// Back-references are set first, so each row is stored against this item.
		item.getHistory().forEach(h -> h.setItem(item));
		// Stores the list as the full set of rows keyed by ITEM = item id: RirServiceImplTest
		// shows that a row removed from the list is gone after the next save.
		histDAO.storeAll("ITEM", item.getId(), item.getHistory());
		// Posted only after both stores have returned, so an exception from either DAO leaves no
		// event. postEvent delivers asynchronously, and e4 subscribers read the item from the
		// IEventBroker.DATA property.
		eventAdmin.postEvent(new Event(isNew ? TOPIC_POST : TOPIC_PUT, Map.of(IEventBroker.DATA, item)));
	}
}
