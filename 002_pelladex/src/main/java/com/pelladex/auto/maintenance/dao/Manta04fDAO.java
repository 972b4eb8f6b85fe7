/*
 * Data access for Manta04f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta04f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta04fDAO extends DAOBase<Manta04f> {

	public Manta04fDAO() {
		super(Manta04f.class);
	}
}
