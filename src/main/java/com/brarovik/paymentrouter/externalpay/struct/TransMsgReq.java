/*
 * Request message made of the 41-byte header followed by 90 bytes of request fields, for 131 bytes
 * in all. getData asks the base to pack the header, copies it in, then appends the request fields.
 * setData lets the base parse the header, then reads the request fields from offset 41 onward.
 */
package com.brarovik.paymentrouter.externalpay.struct;

public class TransMsgReq extends TransMsgBase {

    /**
     * Hides the base constant rather than replacing it, so code in TransMsgBase still sees 41. The
     * 90 comes from 12+4+6+12+8+8+40 = 90, which gives 131.
     */
    public static final int DATA_LEN = TransMsgBase.DATA_LEN + 90 ;
    /**
     * A buffer separate from the base class's private buffer, reused on every getData call.
     */
    byte[] data = new byte[DATA_LEN];

    byte[] amount = new byte[12];  //Numeric(12) 金额,单位为"分",非金额类型交易时该字段不填写
    byte[] orgDate = new byte[4]; //Numeric(4)	撤销类消费交易时,原交易日期格式为"MMDD"
    byte[] orgTrace = new byte[6]; //Char(6)	原交易系统流水号,LTOS 号(消费撤销有效)
    byte[] orgRrn = new byte[12]; //Char(12)	原交易检索参考号(消费撤销有效)
    byte[] ecrTid = new byte[8]; //Char(8)	厂商调用交易终端号
    byte[] ecrUid = new byte[8]; //Char(8)	厂商调用交易操作员号
    byte[] transMemo = new byte[40]; //Char(40)	厂商调用交易备注

    /**
     * Resulting request-field offsets are amount 41–52, orgDate 53–56, orgTrace 57–62, orgRrn
     * 63–74, ecrTid 75–82, ecrUid 83–90 and transMemo 91–130.
     */
    public byte[] getData() {
        int index = 0;
        System.arraycopy(super.getData(), 0, data, index, TransMsgBase.DATA_LEN);
        index += TransMsgBase.DATA_LEN;
        System.arraycopy(amount, 0, data, index, amount.length);
        index += amount.length;
        System.arraycopy(orgDate, 0, data, index, orgDate.length);
        index += orgDate.length;
        System.arraycopy(orgTrace, 0, data, index, orgTrace.length);
        index += orgTrace.length;
        System.arraycopy(orgRrn, 0, data, index, orgRrn.length);
        index += orgRrn.length;
        System.arraycopy(ecrTid, 0, data, index, ecrTid.length);
        index += ecrTid.length;
        System.arraycopy(ecrUid, 0, data, index, ecrUid.length);
        index += ecrUid.length;
        System.arraycopy(transMemo, 0, data, index, transMemo.length);
        index += transMemo.length;
        return data;
    }

    /**
     * Input must hold at least 131 bytes, or arraycopy throws after the header and some fields
     * have already been overwritten.
     */
    public void setData(byte[] data) {
        // Starts after the header because super.setData has already consumed bytes 0–40.
        int index = TransMsgBase.DATA_LEN;
        super.setData(data);
        System.arraycopy(data, index, amount, 0, amount.length);
        index += amount.length;
        System.arraycopy(data, index, orgDate, 0, orgDate.length);
        index += orgDate.length;
        System.arraycopy(data, index, orgTrace, 0, orgTrace.length);
        index += orgTrace.length;
        System.arraycopy(data, index, orgRrn, 0, orgRrn.length);
        index += orgRrn.length;
        System.arraycopy(data, index, ecrTid, 0, ecrTid.length);
        index += ecrTid.length;
        System.arraycopy(data, index, ecrUid, 0, ecrUid.length);
        index += ecrUid.length;
        System.arraycopy(data, index, transMemo, 0, transMemo.length);
        index += transMemo.length;
    }

    public byte[] getAmount() {
        return amount;
    }

    /**
     * The copy is left-aligned and does not pad. Setting "1500" overwrites only the first 4 of the
     * 12 amount bytes and leaves the other 8 as they were, so callers must supply all 12 bytes,
     * padded as the receiver expects.
     */
    public void setAmount(byte[] amount) {
        System.arraycopy(amount, 0, this.amount, 0, amount.length);
    }

    public byte[] getOrgDate() {
        return orgDate;
    }

    public void setOrgDate(byte[] orgDate) {
        System.arraycopy(orgDate, 0, this.orgDate, 0, orgDate.length);
    }

    public byte[] getOrgTrace() {
        return orgTrace;
    }

    public void setOrgTrace(byte[] orgTrace) {
        System.arraycopy(orgTrace, 0, this.orgTrace, 0, orgTrace.length);
    }

    public byte[] getOrgRrn() {
        return orgRrn;
    }

    public void setOrgRrn(byte[] orgRrn) {
        System.arraycopy(orgRrn, 0, this.orgRrn, 0, orgRrn.length);
    }

    public byte[] getEcrTid() {
        return ecrTid;
    }

    public void setEcrTid(byte[] ecrTid) {
        System.arraycopy(ecrTid, 0, this.ecrTid, 0, ecrTid.length);
    }

    public byte[] getEcrUid() {
        return ecrUid;
    }

    public void setEcrUid(byte[] ecrUid) {
        System.arraycopy(ecrUid, 0, this.ecrUid, 0, ecrUid.length);
    }

    public byte[] getTransMemo() {
        return transMemo;
    }

    public void setTransMemo(byte[] transMemo) {
        System.arraycopy(transMemo, 0, this.transMemo, 0, transMemo.length);
    }
}
