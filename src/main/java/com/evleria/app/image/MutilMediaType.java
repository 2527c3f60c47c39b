/*
 * Enumerates two media kinds: userHead and feedback.
 */
package com.evleria.app.image;

public enum MutilMediaType {
	userHead
	,feedback
}
