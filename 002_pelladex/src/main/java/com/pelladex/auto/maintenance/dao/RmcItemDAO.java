/*
 * Data access for RmcItem records: DAOBase, with "id" given as an extra argument.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class RmcItemDAO extends DAOBase<RmcItem> {

	public RmcItemDAO() {
		super(RmcItem.class, "id");
	}
}
