/*
 * Filters failures through a FailureDAO by line, open state and opening date, and returns them
 * newest first with undated ones last; storeData writes them back and clears each updated mark.
 */
package com.pelladex.scheduling.data;

import com.pelladex.scheduling.data.dao.FailureDAO;
import com.pelladex.scheduling.data.model.Failure;
import com.pelladex.scheduling.data.model.Line;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FailureServiceImpl implements IFailureService
{
	private final FailureDAO dao = new FailureDAO();

	@Override
	public List<Failure> getFailures(Line line, boolean onlyOpen, LocalDateTime from)
	{
		List<String> where = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		if (line != null)
		{
			where.add("\"LINE\" = ?");
			params.add(line.getCode());
		}
		if (onlyOpen)
			where.add("\"CLOSEDATE\" IS NULL");
		if (from != null)
		{
			where.add("\"OPENDATE\" >= ?");
			params.add(from);
		}
		// Placeholders and params are added in the same order, so a line plus onlyOpen gives
		// "LINE" = ? AND "CLOSEDATE" IS NULL with the line code as the one parameter, and no
		// filter at all passes null in place of a clause.
		List<Failure> failures = dao.select(where.isEmpty() ? null : String.join(" AND ", where), params.toArray());
		// the rows are read through their setters: they match the database
		failures.forEach(Failure::clearUpdated);
		failures.sort(Comparator.comparing(Failure::getOpenDate, Comparator.nullsLast(Comparator.reverseOrder())));
		return failures;
	}

	@Override
	public void storeData(List<Failure> failures)
	{
		for (Failure failure : failures)
		{
			// If a write throws, the failures before it stay stored and cleared, while the later
			// ones are not written and keep their mark.
			dao.putModel(failure);
			failure.clearUpdated();
		}
	}
}
