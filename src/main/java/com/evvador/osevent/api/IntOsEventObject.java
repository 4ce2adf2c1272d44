package com.evvador.osevent.api;

import java.sql.Date;
import java.sql.Time;
import java.util.Map;

/**
 * Interface IntOsEventObject
 */
public interface IntOsEventObject {    	
    /**
     * Gets the elabCode.
     *
     * @return the elabCode
     */
    String getElabCode();
	
	/**
     * Gets the startDate.
     *
     * @return the startDate
     */
    Date getStartDate();

	/**
     * Gets the startTime.
     *
     * @return the startTime
     */
    Time getStartTime();

	/**
     * Gets the endDate.
     *
     * @return the endDate
     */
    Date getEndDate();

	/**
     * Gets the endTime.
     *
     * @return the endTime
     */
    Time getEndTime();

	/**
     * Gets the processIdentifier.
     *
     * @return the processIdentifier
     */
    String getProcessIdentifier();

	/**
     * Gets the sessionIdentifier.
     *
     * @return the sessionIdentifier
     */
    int getSessionIdentifier();

	/**
     * Gets the originalQM.
     *
     * @return the originalQM
     */
    String getOriginalQM();

	/**
     * Gets the originalQ.
     *
     * @return the originalQ
     */	
    String getOriginalQ();

	/**
     * Gets the originalAddressType.
     *
     * @return the originalAddressType
     */
    int getOriginalAddressType();

	/**
     * Gets the originalUclass.
     *
     * @return the originalUclass
     */
    String getOriginalUclass();

	/**
     * Gets the origMsgFileId.
     *
     * @return the origMsgFileId
     */
    String getOrigMsgFileId();

	/**
     * Gets the origIntNum.
     *
     * @return the origIntNum
     */
    String getOrigIntNum();

	/**
     * Gets the corrId.
     *
     * @return the corrId
     */
    String getCorrId();

	/**
     * Gets the sourceRepository.
     *
     * @return the sourceRepository
     */
    String getSourceRepository();

	/**
     * Gets the sourceEndPoint.
     *
     * @return the sourceEndPoint
     */
    String getSourceEndPoint();

	/**
     * Gets the sourceEndPointType.
     *
     * @return the sourceEndPointType
     */
    int getSourceEndPointType();

	/**
     * Gets the destinationRepository.
     *
     * @return the destinationRepository
     */
    String getDestinationRepository();

	/**
     * Gets the destinationEndPoint.
     *
     * @return the destinationEndPoint
     */
    String getDestinationEndPoint();

	/**
     * Gets the destinationEndPointType.
     *
     * @return the destinationEndPointType
     */
    int getDestinationEndPointType();

	/**
     * Gets the sourceFileName.
     *
     * @return the sourceFileName
     */
    String getSourceFileName();

	/**
     * Gets the destinationFileName.
     *
     * @return the destinationFileName
     */
    String getDestinationFileName();

	/**
     * Gets the fileDescription.
     *
     * @return the fileDescription
     */
    String getFileDescription();

	/**
     * Gets the fileSize.
     *
     * @return the fileSize
     */
    long getFileSize();

	/**
     * Gets the userIdentifier.
     *
     * @return the userIdentifier
     */
    String getUserIdentifier();

	/**
     * Gets the sender.
     *
     * @return the sender
     */
    String getSender();

	/**
     * Gets the reasonCode.
     *
     * @return the reasonCode
     */
    String getReasonCode();

	/**
     * Gets the ccsid.
     *
     * @return the ccsid
     */
    int getCcsid();

	/**
     * Gets the recordEncodingFlag.
     *
     * @return the recordEncodingFlag
     */
    String getRecordEncodingFlag();

	/**
     * Gets the sourceTemporaryRepository.
     *
     * @return the sourceTemporaryRepository
     */	
    String getSourceTemporaryRepository();
	
	/**
     * Gets the sourceTemporaryEndpoint.
     *
     * @return the sourceTemporaryEndpoint
     */
    String getSourceTemporaryEndpoint();
	
	/**
     * Gets the sourceTemporaryEndPointType.
     *
     * @return the sourceTemporaryEndPointType
     */
    String getSourceTemporaryEndPointType();
	
	/**
     * Gets the sourceTemporaryFileName.
     *
     * @return the sourceTemporaryFileName
     */
    String getSourceTemporaryFileName();
	
	/**
     * Gets the destinationTemporaryRepository.
     *
     * @return the destinationTemporaryRepository
     */
    String getDestinationTemporaryRepository();
	
	/**
     * Gets the destinationTemporaryEndpoint.
     *
     * @return the destinationTemporaryEndpoint
     */
    String getDestinationTemporaryEndpoint();
	
	/**
     * Gets the destinationTemporaryEndPointType.
     *
     * @return the destinationTemporaryEndPointType
     */
    String getDestinationTemporaryEndPointType();
	
	/**
     * Gets the destinationTemporaryFileName.
     *
     * @return the destinationTemporaryFileName
     */
    String getDestinationTemporaryFileName();

	/**
     * Gets the customMetadata.
     *
     * @return the customMetadata
     */
    Map<String, String> getCustomMetadata();

	/**
     * Gets the completionCode.
     *
     * @return the completionCode
     */
    String getCompletionCode();

	/**
     * Gets the hopLevel.
     *
     * @return the hopLevel
     */
    int getHopLevel();

	/**
     * Gets the addressType.
     *
     * @return the addressType
     */
    int getAddressType();

	/**
     * Gets the sourceTemporaryId.
     *
     * @return the sourceTemporaryId
     */
    String getSourceTemporaryId();

	/**
     * Gets the destinationTemporaryId.
     *
     * @return the destinationTemporaryId
     */
    String getDestinationTemporaryId();

	/**
     * Gets the originalPutDate.
     *
     * @return the originalPutDate
     */
    Date getOriginalPutDate();

	/**
     * Gets the originalPutTime.
     *
     * @return the originalPutTime
     */
    Time getOriginalPutTime();

	/**
     * Gets the jobName.
     *
     * @return the jobName
     */
    String getJobName();

	/**
     * Gets the originalTimeZone.
     *
     * @return the originalTimeZone
     */	
    String getOriginalTimeZone();

	/**
     * Gets the localTimeZone.
     *
     * @return the localTimeZone
     */	
    String getLocalTimeZone();

	/**
     * Gets the operationModality.
     *
     * @return the operationModality
     */	
    String getOperationModality();

	/**
     * Gets the eventTypeId.
     *
     * @return the eventTypeId
     */	
    int getEventTypeId();

	/**
     * Gets the eventCounter.
     *
     * @return the eventCounter
     */	
    int getEventCounter();

	/**
     * Gets the correlationKey.
     *
     * @return the correlationKey
     */	
    String getCorrelationKey();

	/**
     * Gets the flowCorrelationKey.
     *
     * @return the flowCorrelationKey
     */	
    String getFlowCorrelationKey();

    /**
     * Sets the elabCode.
     *
     * @param elabCode the new elabCode
     */
    void setElabCode(String elabCode);
	
	/**
     * Sets the startDate.
     *
     * @param startDate the new startDate
     */
    void setStartDate(Date startDate);

	/**
     * Sets the startTime.
     *
     * @param startTime the new startTime
     */
    void setStartTime(Time startTime);

	/**
     * Sets the endDate.
     *
     * @param endDate the new endDate
     */
    void setEndDate(Date endDate);

	/**
     * Sets the endTime.
     *
     * @param endTime the new endTime
     */
    void setEndTime(Time endTime);

	/**
     * Sets the processIdentifier.
     *
     * @param processIdentifier the new processIdentifier
     */
    void setProcessIdentifier(String processIdentifier);

	/**
     * Sets the sessionIdentifier.
     *
     * @param sessionIdentifier the new sessionIdentifier
     */
    void setSessionIdentifier(int sessionIdentifier);

	/**
     * Sets the originalAddressType.
     *
     * @param originalAddressType the new originalAddressType
     */
    void setOriginalAddressType(int originalAddressType);

	/**
     * Sets the corrId.
     *
     * @param corrId the new corrId
     */
    void setCorrId(String corrId);

	/**
     * Sets the sourceRepository.
     *
     * @param sourceRepository the new sourceRepository
     */
    void setSourceRepository(String sourceRepository);

	/**
     * Sets the sourceEndPoint.
     *
     * @param sourceEndPoint the new sourceEndPoint
     */
    void setSourceEndPoint(String sourceEndPoint);

	/**
     * Sets the sourceEndPointType.
     *
     * @param sourceEndPointType the new sourceEndPointType
     */
    void setSourceEndPointType(int sourceEndPointType);

	/**
     * Sets the destinationRepository.
     *
     * @param destinationRepository the new destinationRepository
     */
    void setDestinationRepository(String destinationRepository);

	/**
     * Sets the destinationEndPoint.
     *
     * @param destinationEndPoint the new destinationEndPoint
     */
    void setDestinationEndPoint(String destinationEndPoint);

	/**
     * Sets the destinationEndPointType.
     *
     * @param destinationEndPointType the new destinationEndPointType
     */
    void setDestinationEndPointType(int destinationEndPointType);

	/**
     * Sets the sourceFileName.
     *
     * @param sourceFileName the new sourceFileName
     */
    void setSourceFileName(String sourceFileName);

	/**
     * Sets the destinationFileName.
     *
     * @param destinationFileName the new destinationFileName
     */
    void setDestinationFileName(String destinationFileName);

	/**
     * Sets the fileDescription.
     *
     * @param fileDescription the new fileDescription
     */
    void setFileDescription(String fileDescription);

	/**
     * Sets the fileSize.
     *
     * @param fileSize the new fileSize
     */
    void setFileSize(long fileSize);

	/**
     * Sets the userIdentifier.
     *
     * @param userIdentifier the new userIdentifier
     */
    void setUserIdentifier(String userIdentifier);

	/**
     * Sets the sender.
     *
     * @param sender the new sender
     */
    void setSender(String sender);

	/**
     * Sets the reasonCode.
     *
     * @param reasonCode the new reasonCode
     */
    void setReasonCode(String reasonCode);

	/**
     * Sets the ccsid.
     *
     * @param ccsid the new ccsid
     */
    void setCcsid(int ccsid);

	/**
     * Sets the recordEncodingFlag.
     *
     * @param recordEncodingFlag the new recordEncodingFlag
     */
    void setRecordEncodingFlag(String recordEncodingFlag);

	/**
     * Sets the sourceTemporaryRepository.
     *
     * @param sourceTemporaryRepository the new sourceTemporaryRepository
     */
    void setSourceTemporaryRepository(String sourceTemporaryRepository);
	
	/**
     * Sets the sourceTemporaryEndpoint.
     *
     * @param sourceTemporaryEndpoint the new sourceTemporaryEndpoint
     */
    void setSourceTemporaryEndpoint(String sourceTemporaryEndpoint);
	
	/**
     * Sets the sourceTemporaryEndPointType.
     *
     * @param sourceTemporaryEndPointType the new sourceTemporaryEndPointType
     */
    void setSourceTemporaryEndPointType(String sourceTemporaryEndPointType);
	
	/**
     * Sets the sourceTemporaryFileName.
     *
     * @param sourceTemporaryFileName the new sourceTemporaryFileName
     */
    void setSourceTemporaryFileName(String sourceTemporaryFileName);
	
	/**
     * Sets the destinationTemporaryRepository.
     *
     * @param destinationTemporaryRepository the new destinationTemporaryRepository
     */
    void setDestinationTemporaryRepository(String destinationTemporaryRepository);
	
	/**
     * Sets the destinationTemporaryEndpoint.
     *
     * @param destinationTemporaryEndpoint the new destinationTemporaryEndpoint
     */
    void setDestinationTemporaryEndpoint(String destinationTemporaryEndpoint);
	
	/**
     * Sets the destinationTemporaryEndPointType.
     *
     * @param destinationTemporaryEndPointType the new destinationTemporaryEndPointType
     */
    void setDestinationTemporaryEndPointType(String destinationTemporaryEndPointType);
	
	/**
     * Sets the destinationTemporaryFileName.
     *
     * @param destinationTemporaryFileName the new destinationTemporaryFileName
     */
    void setDestinationTemporaryFileName(String destinationTemporaryFileName);

	/**
     * Sets the customMetadata.
     *
     * @param customMetadata the new customMetadata
     */
    void setCustomMetadata(Map<String, String> customMetadata);

	/**
     * Sets the completionCode.
     *
     * @param completionCode the new completionCode
     */
    void setCompletionCode(String completionCode);

	/**
     * Sets the hopLevel.
     *
     * @param hopLevel the new hopLevel
     */
    void setHopLevel(int hopLevel);

	/**
     * Sets the addressType.
     *
     * @param addressType the new addressType
     */
    void setAddressType(int addressType);

	/**
     * Sets the sourceTemporaryId.
     *
     * @param sourceTemporaryId the new sourceTemporaryId
     */
    void setSourceTemporaryId(String sourceTemporaryId);

	/**
     * Sets the destinationTemporaryId.
     *
     * @param destinationTemporaryId the new destinationTemporaryId
     */
    void setDestinationTemporaryId(String destinationTemporaryId);

	/**
     * Sets the originalPutDate.
     *
     * @param originalPutDate the new originalPutDate
     */
    void setOriginalPutDate(Date originalPutDate);

	/**
     * Sets the originalPutTime.
     *
     * @param originalPutTime the new originalPutTime
     */
    void setOriginalPutTime(Time originalPutTime);

	/**
     * Sets the jobName.
     *
     * @param jobName the new jobName
     */
    void setJobName(String jobName);

	/**
     * Sets the originalTimeZone.
     *
     * @param originalTimeZone the new originalTimeZone
     */	
    void setOriginalTimeZone(String originalTimeZone);

	/**
     * Sets the localTimeZone.
     *
     * @param localTimeZone the new localTimeZone
     */	
    void setLocalTimeZone(String localTimeZone);

	/**
     * Sets the operationModality.
     *
     * @param operationModality the new operationModality
     */	
    void setOperationModality(String operationModality);

	/**
     * Sets the eventTypeId.
     *
     * @param eventTypeId the new eventTypeId
     */	
    void setEventTypeId(int eventTypeId);

	/**
     * Sets the eventCounter.
     *
     * @param eventCounter the new eventCounter
     */	
    void setEventCounter(int eventCounter);

	/**
     * Sets the correlationKey.
     *
     * @param correlationKey the new correlationKey
     */	
    void setCorrelationKey(String correlationKey);

	/**
     * Sets the flowCorrelationKey.
     *
     * @param flowCorrelationKey the new flowCorrelationKey
     */	
    void setFlowCorrelationKey(String flowCorrelationKey);
	
    /**
     * To string.
     *
     * @return the string
     */
    String toString();
}
