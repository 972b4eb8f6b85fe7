/*
 * Specialises DAOBase for RirItem, passing the entity class and the name "id" to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class RirItemDAO extends DAOBase<RirItem> {

	public RirItemDAO() {
		super(RirItem.class, "id");
	}
}
