/*
 * Specialises DAOBase for Rirta04f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta04f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta04fDAO extends DAOBase<Rirta04f> {

	public Rirta04fDAO() {
		super(Rirta04f.class);
	}
}
