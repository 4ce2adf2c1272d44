/*
 * Read-only view of original QM, queue and Uclass values plus two identifiers, each readable as
 * hex text or raw bytes.
 */
package com.evvador.osevent.api;

public interface IntSp2FlowCorrelationKey {
	String getOriginalQM();

	String getOriginalQ();
	
	String getOriginalUclass();

	String getOrigMsgFileIdAsHex();

	String getOrigIntNumAsHex();
	
	byte[] getOrigMsgFileIdAsByte();

	byte[] getOrigIntNumAsByte();
	
	String toString();
}
