/*
 * Data access for Manta03f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta03fDAO extends DAOBase<Manta03f> {

	public Manta03fDAO() {
		super(Manta03f.class);
	}
}
