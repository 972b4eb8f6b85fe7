/*
 * Specialises DAOBase for Rirta12f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta12f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta12fDAO extends DAOBase<Rirta12f> {

	public Rirta12fDAO() {
		super(Rirta12f.class);
	}
}
