package com.seltatra.commons.interfaces;

/** A walker's answer: STOP ends the whole walk, OUTSIDE leaves the current folder, INSIDE goes on into folders. */
public enum WalkCmd {
	STOP, OUTSIDE, INSIDE
}
