/*
 * Specialises DAOBase for Rirta05f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta05f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta05fDAO extends DAOBase<Rirta05f> {

	public Rirta05fDAO() {
		super(Rirta05f.class);
	}
}
