/*
 * Backs IRmcService with DAOs. Lookup lists come straight from each table's descriptor. Items are
 * selected with an optional prescription filter and an optional active filter, and then each item
 * gets its history from a second query. Saving inserts or updates the item, stores its history
 * keyed by the item id and then posts an OSGi event; the current prescription is a shared field
 * that any caller reads and writes.
 */
package com.pelladex.scheduling.data;

import com.pelladex.auto.maintenance.dao.RmcItemDAO;
import com.pelladex.auto.maintenance.dao.RmcItemHistDAO;
import com.pelladex.auto.maintenance.descriptor.Manta01fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta02fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta03fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta04fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta05fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta06fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta08fDescriptor;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta04f;
import com.pelladex.auto.maintenance.model.Manta05f;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The IRmcService component (OSGI-INF/RmcServiceImpl.xml): one instance for the whole program.
 */
public class RmcServiceImpl implements IRmcService {

	private final RmcItemDAO itemDAO = new RmcItemDAO();

	private final RmcItemHistDAO histDAO = new RmcItemHistDAO();

	/**
	 * volatile makes a prescription set on one thread visible to readers on another; it does not
	 * make a read-then-set sequence atomic.
	 */
	private volatile Manta08f actualPrescription;

	/**
	 * Injected through setEventAdmin; save posts through it, so it has to be set before any save.
	 */
	private EventAdmin eventAdmin;

	public void setEventAdmin(EventAdmin eventAdmin) {
		this.eventAdmin = eventAdmin;
	}

	@Override
	public Manta08f getActualPrescription() {
		return actualPrescription;
	}

	@Override
	public void setActualPrescription(Manta08f prescription) {
		this.actualPrescription = prescription;
	}

	@Override
	public List<Manta01f> getAllManta01f() {
		return Manta01fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Manta02f> getAllManta02f() {
		return Manta02fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Manta03f> getAllManta03f(Manta08f prescription) {
		if (prescription == null) {
			return Manta03fDescriptor.get().getDAO().getModels();
		}
		return Manta03fDescriptor.get().getDAO().select("\"PRESCRIPTION\" = ?", prescription.getCode());
	}

	@Override
	public List<Manta04f> getAllManta04f() {
		return Manta04fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Manta05f> getAllManta05f() {
		return Manta05fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Manta06f> getAllManta06f() {
		return Manta06fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<Manta08f> getAllManta08f() {
		return Manta08fDescriptor.get().getDAO().getModels();
	}

	@Override
	public List<RmcItem> getRmcItems(Manta08f prescription, boolean onlyActive) {
		List<String> where = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		// Clauses are joined with AND. Prescription P plus onlyActive gives PRESCRIPTION = ? AND
		// ACTIVE = TRUE with params [P's code]; neither gives a null condition and no params.
		if (prescription != null) {
			where.add("\"PRESCRIPTION\" = ?");
			params.add(prescription.getCode());
		}
		if (onlyActive) {
			where.add("\"ACTIVE\" = TRUE");
		}
		List<RmcItem> items = itemDAO.select(where.isEmpty() ? null : String.join(" AND ", where),
				params.toArray());
		// One history query per item, so N items cost N+1 queries.
		items.forEach(this::loadHistory);
		return items;
	}

	@Override
	public RmcItem refresh(RmcItem item) {
		RmcItem stored = itemDAO.getModel(Long.toString(item.getId()));
		// When the lookup finds no stored row, null is returned and no history is loaded.
		if (stored != null) {
			loadHistory(stored);
		}
		return stored;
	}

	@Override
	public void save(RmcItem item) {
		// Taken before the insert so the event topic reflects whether the item was new; the
		// history below is keyed by item.getId() as it stands after postModel or putModel.
		boolean added = item.getId() == 0;
		if (added) {
			itemDAO.postModel(item);
		} else {
			itemDAO.putModel(item);
		}
		// Rows added without setItem, as well as loaded rows, point back to this item before they
		// are stored.
		item.getHistory().forEach(h -> h.setItem(item));
		histDAO.storeAll("ITEM", item.getId(), item.getHistory());
		// postEvent delivers asynchronously, so listeners may run after save returns; the item
		// travels under IEventBroker.DATA.
		eventAdmin.postEvent(new Event(added ? "TOPIC_RMCITEM/TOPICS/POST" : "TOPIC_RMCITEM/TOPICS/PUT",
				Map.of(IEventBroker.DATA, item)));
	}

	/**
	 * Reads the item's history, each row pointing to the item itself.
	 */
	private void loadHistory(RmcItem item) {
		List<RmcItemHist> history = histDAO.select("\"ITEM\" = ?", item.getId());
		history.forEach(h -> h.setItem(item));
		item.setHistory(history);
	}
}
