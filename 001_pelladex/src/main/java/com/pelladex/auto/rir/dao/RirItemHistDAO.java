/*
 * Specialises DAOBase for RirItemHist, passing the entity class and the name "id" to its
 * constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class RirItemHistDAO extends DAOBase<RirItemHist> {

	public RirItemHistDAO() {
		super(RirItemHist.class, "id");
	}
}
