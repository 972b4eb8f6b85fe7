/*
 * Specialises DAOBase for Rirta01f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta01fDAO extends DAOBase<Rirta01f> {

	public Rirta01fDAO() {
		super(Rirta01f.class);
	}
}
