/*
 * Data access for Manta08f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta08fDAO extends DAOBase<Manta08f> {

	public Manta08fDAO() {
		super(Manta08f.class);
	}
}
