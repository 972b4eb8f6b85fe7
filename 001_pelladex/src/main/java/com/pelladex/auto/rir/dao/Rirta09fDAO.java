/*
 * Specialises DAOBase for Rirta09f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta09f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta09fDAO extends DAOBase<Rirta09f> {

	public Rirta09fDAO() {
		super(Rirta09f.class);
	}
}
