package com.obvevex.busylife.bizz.parser;

import com.obvevex.busylife.model.order.parser.NotifyServerParser;

/**
 * Reads the common reply {"code":..,"data":..,"message":..} into a ResultInfo; data is kept as
 * its JSON text. NotifyServerParser does exactly this, so this class is that parser.
 */
public class CommonParser extends NotifyServerParser {
}
