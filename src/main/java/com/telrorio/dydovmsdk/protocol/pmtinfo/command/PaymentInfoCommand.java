package com.telrorio.dydovmsdk.protocol.pmtinfo.command;

import com.telrorio.dydovmsdk.protocol.pmtinfo.PmtInfoGetandParser;

/**
 * Payment info command: frame [cmdId][len][payload] out, [cmdId][payload] back.
 */
public class PaymentInfoCommand extends PmtInfoGetandParser {

	/**
	 * cmdID goes unchanged to the PmtInfoGetandParser constructor. This class adds no behaviour of
	 * its own.
	 */
	public PaymentInfoCommand(byte cmdID) {
		super(cmdID);
	}
}
