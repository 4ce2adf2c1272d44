/*
 * Holds one event record as a bean of plain fields, and defines the fixed-width layout used to cut
 * a correlation key into five aggregation fields. Two static tables give a width per aggregation
 * field name, one for a UUID-style key and one for a flow correlation key, and each table's total
 * length is computed once when the class loads. Setting the flow correlation key also slices it by
 * the second table and writes each slice into the matching field by reflection, so it overwrites
 * the originalQM through origIntNum values. The getter list found at class load drives toString,
 * and the getters carry the annotations the reflection tools read.
 */
package com.evvador.osevent.impl;

import com.evvador.commons.annotation.AnnMandatoryValueReflection;
import com.evvador.commons.annotation.AnnMetadataReflection;
import com.evvador.commons.annotation.AnnMethodInvisibleReflection;
import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.AnnFieldEncodeHex;
import com.evvador.osevent.api.IntOsEventObject;
import com.evvador.osevent.api.OsEventConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OsEventObject implements IntOsEventObject {
	private static final Log logger=LogFactory.getLog(OsEventObject.class);
	/**
	 * Looked up once from OsEventObject.class when the class loads; toString prints through this
	 * same list on every call.
	 */
	private static final List<Method> getters=CommonTools.findGetMethods(OsEventObject.class);
	/**
	 * Order matters: both slicing loops walk this array to cut consecutive pieces, and each name
	 * must equal a declared field name because buildAggregationField finds the field by this
	 * string.
	 */
	public static final String[] aggregationSposKey={
		"originalQM",
		"originalQ",
		"originalUclass",
		"origMsgFileId",
		"origIntNum"};
	/**
	 * Widths for the UUID-style key: 48+48+4+24+8 gives 132 characters.
	 */
	public static final Map<String, Integer>aggregationSposFieldsSizeUUIDMap=new HashMap<String, Integer>();
	public static int AGGRETATION_KEY_LEN_UUID;
	
	static {
		aggregationSposFieldsSizeUUIDMap.put(aggregationSposKey[0], 48);
		aggregationSposFieldsSizeUUIDMap.put(aggregationSposKey[1], 48);
		aggregationSposFieldsSizeUUIDMap.put(aggregationSposKey[2], 4);
		aggregationSposFieldsSizeUUIDMap.put(aggregationSposKey[3], 24);
		aggregationSposFieldsSizeUUIDMap.put(aggregationSposKey[4], 8);
		
		// The total is fixed here once, while the slicing loops read the public map on each call,
		// so a later put into the map would no longer agree with the constant.
		int sum=0;
		for(int num:aggregationSposFieldsSizeUUIDMap.values()){
			sum+=num;
		}
		
		// Comes to 132 with the widths above; OsEventSp2Helper pads shorter UUID keys to this
		// length before slicing.
		AGGRETATION_KEY_LEN_UUID=sum;
	}

	/**
	 * Widths for the flow correlation key: 48+48+4+48+16 gives 164 characters; the last two widths
	 * are twice the UUID widths for the same fields, room for two hex digits per character.
	 */
	public static final Map<String, Integer>aggregationSposFieldsSizeFlowCorrKeyMap=new HashMap<String, Integer>();
	public static int AGGRETATION_KEY_LEN_FLOW_CORR;
	
	static {
		aggregationSposFieldsSizeFlowCorrKeyMap.put(aggregationSposKey[0], 48);
		aggregationSposFieldsSizeFlowCorrKeyMap.put(aggregationSposKey[1], 48);
		aggregationSposFieldsSizeFlowCorrKeyMap.put(aggregationSposKey[2], 4);
		aggregationSposFieldsSizeFlowCorrKeyMap.put(aggregationSposKey[3], 48);
		aggregationSposFieldsSizeFlowCorrKeyMap.put(aggregationSposKey[4], 16);
		
		int sum=0;
		for(int num:aggregationSposFieldsSizeFlowCorrKeyMap.values()){
			sum+=num;
		}
		
		// Comes to 164; a key of exactly this length is the one OsEventSp2Helper first tries as a
		// flow id.
		AGGRETATION_KEY_LEN_FLOW_CORR=sum;
	}
	
	/**
	 * Fills keys shorter than a table total so every fixed slice exists; a 100-character flow key
	 * gets 64 of these at its end.
	 */
	public static final char AGGRETATION_PAD_CHAR='%';
	
	private String elabCode=null;
	private Date startDate=null;
	private Time startTime=null;
	private Date endDate=null;
	private Time endTime=null;
	private String processIdentifier=null;
	private int sessionIdentifier=0;
	private String originalQM=null;
	private String originalQ=null;
	private int originalAddressType=OsEventConstants.ORIGINAL_ADDRESS_TYPE;
	private String originalUclass=null;
	private String origMsgFileId=null;
	private String origIntNum=null;
	private String corrId=null;
	private String sourceRepository=null;
	private String sourceEndPoint=null;
	private int sourceEndPointType=OsEventConstants.SOURCE_END_POINT_TYPE;
	private String destinationRepository=null;
	private String destinationEndPoint=null;
	private int destinationEndPointType=OsEventConstants.DESTINATION_END_POINT_TYPE_UNKNONW;
	private String sourceFileName=null;
	private String destinationFileName=null;
	private String fileDescription=null;
	/**
	 * Starts at -1, the same number the getter's NUMBER annotation declares, so a size never set
	 * matches it.
	 */
	private long fileSize=-1;
	private String userIdentifier=null;
	private String sender=null;
	private String reasonCode=null;
	private int ccsid=OsEventConstants.CCSID_BIN;
	private String recordEncodingFlag=null;
	private String sourceTemporaryRepository=null;
	private String sourceTemporaryEndpoint=null;
	private String sourceTemporaryEndPointType=null;
	private String sourceTemporaryFileName=null;
	private String destinationTemporaryRepository=null;
	private String destinationTemporaryEndpoint=null;
	private String destinationTemporaryEndPointType=null;
	private String destinationTemporaryFileName=null;
	/**
	 * Stays null until set; the setter keeps the reference it is given.
	 */
	private Map<String,String> customMetadata=null;
	private String completionCode=null;
	/**
	 * Starts at -1, equal to the numValue on its getter.
	 */
	private int hopLevel=-1;
	private int addressType=0;
	private String sourceTemporaryId=null;
	private String destinationTemporaryId=null;
	private Date originalPutDate=null;
	private Time originalPutTime=null;
	private String jobName=null;
	private String originalTimeZone=null;
	private String localTimeZone=null;
	private String operationModality=null;
	private int eventTypeId=0;
	private int eventCounter=0;
	private String correlationKey=null;
	/**
	 * Written only by setFlowCorrelationKey, which also rewrites the five aggregation fields from
	 * it.
	 */
	private String flowCorrelationKey=null;
	
	/**
	 * The mandatory-value annotation marks getters for the reflection tools; some numeric getters
	 * use the NUMBER form with a numValue, others the plain form.
	 */
	@AnnMandatoryValueReflection
	public String getElabCode() {
		return elabCode;
	}

	@AnnMandatoryValueReflection
	public Date getStartDate() {
		return startDate;
	}



	@AnnMandatoryValueReflection
	public Time getStartTime() {
		return startTime;
	}



	@AnnMandatoryValueReflection
	public Date getEndDate() {
		return endDate;
	}



	@AnnMandatoryValueReflection
	public Time getEndTime() {
		return endTime;
	}



	public String getProcessIdentifier() {
		return processIdentifier;
	}


	/**
	 * numValue 0 equals the field's initial value, so an identifier never set carries exactly that
	 * number.
	 */
	@AnnMandatoryValueReflection(type="NUMBER",numValue=0)
	public int getSessionIdentifier() {
		return sessionIdentifier;
	}



	public String getOriginalQM() {
		return originalQM;
	}



	public String getOriginalQ() {
		return originalQ;
	}



	@AnnMandatoryValueReflection
	public int getOriginalAddressType() {
		return originalAddressType;
	}



	public String getOriginalUclass() {
		return originalUclass;
	}

	public String getOrigMsgFileId() {
		return origMsgFileId;
	}



	public String getOrigIntNum() {
		return origIntNum;
	}



	public String getCorrId() {
		return corrId;
	}



	@AnnMandatoryValueReflection
	public String getSourceRepository() {
		return sourceRepository;
	}



	@AnnMandatoryValueReflection
	public String getSourceEndPoint() {
		return sourceEndPoint;
	}



	@AnnMandatoryValueReflection
	public int getSourceEndPointType() {
		return sourceEndPointType;
	}



	@AnnMandatoryValueReflection
	public String getDestinationRepository() {
		return destinationRepository;
	}



	@AnnMandatoryValueReflection
	public String getDestinationEndPoint() {
		return destinationEndPoint;
	}

	@AnnMandatoryValueReflection(type="NUMBER",numValue=-1)
	public int getDestinationEndPointType() {
		return destinationEndPointType;
	}


	@AnnMandatoryValueReflection
	public String getSourceFileName() {
		return sourceFileName;
	}


	@AnnMandatoryValueReflection
	public String getDestinationFileName() {
		return destinationFileName;
	}

	public String getFileDescription() {
		return fileDescription;
	}



	@AnnMandatoryValueReflection(type="NUMBER",numValue=-1)
	public long getFileSize() {
		return fileSize;
	}



	@AnnMandatoryValueReflection
	public String getUserIdentifier() {
		return userIdentifier;
	}



	public String getSender() {
		return sender;
	}



	@AnnMandatoryValueReflection
	public String getReasonCode() {
		return reasonCode;
	}


	@AnnMandatoryValueReflection(type="NUMBER",numValue=-1)
	public int getCcsid() {
		return ccsid;
	}



	public String getRecordEncodingFlag() {
		return recordEncodingFlag;
	}



	public String getSourceTemporaryRepository() {
		return sourceTemporaryRepository;
	}



	public String getSourceTemporaryEndpoint() {
		return sourceTemporaryEndpoint;
	}



	public String getSourceTemporaryEndPointType() {
		return sourceTemporaryEndPointType;
	}



	public String getSourceTemporaryFileName() {
		return sourceTemporaryFileName;
	}



	public String getDestinationTemporaryRepository() {
		return destinationTemporaryRepository;
	}



	public String getDestinationTemporaryEndpoint() {
		return destinationTemporaryEndpoint;
	}



	public String getDestinationTemporaryEndPointType() {
		return destinationTemporaryEndPointType;
	}



	public String getDestinationTemporaryFileName() {
		return destinationTemporaryFileName;
	}


	/**
	 * The same metadata annotation sits on the setter; the getter may return null when no map was
	 * ever set.
	 */
	@AnnMetadataReflection
	public Map<String, String> getCustomMetadata() {
		return customMetadata;
	}



	@AnnMandatoryValueReflection
	public String getCompletionCode() {
		return completionCode;
	}


	@AnnMandatoryValueReflection(type="NUMBER",numValue=-1)
	public int getHopLevel() {
		return hopLevel;
	}



	public int getAddressType() {
		return addressType;
	}



	public String getSourceTemporaryId() {
		return sourceTemporaryId;
	}



	public String getDestinationTemporaryId() {
		return destinationTemporaryId;
	}




	@AnnMandatoryValueReflection
	public Date getOriginalPutDate() {
		return originalPutDate;
	}



	@AnnMandatoryValueReflection
	public Time getOriginalPutTime() {
		return originalPutTime;
	}






	public String getJobName() {
		return jobName;
	}


	@AnnMandatoryValueReflection
	public String getOriginalTimeZone() {
		return originalTimeZone;
	}


	@AnnMandatoryValueReflection
	public String getLocalTimeZone() {
		return localTimeZone;
	}


	@AnnMandatoryValueReflection
	public String getOperationModality() {
		return operationModality;
	}

	
	public int getEventTypeId() {
		return eventTypeId;
	}


	public int getEventCounter() {
		return eventCounter;
	}


	public String getCorrelationKey() {
		return correlationKey;
	}


	/**
	 * Returns the key exactly as passed to the setter; padding is applied only to a local copy
	 * inside buildAggregationField.
	 */
	@AnnMandatoryValueReflection
	public String getFlowCorrelationKey() {
		return flowCorrelationKey;
	}

	public void setElabCode(String elabCode) {
		this.elabCode = elabCode;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	public void setProcessIdentifier(String processIdentifier) {
		this.processIdentifier = processIdentifier;
	}

	public void setSessionIdentifier(int sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	public void setOriginalAddressType(int originalAddressType) {
		this.originalAddressType = originalAddressType;
	}

	public void setCorrId(String corrId) {
		this.corrId = corrId;
	}

	public void setSourceRepository(String sourceRepository) {
		this.sourceRepository = sourceRepository;
	}

	public void setSourceEndPoint(String sourceEndPoint) {
		this.sourceEndPoint = sourceEndPoint;
	}

	public void setSourceEndPointType(int sourceEndPointType) {
		this.sourceEndPointType = sourceEndPointType;
	}

	public void setDestinationRepository(String destinationRepository) {
		this.destinationRepository = destinationRepository;
	}

	public void setDestinationEndPoint(String destinationEndPoint) {
		this.destinationEndPoint = destinationEndPoint;
	}

	public void setDestinationEndPointType(int destinationEndPointType) {
		this.destinationEndPointType = destinationEndPointType;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public void setDestinationFileName(String destinationFileName) {
		this.destinationFileName = destinationFileName;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setCcsid(int ccsid) {
		this.ccsid = ccsid;
	}

	public void setRecordEncodingFlag(String recordEncodingFlag) {
		this.recordEncodingFlag = recordEncodingFlag;
	}

	public void setSourceTemporaryRepository(String sourceTemporaryRepository) {
		this.sourceTemporaryRepository = sourceTemporaryRepository;
	}

	public void setSourceTemporaryEndpoint(String sourceTemporaryEndpoint) {
		this.sourceTemporaryEndpoint = sourceTemporaryEndpoint;
	}

	public void setSourceTemporaryEndPointType(
			String sourceTemporaryEndPointType) {
		this.sourceTemporaryEndPointType = sourceTemporaryEndPointType;
	}

	public void setSourceTemporaryFileName(String sourceTemporaryFileName) {
		this.sourceTemporaryFileName = sourceTemporaryFileName;
	}

	public void setDestinationTemporaryRepository(
			String destinationTemporaryRepository) {
		this.destinationTemporaryRepository = destinationTemporaryRepository;
	}

	public void setDestinationTemporaryEndpoint(
			String destinationTemporaryEndpoint) {
		this.destinationTemporaryEndpoint = destinationTemporaryEndpoint;
	}

	public void setDestinationTemporaryEndPointType(
			String destinationTemporaryEndPointType) {
		this.destinationTemporaryEndPointType = destinationTemporaryEndPointType;
	}

	public void setDestinationTemporaryFileName(
			String destinationTemporaryFileName) {
		this.destinationTemporaryFileName = destinationTemporaryFileName;
	}

	@AnnMetadataReflection
	public void setCustomMetadata(Map<String, String> customMetadata) {
		this.customMetadata = customMetadata;
	}

	public void setCompletionCode(String completionCode) {
		this.completionCode = completionCode;
	}

	public void setHopLevel(int hopLevel) {
		this.hopLevel = hopLevel;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public void setSourceTemporaryId(String sourceTemporaryId) {
		this.sourceTemporaryId = sourceTemporaryId;
	}

	public void setDestinationTemporaryId(String destinationTemporaryId) {
		this.destinationTemporaryId = destinationTemporaryId;
	}

	
	public void setOriginalPutDate(Date originalPutDate) {
		this.originalPutDate = originalPutDate;
	}

	public void setOriginalPutTime(Time originalPutTime) {
		this.originalPutTime = originalPutTime;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setOriginalTimeZone(String originalTimeZone) {
		this.originalTimeZone = originalTimeZone;
	}

	public void setLocalTimeZone(String localTimeZone) {
		this.localTimeZone = localTimeZone;
	}

	public void setOperationModality(String operationModality) {
		this.operationModality = operationModality;
	}

	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}
	
	public void setEventCounter(int eventCounter) {
		this.eventCounter = eventCounter;
	}


	public void setCorrelationKey(String correlationKey) {
		this.correlationKey = correlationKey;
	}

	/**
	 * A later setFlowCorrelationKey call replaces what these five setters store, and calling them
	 * after it overrides the slices it wrote.
	 */
	public void setOriginalQM(String originalQM) {
		this.originalQM = originalQM;
	}

	public void setOriginalQ(String originalQ) {
		this.originalQ = originalQ;
	}

	public void setOriginalUclass(String originalUclass) {
		this.originalUclass = originalUclass;
	}

	public void setOrigMsgFileId(String origMsgFileId) {
		this.origMsgFileId = origMsgFileId;
	}

	public void setOrigIntNum(String origIntNum) {
		this.origIntNum = origIntNum;
	}

	/**
	 * Stores the key as given and then splits it; a null key is stored but leaves the five
	 * aggregation fields as they were.
	 */
	@AnnMethodInvisibleReflection
	public void setFlowCorrelationKey(String flowCorrelationKey) {
		this.flowCorrelationKey = flowCorrelationKey;
		
		buildAggregationField(flowCorrelationKey);
	}

	@Override
	public String toString() {
		// Formats through the getter list cached at class load.
		return CommonTools.toString(this, getters);
	}

	// Splits the padded flow correlation key into the aggregation fields and sets them by reflection
	private void buildAggregationField(String flowCorrelationKey) {
		// Null stops here, so no aggregation field is touched.
		if(flowCorrelationKey==null) return;
		
		// Padding with '%' up to 164 keeps each substring below in range for short keys; a
		// 20-character key gives originalQM those 20 characters plus 28 '%', and every later slice
		// is all '%'.
		flowCorrelationKey=CommonTools.filledRightString(flowCorrelationKey, AGGRETATION_KEY_LEN_FLOW_CORR, AGGRETATION_PAD_CHAR);
		int offset=0;
		
		for(int i=0;i<aggregationSposKey.length; i++){
			String key=aggregationSposKey[i];
			// Unboxing is fine because the map was filled from this same array, so no name is
			// missing.
			int len=aggregationSposFieldsSizeFlowCorrKeyMap.get(key);
			
			// Successive slices cover [0,48), [48,96), [96,100), [100,148) and [148,164).
			String value=flowCorrelationKey.substring(offset, offset+len);
			
			try {
				// Looked up on the runtime class by the name held in aggregationSposKey.
				Field field=CommonTools.findDeclaredField(getClass(), key);
				AnnFieldEncodeHex annotation = field.getAnnotation(AnnFieldEncodeHex.class);
				
				// Only fields carrying AnnFieldEncodeHex get the slice turned into hex text; the
				// others receive the raw slice, padding included.
				if(annotation != null){
					value=OsEventTools.encodeHex(value.getBytes(), true);
				}
				
				CommonTools.invokeField(this, field, value);
			} catch (Exception e) {
				logger.error("Error setting SPOS aggregation value.", e);
			}
			
			offset+=len;
		}
	}
}
