package com.pelladex.scheduling.data;

import com.pelladex.scheduling.data.model.LineGroup;

import java.util.List;

/**
 * The production lines, by group.
 */
public interface ISchedulingService
{
	/**
	 * Every line group, each with its lines.
	 */
	List<LineGroup> getGroups();
}
