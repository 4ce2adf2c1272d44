/*
 * Shared codes for event fields: address and endpoint types, CCSID values, completion codes and
 * operation modalities.
 */
package com.evvador.osevent.api;

public class OsEventConstants {	
	public static final int ORIGINAL_ADDRESS_TYPE = 0;
	public static final int SOURCE_END_POINT_TYPE = 0;
	public static final int DESTINATION_END_POINT_TYPE_UNKNONW = 0;                
	public static final int DESTINATION_END_POINT_TYPE_LOCAL = 1;
	public static final int DESTINATION_END_POINT_TYPE_REMOTE = 6;
	public static final int CCSID_BIN = 32;                                         // i.e.: Binary data
	public static final int CCSID_ASCII = 0;
	
	/**
	 * Completion codes are strings, matching the String completionCode property of the event
	 * object, so they are compared with equals rather than as numbers.
	 */
	public static final String COMP_CODE_OK = "0";                  // i.e.: Process Ok
	public static final String COMP_CODE_WARN = "1";                // i.e.: Process warning
	public static final String COMP_CODE_ERR  = "2";                // i.e.: Process Error
	
	/**
	 * Modality values are plain strings, matching the String operationModality property of the
	 * event object.
	 */
	public static final String OPER_MODALITY_SEND = "SEND";
	public static final String OPER_MODALITY_RECEIVE = "RECEIVE";
}
