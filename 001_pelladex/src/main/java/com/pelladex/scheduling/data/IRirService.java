package com.pelladex.scheduling.data;

import com.pelladex.auto.rir.model.RirItem;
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

/**
 * Access to the RIR register: its tables and its items with their maintenance history.
 */
public interface IRirService {

	List<Rirta01f> getAllRirta01f();

	List<Rirta02f> getAllRirta02f();

	List<Rirta03f> getAllRirta03f();

	List<Rirta04f> getAllRirta04f();

	List<Rirta05f> getAllRirta05f();

	List<Rirta06f> getAllRirta06f();

	List<Rirta07f> getAllRirta07f();

	List<Rirta08f> getAllRirta08f();

	List<Rirta09f> getAllRirta09f();

	List<Rirta10f> getAllRirta10f();

	List<Rirta11f> getAllRirta11f();

	List<Rirta12f> getAllRirta12f();

	/**
	 * The items (only the active ones when onlyActive), each with its history.
	 */
	List<RirItem> getRirItems(boolean onlyActive);

	/**
	 * The stored state of the item, read again by id with its history (null when it is gone).
	 */
	RirItem refresh(RirItem item);

	/**
	 * Inserts a new item (id 0) or updates a stored one, with its history: rows no longer in the
	 * list are deleted. Posts TOPIC_RIRITEM/TOPICS/POST or TOPIC_RIRITEM/TOPICS/PUT with the item.
	 */
	void save(RirItem item);
}
