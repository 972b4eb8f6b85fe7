package com.pelladex.videosupport.editingsupport;

/**
 * What a part's @Persist method answers: YES saved, NO not saved but the part may close, CANCEL
 * not saved and the part stays open.
 */
public enum SaveAction {
	YES, NO, CANCEL
}
