/*
 * Builds and parses a fixed 41-byte message header made of nine fixed-width ASCII fields. The
 * constructor fills every field except transType with defaults. getData packs the fields in
 * declaration order into one reused buffer, and setData unpacks them from the same offsets. The
 * many accessors that return null or ignore their input let subclasses override only the fields
 * they carry, so callers can work through this base type for any message.
 */
package com.brarovik.paymentrouter.externalpay.struct;

public class TransMsgBase {

    /**
     * Equals the sum of the field widths, 2+3+3+3+2+10+6+2+10 = 41. Changing any field's width
     * means changing this constant, or getData and setData will go out of bounds.
     */
    public static final int DATA_LEN = 41 ;
    /**
     * getData returns this same array on every call, so a result kept from an earlier call is
     * overwritten by the next one.
     */
    private byte[] data = new byte[DATA_LEN];

    private byte[] appType = new byte[2];   //等于01
    private byte[] proVersion = new byte[3];  //协议版本等于002
    private byte[] dllVersion = new byte[3];  //接口版本等于200
    private byte[] controlMap = new byte[3];  //010
    private byte[] overTime = new byte[2];    //超时时间 等于60
    private byte[] reserve1 = new byte[10];
    private byte[] packId = new byte[6];
    /**
     * The constructor gives this field no default, so until setTransType is called it holds zero
     * bytes rather than ASCII '0' characters like the reserved fields.
     */
    private byte[] transType = new byte[2];
    private byte[] reserve2 = new byte[10];

    /**
     * Each literal's length equals its field's width, so every default fills its field completely.
     * getBytes uses the platform charset, and ASCII digits encode the same way in common charsets.
     */
    public TransMsgBase() {
        setAppType("01".getBytes());
        setProVersion("002".getBytes());
        setDllVersion("200".getBytes());
        setControlMap("010".getBytes());
        setOverTime("60".getBytes());
        setReserve1("0000000000".getBytes());
        setPackId("000001".getBytes());
        setReserve2("0000000000".getBytes());
    }

    /**
     * Resulting byte offsets are appType 0–1, proVersion 2–4, dllVersion 5–7, controlMap 8–10,
     * overTime 11–12, reserve1 13–22, packId 23–28, transType 29–30 and reserve2 31–40. The
     * receiver depends on this order, so fields must not be reordered.
     */
    public byte[] getData() {
        int index = 0;
        System.arraycopy(appType, 0, data, index, appType.length);
        index += appType.length;
        System.arraycopy(proVersion, 0, data, index, proVersion.length);
        index += proVersion.length;
        System.arraycopy(dllVersion, 0, data, index, dllVersion.length);
        index += dllVersion.length;
        System.arraycopy(controlMap, 0, data, index, controlMap.length);
        index += controlMap.length;
        System.arraycopy(overTime, 0, data, index, overTime.length);
        index += overTime.length;
        System.arraycopy(reserve1, 0, data, index, reserve1.length);
        index += reserve1.length;
        System.arraycopy(packId, 0, data, index, packId.length);
        index += packId.length;
        System.arraycopy(transType, 0, data, index, transType.length);
        index += transType.length;
        System.arraycopy(reserve2, 0, data, index, reserve2.length);
        index += reserve2.length;
        return data;
    }

    /**
     * Reads the same offsets that getData writes. Input shorter than 41 bytes makes arraycopy
     * throw IndexOutOfBoundsException partway through, leaving the earlier fields already
     * overwritten. Bytes after offset 40 are ignored here. Data is copied into the existing field
     * arrays, so arrays handed out earlier by the getters show the new contents.
     */
    public void setData(byte[] data) {
        int index = 0;
        System.arraycopy(data, index, appType, 0, appType.length);
        index += appType.length;
        System.arraycopy(data, index, proVersion, 0, proVersion.length);
        index += proVersion.length;
        System.arraycopy(data, index, dllVersion, 0, dllVersion.length);
        index += dllVersion.length;
        System.arraycopy(data, index, controlMap, 0, controlMap.length);
        index += controlMap.length;
        System.arraycopy(data, index, overTime, 0, overTime.length);
        index += overTime.length;
        System.arraycopy(data, index, reserve1, 0, reserve1.length);
        index += reserve1.length;
        System.arraycopy(data, index, packId, 0, packId.length);
        index += packId.length;
        System.arraycopy(data, index, transType, 0, transType.length);
        index += transType.length;
        System.arraycopy(data, index, reserve2, 0, reserve2.length);
        index += reserve2.length;
    }

    /**
     * Getters return the internal arrays, not copies, so a caller that modifies one changes what
     * the next getData emits.
     */
    public byte[] getAppType() {
        return appType;
    }

    /**
     * Each setter copies from offset 0 for the input's length only. Shorter input leaves the
     * field's tail unchanged: setting "5" into overTime while it holds "60" gives "50". Input
     * longer than the field throws IndexOutOfBoundsException.
     */
    public void setAppType(byte[] appType) {
        System.arraycopy(appType, 0, this.appType, 0, appType.length);
    }

    public byte[] getProVersion() {
        return proVersion;
    }

    public void setProVersion(byte[] proVersion) {
        System.arraycopy(proVersion, 0, this.proVersion, 0, proVersion.length);
    }

    public byte[] getDllVersion() {
        return dllVersion;
    }

    public void setDllVersion(byte[] dllVersion) {
        System.arraycopy(dllVersion, 0, this.dllVersion, 0, dllVersion.length);
    }

    public byte[] getControlMap() {
        return controlMap;
    }

    public void setControlMap(byte[] controlMap) {
        System.arraycopy(controlMap, 0, this.controlMap, 0, controlMap.length);
    }

    public byte[] getOverTime() {
        return overTime;
    }

    public void setOverTime(byte[] overTime) {
        System.arraycopy(overTime, 0, this.overTime, 0, overTime.length);
    }

    public byte[] getReserve1() {
        return reserve1;
    }

    public void setReserve1(byte[] reserve1) {
        System.arraycopy(reserve1, 0, this.reserve1, 0, reserve1.length);
    }

    public byte[] getPackId() {
        return packId;
    }

    public void setPackId(byte[] packId) {
        System.arraycopy(packId, 0, this.packId, 0, packId.length);
    }

    public byte[] getTransTpe() {
        return transType;
    }

    public void setTransType(byte[] transType) {
        System.arraycopy(transType, 0, this.transType, 0, transType.length);
    }

    public byte[] getReserve2() {
        return reserve2;
    }

    public void setReserve2(byte[] reserve2) {
        System.arraycopy(reserve2, 0, this.reserve2, 0, reserve2.length);
    }

    /**
     * Placeholders for fields that this header lacks. In this class they return null and discard
     * the value. TransMsgReq overrides the amount through transMemo accessors and TransMsgCommon
     * overrides getMsgBody and setMsgBody, so on an instance without a given field these calls do
     * nothing.
     */
    public byte[] getAmount() { return null;}

    public void setAmount(byte[] amount) {}

    public byte[] getOrgDate() { return null;}

    public void setOrgDate(byte[] orgDate) {}

    public byte[] getOrgTrace() { return null;}

    public void setOrgTrace(byte[] orgTrace) {}

    public byte[] getOrgRrn() { return null;}

    public void setOrgRrn(byte[] orgRrn) {}

    public byte[] getEcrTid() { return null;}

    public void setEcrTid(byte[] ecrTid) {}

    public byte[] getEcrUid() { return null;}

    public void setEcrUid(byte[] ecrUid) {}

    public byte[] getTransMemo() { return null;}

    public void setTransMemo(byte[] transMemo) {}

    public byte[] getPosTransType() { return null;}

    public void setPosTransType(byte[] posTransType) {}

    public byte[] getErcTid() { return null;}

    public void setErcTid(byte[] ercTid) {}

    public byte[] getErcUid() { return null;}

    public void setErcUid(byte[] ercUid) {}

    public byte[] getRspCode() { return null;}

    public void setRspCode(byte[] rspCode) {}

    public byte[] getRspMsg() { return null;}

    public void setRspMsg(byte[] rspMsg) {}

    public byte[] getMerchName() { return null;}

    public void setMerchName(byte[] merchName) {}

    public byte[] getMerchId() { return null;}

    public void setMerchId(byte[] merchId) {}

    public byte[] getTermId() { return null;}

    public void setTermId(byte[] termId) {}

    public byte[] getCardNo() { return null;}

    public void setCardNo(byte[] cardNo) {}

    public byte[] getExpDate() { return null;}

    public void setExpDate(byte[] expDate) {}

    public byte[] getBatchNo() { return null;}

    public void setBatchNo(byte[] batchNo) {}

    public byte[] getTraceNo() { return null;}

    public void setTraceNo(byte[] traceNo) {}

    public byte[] getOrgTraceNo() { return null;}

    public void setOrgTraceNo(byte[] orgTraceNo) {}

    public byte[] getTransDate() { return null;}

    public void setTransDate(byte[] transDate) {}

    public byte[] getTransTime() { return null;}

    public void setTransTime(byte[] transTime) {}

    public byte[] getAuthCodev() { return null;}

    public void setAuthCodev(byte[] authCodev) {}

    public byte[] getRrn() { return null;}

    public void setRrn(byte[] rrn) {}

    public byte[] getIssurId() { return null;}

    public void setIssurId(byte[] issurId) {}

    public byte[] getCardName() { return null;}

    public void setCardName(byte[] cardName) {}

    public byte[] getCardIdx() { return null;}

    public void setCardIdx(byte[] cardIdx) {}

    public byte[] getMsgBody()  { return null;}

    public void setMsgBody(byte[] msgBody) {}


}
