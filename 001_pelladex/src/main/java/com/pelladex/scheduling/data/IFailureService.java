package com.pelladex.scheduling.data;

import com.pelladex.scheduling.data.model.Failure;
import com.pelladex.scheduling.data.model.Line;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Reads and writes the failures of the lines.
 */
public interface IFailureService
{
	/**
	 * The failures of the line (every line when null), only the open ones when onlyOpen, opened on
	 * or after from (any date when null), newest first.
	 */
	List<Failure> getFailures(Line line, boolean onlyOpen, LocalDateTime from);

	/**
	 * Writes the given failures back and clears their updated mark.
	 */
	void storeData(List<Failure> failures);
}
