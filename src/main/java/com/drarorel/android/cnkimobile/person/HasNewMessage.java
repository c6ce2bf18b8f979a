/*
 * Carries one flag telling whether a new message is waiting.
 */
package com.drarorel.android.cnkimobile.person;

public class HasNewMessage {
	public boolean bHasNewMessage;

	public HasNewMessage(boolean has) {
		bHasNewMessage = has;
	}
}
