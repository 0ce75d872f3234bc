/*
 * Contract mapping a data string plus a type string to an object.
 */
package com.obvevex.busylife.net.pscontrol;

public interface IDeliverParser {
	public Object deliverJson(String data, String type);
}
