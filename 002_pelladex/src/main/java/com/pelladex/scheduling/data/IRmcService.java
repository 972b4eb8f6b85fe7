package com.pelladex.scheduling.data;

import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta04f;
import com.pelladex.auto.maintenance.model.Manta05f;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;

import java.util.List;

/**
 * Data of the maintenance register: the tables, the RMC items and the prescription the user is
 * working on, which is shared by all the program's parts and handlers.
 */
public interface IRmcService {

	Manta08f getActualPrescription();

	void setActualPrescription(Manta08f prescription);

	List<Manta01f> getAllManta01f();

	List<Manta02f> getAllManta02f();

	/**
	 * The activities of the prescription; all of them when it is null.
	 */
	List<Manta03f> getAllManta03f(Manta08f prescription);

	List<Manta04f> getAllManta04f();

	List<Manta05f> getAllManta05f();

	List<Manta06f> getAllManta06f();

	List<Manta08f> getAllManta08f();

	/**
	 * The items of the prescription (all when null), only the active ones when onlyActive, each with
	 * its history.
	 */
	List<RmcItem> getRmcItems(Manta08f prescription, boolean onlyActive);

	/**
	 * The stored version of the item, with its history.
	 */
	RmcItem refresh(RmcItem item);

	/**
	 * Inserts a new item (id 0) or updates a stored one, together with its history, and posts
	 * TOPIC_RMCITEM/TOPICS/POST or TOPIC_RMCITEM/TOPICS/PUT with the item.
	 */
	void save(RmcItem item);
}
