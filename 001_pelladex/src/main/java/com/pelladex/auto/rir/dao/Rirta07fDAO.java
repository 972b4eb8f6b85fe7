/*
 * Specialises DAOBase for Rirta07f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta07f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta07fDAO extends DAOBase<Rirta07f> {

	public Rirta07fDAO() {
		super(Rirta07f.class);
	}
}
