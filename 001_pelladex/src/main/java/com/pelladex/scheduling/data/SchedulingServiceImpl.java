/*
 * Loads every line group and every line, then attaches each line to the loaded instance of its
 * group, matching them by group code.
 */
package com.pelladex.scheduling.data;

import com.pelladex.scheduling.data.dao.LineDAO;
import com.pelladex.scheduling.data.dao.LineGroupDAO;
import com.pelladex.scheduling.data.model.Line;
import com.pelladex.scheduling.data.model.LineGroup;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SchedulingServiceImpl implements ISchedulingService
{
	@Override
	public List<LineGroup> getGroups()
	{
		List<LineGroup> groups = new LineGroupDAO().getModels();
		// Keyed by the group itself: LineGroup equality uses only the code, so a line's group
		// reference finds the loaded group with that code. Two groups sharing a code make toMap
		// throw.
		Map<LineGroup, LineGroup> byCode = groups.stream().collect(Collectors.toMap(Function.identity(), Function.identity()));
		for (Line line : new LineDAO().getModels())
		{
			LineGroup group = byCode.get(line.getGroup());
			// A line with no group, or with a code that no group has, is left out of every group.
			if (group != null)
			{
				line.setGroup(group);
				group.getLines().add(line);
			}
		}
		return groups;
	}
}
