package com.evleria.app.app;

/**
 * Constants shared across screens. The claw codes are sent as "opt" to the room operation URL:
 * each direction has a press (START) and a release (END) code, and BEGIN_GET drops the claw.
 */
public class Configs {

	public static final String FILE_PATH_PRE = "evleria";

	public static final int UP_START = 1;
	public static final int DOWN_START = 2;
	public static final int LEFT_START = 3;
	public static final int RIGHT_START = 4;
	public static final int BEGIN_GET = 5;
	public static final int UP_END = 11;
	public static final int DOWN_END = 12;
	public static final int LEFT_END = 13;
	public static final int RIGHT_END = 14;
}
