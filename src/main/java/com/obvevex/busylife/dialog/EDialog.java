/*
 * Enumerates three dialog kinds as plain constants, with no fields or behaviour.
 */
package com.obvevex.busylife.dialog;

public enum EDialog {

	WAITING_DIALOG,
	UPLOAD_DIALOG,
	LIST_DIALOG;
}
