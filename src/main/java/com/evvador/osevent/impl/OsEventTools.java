/*
 * Turns an event object into a LogDaemonXML string by reflection. toLogDaemonXML walks a given
 * list of getters, maps each property name to a fixed tag through the static table, checks
 * annotated mandatory values, then formats dates, times, metadata maps and strings before
 * appending each element. Metadata maps go through toUserAreaXml, which wraps a UserArea document
 * in CDATA, and string values pass through encode. The hex helpers convert between byte arrays and
 * hex strings for callers such as the correlation key. The tag table and both formatters are built
 * once in the static initializer and shared by all threads.
 */
package com.evvador.osevent.impl;

import com.evvador.commons.annotation.AnnMandatoryValueReflection;
import com.evvador.commons.annotation.AnnMetadataReflection;
import com.evvador.osevent.api.OsEventDriverException;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OsEventTools {

    private static final Log logger = LogFactory.getLog(OsEventTools.class);

    /**
     * Maps a property name, as derived from its getter, to the eight-letter tag written in the
     * XML; a getter whose property has no entry here is left out of the output. It is filled once
     * in the static block and only read afterwards.
     */
    private static Map<String, String> osEventObjectToLogDaemonXMLMap = new HashMap<>();

    private static SimpleDateFormat dateFmt = null;
    private static SimpleDateFormat timeFmt = null;

    public static final String XMLHEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    /**
     * Opens the whole document: the XML declaration followed by the list root element, which
     * XMLSUFFIX closes after the LogDaemonXML block.
     */
    public static final String XMLPREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><com_evvador_fbma_daemon_list>";
    public static final String XMLSUFFIX = "</com_evvador_fbma_daemon_list>";

    private static final String PROLOGUE = "<LogDaemonXML>";
    private static final String EPILOGUE = "</LogDaemonXML>";

    public static final String USER_AREA_VER = "1.0";

    protected static final char QUOTE = '"';
    protected static final char APOSTROPHE = '\'';
    protected static final char AMPESTRAND = '&';
    protected static final char LESSTHAN = '<';
    protected static final char GREATERTHAN = '>';
    protected static final char SPACE = ' ';

    private static final String QUOTE_ENCODE = "&quot;";
    private static final String APOSTROPHE_ENCODE = "&apos;";
    private static final String AMPESTRAND_ENCODE = "&amp;";
    private static final String LESSTHAN_ENCODE = "&lt;";
    private static final String GREATERTHAN_ENCODE = "&gt;";
    private static final String SPACE_ENCODE = "&nbsp;";

    static {
        osEventObjectToLogDaemonXMLMap.put("elabCode", "SPOSELAB");      //Elab code
        osEventObjectToLogDaemonXMLMap.put("startDate", "SPOSSDTE");     //Elab start date
        osEventObjectToLogDaemonXMLMap.put("startTime", "SPOSSTME");     //Elab start time
        osEventObjectToLogDaemonXMLMap.put("endDate", "SPOSEDTE");       //Elab end date
        osEventObjectToLogDaemonXMLMap.put("endTime", "SPOSETME");       //Elab end time
        osEventObjectToLogDaemonXMLMap.put("processIdentifier", "SPOSPRID");
        osEventObjectToLogDaemonXMLMap.put("sessionIdentifier", "SPOSSESS");
        osEventObjectToLogDaemonXMLMap.put("originalQM", "SPOSORQM");    //Source Queue Manager
        osEventObjectToLogDaemonXMLMap.put("originalQ", "SPOSORQU");     //Source Queue Name
        osEventObjectToLogDaemonXMLMap.put("originalAddressType", "SPOSORAT");
        osEventObjectToLogDaemonXMLMap.put("originalUclass", "SPOSORCL");
        osEventObjectToLogDaemonXMLMap.put("origMsgFileId", "SPOSORMI");
        osEventObjectToLogDaemonXMLMap.put("origIntNum", "SPOSORIN");
        osEventObjectToLogDaemonXMLMap.put("corrId", "SPOSCORR");
        osEventObjectToLogDaemonXMLMap.put("sourceRepository", "SPOSSRCR");          //Repository containing the source file
        osEventObjectToLogDaemonXMLMap.put("sourceEndPoint", "SPOSSRCE");            //Source file endpoint name
        osEventObjectToLogDaemonXMLMap.put("sourceEndPointType", "SPOSSETY");        //Source file endpoint type
        osEventObjectToLogDaemonXMLMap.put("destinationRepository", "SPOSDSTR");
        osEventObjectToLogDaemonXMLMap.put("destinationEndPoint", "SPOSDSTE");
        osEventObjectToLogDaemonXMLMap.put("destinationEndPointType", "SPOSDETY");
        osEventObjectToLogDaemonXMLMap.put("sourceFileName", "SPOSSFNM");
        osEventObjectToLogDaemonXMLMap.put("destinationFileName", "SPOSDFNM");
        osEventObjectToLogDaemonXMLMap.put("fileDescription", "SPOSDESC");          //Description text
        osEventObjectToLogDaemonXMLMap.put("fileSize", "SPOSBYTE");                 //File size in bytes
        osEventObjectToLogDaemonXMLMap.put("userIdentifier", "SPOSUSRI");
        osEventObjectToLogDaemonXMLMap.put("sender", "SPOSSNDR");
        osEventObjectToLogDaemonXMLMap.put("reasonCode", "SPOSUSRC");
        osEventObjectToLogDaemonXMLMap.put("ccsid", "SPOSCOCH");
        osEventObjectToLogDaemonXMLMap.put("recordEncodingFlag", "SPOSENCO");
        osEventObjectToLogDaemonXMLMap.put("sourceTemporaryRepository", "SPOSTSRP");
        osEventObjectToLogDaemonXMLMap.put("sourceTemporaryEndpoint", "SPOSTSEP");
        osEventObjectToLogDaemonXMLMap.put("sourceTemporaryEndPointType", "SPOSTSET");
        osEventObjectToLogDaemonXMLMap.put("sourceTemporaryFileName", "SPOSTSFN");
        osEventObjectToLogDaemonXMLMap.put("destinationTemporaryRepository", "SPOSTDRP");
        osEventObjectToLogDaemonXMLMap.put("destinationTemporaryEndpoint", "SPOSTDEP");
        osEventObjectToLogDaemonXMLMap.put("destinationTemporaryEndPointType", "SPOSTDET");
        osEventObjectToLogDaemonXMLMap.put("destinationTemporaryFileName", "SPOSTDFN");
        osEventObjectToLogDaemonXMLMap.put("customMetadata", "SPOSAPPL");
        osEventObjectToLogDaemonXMLMap.put("completionCode", "SPOSCCOD");
        osEventObjectToLogDaemonXMLMap.put("hopLevel", "SPOSPAPT");
        osEventObjectToLogDaemonXMLMap.put("addressType", "SPOSADTY");
        osEventObjectToLogDaemonXMLMap.put("sourceTemporaryId", "SPOSTSID");
        osEventObjectToLogDaemonXMLMap.put("destinationTemporaryId", "SPOSTDID");
        osEventObjectToLogDaemonXMLMap.put("originalPutDate", "SPOSPDAT");
        osEventObjectToLogDaemonXMLMap.put("originalPutTime", "SPOSPTIM");
        osEventObjectToLogDaemonXMLMap.put("jobName", "SPOSJOBN");
        osEventObjectToLogDaemonXMLMap.put("originalTimeZone", "SPOSOTMZ");
        osEventObjectToLogDaemonXMLMap.put("localTimeZone", "SPOSLTMZ");
        osEventObjectToLogDaemonXMLMap.put("operationModality", "SPOSOPMO");
        osEventObjectToLogDaemonXMLMap.put("eventTypeId", "SPOSEVTY");
        osEventObjectToLogDaemonXMLMap.put("eventCounter", "SPOSEVCO");
        osEventObjectToLogDaemonXMLMap.put("correlationKey", "SPOSCKEY");

        // Dates print as eight digits, year then month then day. In the time pattern SS is
        // milliseconds padded to at least two digits, so 9:05:03 and 7 ms gives "09050307" while
        // 450 ms gives the nine-character "090503450".
        dateFmt = new SimpleDateFormat("yyyyMMdd");
        timeFmt = new SimpleDateFormat("HHmmssSS");
    }

    /**
     * Builds the document in getter order, so element order follows the list the caller passes in.
     * Any check failure or reflection error stops the build and throws, so no partial XML is
     * returned. Each getter is invoked with no arguments, and its name must be at least four
     * characters long for the property derivation below.
     */
    protected static String toLogDaemonXML(List<Method> getters, Object object) throws OsEventDriverException {

        StringBuffer xmlBuffer = new StringBuffer(XMLPREFIX);
        xmlBuffer.append(PROLOGUE);

        for (Method method : getters) {

            // Property name derived from the getter name ("getXyz" -> "xyz")
            String propertyName = Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4);
            // For example getOriginalQM gives originalQM and the tag SPOSORQM, while
            // getOrigMsgFileIdAsHex gives origMsgFileIdAsHex, which has no entry, so that getter
            // is skipped.
            String tagName = osEventObjectToLogDaemonXMLMap.get(propertyName);
            if (tagName == null) continue;

            try {

                Object value = method.invoke(object, (Object[]) null);

                // The mandatory checks run on the raw getter result, before the formatting below
                // changes its type.
                AnnMandatoryValueReflection annotatoin = method.getAnnotation(AnnMandatoryValueReflection.class);
                if (annotatoin != null) {

                    String annType = annotatoin.type();
                    int annValue = annotatoin.numValue();
                    // Only null fails the STRING check; an empty string passes and is written
                    // later as an empty tag.
                    if (annType.equalsIgnoreCase("STRING") && value == null) {
                        String msg = "Mandatory property '" + propertyName + "' is missing for the object '" + object.getClass().getSimpleName() + "'.";
                        throw new OsEventDriverException(msg);
                    }
                    if (annType.equalsIgnoreCase("NUMBER")) {
                        Number num = (Number) value;
                        // The value must be strictly greater than numValue and is compared as an
                        // int: with numValue 0, a value of 0 is rejected and 1 passes.
                        if (num.intValue() <= annValue) {
                            String msg = "Mandatory property '" + propertyName +
                                    "' is not valid because it must be greater than '" + annValue + "' " +
                                    "for the object '" + object.getClass().getSimpleName() + "'. " +
                                    "Actual value is: '" + num.toString() + "'.";
                            throw new OsEventDriverException(msg);
                        }
                    }
                }

                if (method.getAnnotation(AnnMetadataReflection.class) != null) {
                    // A metadata getter must return a Map; a null or empty map becomes null here
                    // and is written as an empty tag.
                    value = toUserAreaXml((Map) value);
                } else if (value instanceof Date) {
                    // The shared formatters are not thread-safe, so one thread uses them at a time
                    synchronized (dateFmt) {
                        value = dateFmt.format((Date) value);
                    }
                } else if (value instanceof Time) {
                    synchronized (timeFmt) {
                        value = timeFmt.format((Time) value);
                    }
                } else if (value instanceof String) {
                    // Only strings are escaped here; other types are appended through toString as
                    // they are.
                    value = encode((String) value);
                }

                // Null and empty text both give a self-closing tag such as <SPOSDESC/>, so the
                // element is present either way.
                if (value == null || value.toString().equals("")) {
                    xmlBuffer.append("<" + tagName + "/>");
                } else {
                    xmlBuffer.append("<" + tagName + ">" + value + "</" + tagName + ">");
                }

            } catch (OsEventDriverException e) {

                // Thrown by the mandatory value checks above
                logger.error(e.getMessage(), e);
                // This handler comes before the general one so the check failure is rethrown as it
                // is rather than wrapped in a new exception.
                throw e;

            } catch (Exception e) {

                logger.error("Error invoking method " + method.getName(), e);
                // Reflection failures and cast errors, such as a metadata getter that does not
                // return a Map, are wrapped with the getter name.
                throw new OsEventDriverException("Error invoking method " + method.getName(), e);

            }
        }

        xmlBuffer.append(EPILOGUE);
        xmlBuffer.append(XMLSUFFIX);

        return xmlBuffer.toString();
    }

    /**
     * Default form: the UserArea is wrapped in CDATA and carries its own XML declaration, ready to
     * be embedded as the text of a single element.
     */
    protected static String toUserAreaXml(Map<String, String> userAreaMap) {
        return toUserAreaXml(userAreaMap, true, true);
    }

    protected static String toUserAreaXml(Map<String, String> userAreaMap, boolean appendCDATA, boolean appendHeader) {

        // Returning null rather than an empty UserArea lets toLogDaemonXML write an empty tag for
        // a missing map.
        if (userAreaMap == null || userAreaMap.isEmpty()) return null;

        StringBuffer xmlBuffer = new StringBuffer();
        if (appendCDATA) {
            // The section opens before the header, so the outer document treats the XML
            // declaration as text. Because encode turns '>' into "&gt;", no value can close the
            // CDATA section early.
            xmlBuffer.append("<![CDATA[");
        }

        if (appendHeader) {
            xmlBuffer.append(XMLHEADER);
        }

        xmlBuffer.append("<UserArea ver=\"" + USER_AREA_VER + "\">");
        // Element order follows the map's own iteration order. Keys become tag names unescaped;
        // only values are escaped.
        Iterator<Map.Entry<String, String>> it = userAreaMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String tagName = entry.getKey();
            String value = entry.getValue();

            // For example entries a="x&y" and b="" give <a>x&amp;y</a><b/> inside the UserArea
            // element, in the map's order.
            if (value == null || value.toString().equals("")) {
                xmlBuffer.append("<" + tagName + "/>");
            } else {
                xmlBuffer.append("<" + tagName + ">" + encode(value) + "</" + tagName + ">");
            }
        }

        xmlBuffer.append("</UserArea>");

        // The section is closed only when it was opened above, so both ends depend on the same
        // flag.
        if (appendCDATA) {
            xmlBuffer.append("]]>");
        }

        return xmlBuffer.toString();
    }

    /**
     * Escapes the five predefined XML characters, and null passes through. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;. The result is not idempotent: "&amp;" becomes
     * "&amp;amp;", so encode each string only once.
     */
    protected static String encode(String str) {

        if (str == null) return null;

        StringBuffer encodedString = new StringBuffer();
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            char c = str.charAt(i);
            // Characters outside the five cases, spaces included, are copied unchanged.
            switch (c) {
                case QUOTE:
                    encodedString.append(QUOTE_ENCODE);
                    break;
                case APOSTROPHE:
                    encodedString.append(APOSTROPHE_ENCODE);
                    break;
                case AMPESTRAND:
                    encodedString.append(AMPESTRAND_ENCODE);
                    break;
                case LESSTHAN:
                    encodedString.append(LESSTHAN_ENCODE);
                    break;
                case GREATERTHAN:
                    encodedString.append(GREATERTHAN_ENCODE);
                    break;
                default:
                    encodedString.append(c);
            }
        }

        return encodedString.toString();
    }

    /**
     * Commons Codec produces two hex digits per byte and the case is then forced, so the bytes
     * 0x0A, 0xFF give "0aff" or "0AFF".
     */
    public static String encodeHex(byte[] byteArray, boolean toLowerCase) {
        char[] charArray = Hex.encodeHex(byteArray);
        String value = new String(charArray);
        if (toLowerCase) {
            value = value.toLowerCase();
        } else {
            value = value.toUpperCase();
        }
        return value;
    }

    /**
     * Reverses encodeHex in either letter case. Input that is not valid hex, such as an odd number
     * of digits, is logged and gives null instead of an exception, so callers must check for null.
     */
    public static byte[] decodeHex(String value) {
        byte[] byteArray = null;
        try {
            byteArray = Hex.decodeHex(value.toCharArray());
        } catch (DecoderException e) {
            logger.error(e.getMessage(), e);
        }
        return byteArray;
    }
}
