/*
 * Converts between a five-part flow correlation object and its fixed-width string, using the width
 * tables and pad character kept on OsEventObject. Building the string pads the first three parts
 * with spaces and appends the two hex parts as returned. Parsing picks a layout by length: a
 * 164-character key is tried as a flow id and falls back to the UUID layout when its last two
 * slices are not hex, while any other length goes straight to the UUID layout.
 */
package com.evvador.osevent.impl;

import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.HexValueException;
import com.evvador.osevent.api.IntSp2FlowCorrelationKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OsEventSp2Helper {
	private static final Log logger=LogFactory.getLog(OsEventSp2Helper.class);
	/**
	 * Single shared instance; the class keeps no per-call state.
	 */
	private static final OsEventSp2Helper SINGLETONE=new OsEventSp2Helper();
	
	private OsEventSp2Helper() {
	}
	
	public static OsEventSp2Helper getSingleton() {
		return SINGLETONE;
	}

	public String buildFlowCorrelationKeyString(IntSp2FlowCorrelationKey sp2FlowCorrelationKey){
		StringBuffer flowCorrelationKeyBuffer=new StringBuffer();
		
		String field=sp2FlowCorrelationKey.getOriginalQM();
		int len=OsEventObject.aggregationSposFieldsSizeFlowCorrKeyMap.get(OsEventObject.aggregationSposKey[0]);
		// Spaces, not '%', pad these parts; a 10-character queue manager name gets 38 trailing
		// spaces to reach 48.
		field=CommonTools.filledRightString(field, len, ' ');
		flowCorrelationKeyBuffer.append(field);
		
		field=sp2FlowCorrelationKey.getOriginalQ();
		len=OsEventObject.aggregationSposFieldsSizeFlowCorrKeyMap.get(OsEventObject.aggregationSposKey[1]);
		field=CommonTools.filledRightString(field, len, ' ');
		flowCorrelationKeyBuffer.append(field);
		
		field=sp2FlowCorrelationKey.getOriginalUclass();
		len=OsEventObject.aggregationSposFieldsSizeFlowCorrKeyMap.get(OsEventObject.aggregationSposKey[2]);
		field=CommonTools.filledRightString(field, len, ' ');
		flowCorrelationKeyBuffer.append(field);
		
		// Appended without padding, so the whole string is 164 characters, the flow id length,
		// only when these two hex strings are 48 and 16 long.
		field=sp2FlowCorrelationKey.getOrigMsgFileIdAsHex();
		flowCorrelationKeyBuffer.append(field);
		
		field=sp2FlowCorrelationKey.getOrigIntNumAsHex();
		flowCorrelationKeyBuffer.append(field);
		
		if(logger.isDebugEnabled()){
			logger.debug("FlowCorrelationKeyString: '"+flowCorrelationKeyBuffer.toString()+"'");
		}
		
		return flowCorrelationKeyBuffer.toString();
	}
	
	public IntSp2FlowCorrelationKey buildSp2FlowCorrelatorObject(String key){
		String[] correlationKeyArray=null;
		// A null key throws NullPointerException on this length call.
		if(key.length()==OsEventObject.AGGRETATION_KEY_LEN_FLOW_CORR){
			if(logger.isDebugEnabled()){
				logger.debug("Assuming FlowId key [size: "+key.length()+"]");
			}
			
			try {
				correlationKeyArray=flowIdToSp2FlowCorrelationKey(key);
			} catch (HexValueException e) {
				logger.warn(e.getMessage());
				// The length matched but the content did not, so the same key is read again in the
				// UUID layout.
				correlationKeyArray=uuidToSp2FlowCorrelationKey(key);
			}
		}else{
			if(logger.isDebugEnabled()){
				logger.debug("Assuming UUID key [size: "+key.length()+"]");
			}
			
			correlationKeyArray = uuidToSp2FlowCorrelationKey(key);
		}
				
		// Argument order follows aggregationSposKey: queue manager, queue, Uclass, file id, int
		// num.
		IntSp2FlowCorrelationKey sp2FlowCorrelationKey = new Sp2FlowCorrelationKey(correlationKeyArray[0], 
			 correlationKeyArray[1], correlationKeyArray[2], correlationKeyArray[3], correlationKeyArray[4]);
		
		if(logger.isDebugEnabled()){
			logger.debug("sp2FlowCorrelationKey: '"+sp2FlowCorrelationKey.toString()+"'");
		}
		
		return sp2FlowCorrelationKey;
	}
	
	private String[] uuidToSp2FlowCorrelationKey(String uuid){
		// Every character other than letters, digits, '_', '.', '/' and '%' becomes '%'; the
		// hyphens of a 36-character UUID turn into '%', then padding to 132 leaves that text plus
		// 12 '%' in the first slice and makes all later slices '%'.
		uuid=validateFlowCorrelationKey(uuid);
		uuid=CommonTools.filledRightString(uuid, OsEventObject.AGGRETATION_KEY_LEN_UUID, OsEventObject.AGGRETATION_PAD_CHAR);
		String[] correlationKeyArray=new String[OsEventObject.aggregationSposKey.length];
		int offset=0;
		
		for(int i=0;i<OsEventObject.aggregationSposKey.length; i++){
			String key=OsEventObject.aggregationSposKey[i];
			int len=OsEventObject.aggregationSposFieldsSizeUUIDMap.get(key);
			
			String value=uuid.substring(offset, offset+len);
			// The 24-character and 8-character slices become hex text, matching the hex form a
			// flow id carries in those positions.
			if(key.equals(OsEventObject.aggregationSposKey[3]) || key.equals(OsEventObject.aggregationSposKey[4])){
				value=OsEventTools.encodeHex(value.getBytes(), true);
			}	
			
			correlationKeyArray[i]=value;
			offset+=len;
		}
		
		return correlationKeyArray;
	}
	
	private String[] flowIdToSp2FlowCorrelationKey(String flowId) throws HexValueException{
		String[] correlationKeyArray=new String[OsEventObject.aggregationSposKey.length];
		int offset=0;
		
		for(int i=0;i<OsEventObject.aggregationSposKey.length; i++){
			String key=OsEventObject.aggregationSposKey[i];
			int len=OsEventObject.aggregationSposFieldsSizeFlowCorrKeyMap.get(key);
			
			// No padding here; the caller has already checked the length is 164, which keeps every
			// substring in range.
			String value=flowId.substring(offset, offset+len);
			// Only the last two slices are checked for hex; the first three are taken as they
			// stand.
			if((key.equals(OsEventObject.aggregationSposKey[3]) || key.equals(OsEventObject.aggregationSposKey[4])) && (!isHexNumber(value))){
				String errMsg="The value '"+value+"' contains non hexadecimal characters. It could be an UUID string";
				throw new HexValueException(errMsg);
			}	
			
			correlationKeyArray[i]=value;
			offset+=len;
		}
		
		return correlationKeyArray;
	}
	
	private boolean isHexNumber(String value){
		// The + needs at least one digit, and the fixed widths mean the slices passed here are
		// never empty.
		return value.matches("^[0-9A-Fa-f]+$");
	}
	
	private String validateFlowCorrelationKey(String uuid){
		return uuid.replaceAll("[^\\w\\d\\./_%]", "%");
	}
}
