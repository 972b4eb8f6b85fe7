/*
 * Data access for RmcItemHist records: DAOBase, with "id" given as an extra constructor argument.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class RmcItemHistDAO extends DAOBase<RmcItemHist> {

	public RmcItemHistDAO() {
		super(RmcItemHist.class, "id");
	}
}
