/*
 * Holds five values describing a flow's origin: originalQM, originalQ, originalUclass and the
 * message file id and number kept as hex strings. Values are set only through the constructor, and
 * the byte forms are decoded from the hex on every call through OsEventTools.decodeHex, so invalid
 * hex yields null. toString prints the values through getters found once at class load.
 */
package com.evvador.osevent.impl;

import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.IntSp2FlowCorrelationKey;

import java.lang.reflect.Method;
import java.util.List;

public class Sp2FlowCorrelationKey implements IntSp2FlowCorrelationKey {

    /**
     * Looked up once per class and shared by all instances for toString.
     */
    private static final List<Method> getters = CommonTools.findGetMethods(Sp2FlowCorrelationKey.class);

    private String originalQM = null;
    private String originalQ = null;
    private String originalUclass = null;
    private String origMsgFileIdAsHex = null;
    private String origIntNumAsHex = null;

    public Sp2FlowCorrelationKey(
            String originalQM,
            String originalQ,
            String originalUclass,
            String origMsgFileIdAsHex,
            String origIntNumAsHex
    ) {
        this.originalQM = originalQM;
        this.originalQ = originalQ;
        this.originalUclass = originalUclass;
        this.origMsgFileIdAsHex = origMsgFileIdAsHex;
        this.origIntNumAsHex = origIntNumAsHex;
    }

    public String getOriginalQM() {
        return originalQM;
    }

    public String getOriginalQ() {
        return originalQ;
    }

    public String getOriginalUclass() {
        return originalUclass;
    }

    public String getOrigMsgFileIdAsHex() {
        return origMsgFileIdAsHex;
    }

    public String getOrigIntNumAsHex() {
        return origIntNumAsHex;
    }

    public byte[] getOrigMsgFileIdAsByte() {
        return OsEventTools.decodeHex(origMsgFileIdAsHex);
    }

    public byte[] getOrigIntNumAsByte() {
        return OsEventTools.decodeHex(origIntNumAsHex);
    }

    @Override
    public String toString() {
        return CommonTools.toString(this, getters);
    }
}
