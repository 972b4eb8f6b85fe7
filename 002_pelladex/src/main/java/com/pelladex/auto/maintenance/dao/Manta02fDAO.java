/*
 * Data access for Manta02f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta02fDAO extends DAOBase<Manta02f> {

	public Manta02fDAO() {
		super(Manta02f.class);
	}
}
