/*
 * Holds a fixed-layout response message as a set of fixed-size byte fields and converts it to and
 * from one flat byte array. The inherited header from TransMsgBase comes first, followed by this
 * class's 22 fields packed back to back with no separators or length prefixes. getData copies the
 * header and fields into a reused buffer, and setData reads them back out at the same running
 * offsets, so the two methods must stay in step. The field accessors override the base class and
 * work directly on the internal arrays.
 */
package com.brarovik.paymentrouter.externalpay.struct;

public class TransMsgRsp extends TransMsgBase{
	
	/**
	 * Total size of a serialized response. This constant hides TransMsgBase.DATA_LEN, which is why
	 * the code names the base constant explicitly when it means the header length. The fields
	 * below add 282 bytes, so the buffer fits only when the header length is at most 41; a larger
	 * header makes getData throw IndexOutOfBoundsException.
	 */
	public static final int DATA_LEN = 323;
	
	/**
	 * Reused output buffer: getData fills it in place and returns this same array, so a caller
	 * holding an earlier result sees it overwritten by the next call.
	 */
	byte[] data = new byte[DATA_LEN];
	/**
	 * The fixed-width fields are listed in wire order, and each array's length is its field width.
	 * getData and setData walk them in exactly this order, so reordering or resizing one shifts
	 * every later offset.
	 */
	byte[] posTransType = new byte[2];
	byte[] ercTid = new byte[8];
	byte[] ercUid = new byte[8];
	byte[] transMemo = new byte[40];
	byte[] rspCode = new byte[2];
	byte[] rspMsg = new byte[40];
	byte[] amount = new byte[12];
	byte[] merchName = new byte[40];
	byte[] merchId = new byte[15];
	byte[] termId = new byte[8];
	byte[] cardNo = new byte[19];
	byte[] expDate = new byte[4];
	byte[] batchNo = new byte[6];
	byte[] traceNo = new byte[6];
	byte[] orgTraceNo = new byte[6];
	byte[] transDate = new byte[8];
	byte[] transTime = new byte[6];
	byte[] authCodev = new byte[6];
	byte[] rrn = new byte[12];
	byte[] issurId = new byte[11];
	byte[] cardName = new byte[20];
	byte[] cardIdx = new byte[3];
	
	public TransMsgRsp(){
		
	}

	/**
	 * Serializes by advancing len through the buffer: each step copies one field at offset len and
	 * then adds its width. With header length H, posTransType lands at H, ercTid at H+2, ercUid at
	 * H+10 and transMemo at H+18, and cardIdx at H+279 ends the record at H+282. Bytes past that
	 * end are never written here.
	 */
	@Override
	public byte[] getData() {
		int len = 0;
		int tmp = 0;
		
		tmp = TransMsgBase.DATA_LEN;
		// The header goes first. super.getData() must return at least TransMsgBase.DATA_LEN bytes,
		// or the copy throws.
		System.arraycopy(super.getData(), 0, data, len, tmp);
		len += tmp;
		
		tmp = posTransType.length;
		System.arraycopy(posTransType, 0, data, len, tmp);
		len += tmp;
		
		tmp = ercTid.length;
		System.arraycopy(ercTid, 0, data, len, tmp);
		len += tmp;
		
		tmp = ercUid.length;
		System.arraycopy(ercUid, 0, data, len, tmp);
		len += tmp;
		
		tmp = transMemo.length;
		System.arraycopy(transMemo, 0, data, len, tmp);
		len += tmp;
		
		tmp = rspCode.length;
		System.arraycopy(rspCode, 0, data, len, tmp);
		len += tmp;
		
		tmp = rspMsg.length;
		System.arraycopy(rspMsg, 0, data, len, tmp);
		len += tmp;
		
		tmp = amount.length;
		System.arraycopy(amount, 0, data, len, tmp);
		len += tmp;
		
		tmp = merchName.length;
		System.arraycopy(merchName, 0, data, len, tmp);
		len += tmp;
		
		tmp = merchId.length;
		System.arraycopy(merchId, 0, data, len, tmp);
		len += tmp;
		
		tmp = termId.length;
		System.arraycopy(termId, 0, data, len, tmp);
		len += tmp;
		
		tmp = cardNo.length;
		System.arraycopy(cardNo, 0, data, len, tmp);
		len += tmp;
		
		tmp = expDate.length;
		System.arraycopy(expDate, 0, data, len, tmp);
		len += tmp;
		
		tmp = batchNo.length;
		System.arraycopy(batchNo, 0, data, len, tmp);
		len += tmp;
		
		tmp = traceNo.length;
		System.arraycopy(traceNo, 0, data, len, tmp);
		len += tmp;
		
		tmp = orgTraceNo.length;
		System.arraycopy(orgTraceNo, 0, data, len, tmp);
		len += tmp;
		
		tmp = transDate.length;
		System.arraycopy(transDate, 0, data, len, tmp);
		len += tmp;
		
		tmp = transTime.length;
		System.arraycopy(transTime, 0, data, len, tmp);
		len += tmp;
		
		tmp = authCodev.length;
		System.arraycopy(authCodev, 0, data, len, tmp);
		len += tmp;
		
		tmp = rrn.length;
		System.arraycopy(rrn, 0, data, len, tmp);
		len += tmp;
		
		tmp = issurId.length;
		System.arraycopy(issurId, 0, data, len, tmp);
		len += tmp;
		
		tmp = cardName.length;
		System.arraycopy(cardName, 0, data, len, tmp);
		len += tmp;
		
		tmp = cardIdx.length;
		System.arraycopy(cardIdx, 0, data, len, tmp);
		len += tmp;
		
		// Returns the internal buffer itself rather than a copy.
		return data;
	}

	/**
	 * Parses by the same running offset: the header is handed to the base class, then each field
	 * takes the next width-sized slice. The input must hold at least the header plus 282 bytes. A
	 * shorter array makes arraycopy throw IndexOutOfBoundsException after the earlier fields have
	 * already been overwritten. Extra trailing bytes are ignored.
	 */
	@Override
	public void setData(byte[] data) {
		int from = 0, to = 0;
		
		// The whole array is passed to the base class, and parsing here then starts right after
		// the header length.
		super.setData(data);
		from += TransMsgBase.DATA_LEN;
		
		// to marks the end of the current slice, so setting from = to moves on to the next field,
		// the same as adding the width.
		to = from + posTransType.length;
		System.arraycopy(data, from, posTransType, 0, posTransType.length);
		from = to;
		
		to = from + ercTid.length;
		System.arraycopy(data, from, ercTid, 0, ercTid.length);
		from = to;
		
		to = from + ercUid.length;
		System.arraycopy(data, from, ercUid, 0, ercUid.length);
		from = to;
		
		to = from + transMemo.length;
		System.arraycopy(data, from, transMemo, 0, transMemo.length);
		from = to;
		
		to = from + rspCode.length;
		System.arraycopy(data, from, rspCode, 0, rspCode.length);
		from = to;
		
		to = from + rspMsg.length;
		System.arraycopy(data, from, rspMsg, 0, rspMsg.length);
		from = to;
		
		to = from + amount.length;
		System.arraycopy(data, from, amount, 0, amount.length);
		from = to;
		
		to = from + merchName.length;
		System.arraycopy(data, from, merchName, 0, merchName.length);
		from = to;
		
		to = from + merchId.length;
		System.arraycopy(data, from, merchId, 0, merchId.length);
		from = to;
		
		to = from + termId.length;
		System.arraycopy(data, from, termId, 0, termId.length);
		from = to;
		
		to = from + cardNo.length;
		System.arraycopy(data, from, cardNo, 0, cardNo.length);
		from = to;
		
		to = from + expDate.length;
		System.arraycopy(data, from, expDate, 0, expDate.length);
		from = to;
		
		to = from + batchNo.length;
		System.arraycopy(data, from, batchNo, 0, batchNo.length);
		from = to;
		
		to = from + traceNo.length;
		System.arraycopy(data, from, traceNo, 0, traceNo.length);
		from = to;
		
		to = from + orgTraceNo.length;
		System.arraycopy(data, from, orgTraceNo, 0, orgTraceNo.length);
		from = to;
		
		to = from + transDate.length;
		System.arraycopy(data, from, transDate, 0, transDate.length);
		from = to;
		
		to = from + transTime.length;
		System.arraycopy(data, from, transTime, 0, transTime.length);
		from = to;
		
		to = from + authCodev.length;
		System.arraycopy(data, from, authCodev, 0, authCodev.length);
		from = to;
		
		to = from + rrn.length;
		System.arraycopy(data, from, rrn, 0, rrn.length);
		from = to;
		
		to = from + issurId.length;
		System.arraycopy(data, from, issurId, 0, issurId.length);
		from = to;
		
		to = from + cardName.length;
		System.arraycopy(data, from, cardName, 0, cardName.length);
		from = to;
		
		to = from + cardIdx.length;
		System.arraycopy(data, from, cardIdx, 0, cardIdx.length);
		from = to;
		
	}

	/**
	 * Getters return the live field array, so writing into the result changes this message and the
	 * next getData output.
	 */
	@Override
	public byte[] getPosTransType() {
		return posTransType;
	}

	/**
	 * Setters copy into the existing fixed-width array rather than replacing it. A source shorter
	 * than the field overwrites only its leading bytes and leaves the rest from before, a longer
	 * one throws IndexOutOfBoundsException, and null throws NullPointerException. For example, a
	 * 1-byte array here sets only posTransType[0].
	 */
	@Override
	public void setPosTransType(byte[] posTransType) {
		System.arraycopy(posTransType, 0, this.posTransType, 0, posTransType.length);
	}

	@Override
	public byte[] getErcTid() {
		return ercTid;
	}

	@Override
	public void setErcTid(byte[] ercTid) {
		System.arraycopy(ercTid, 0, this.ercTid, 0, ercTid.length);
	}

	@Override
	public byte[] getErcUid() {
		return ercUid;
	}

	@Override
	public void setErcUid(byte[] ercUid) {
		System.arraycopy(ercUid, 0, this.ercUid, 0, ercUid.length);
	}

	@Override
	public byte[] getTransMemo() {
		return transMemo;
	}

	@Override
	public void setTransMemo(byte[] transMemo) {
		System.arraycopy(transMemo, 0, this.transMemo, 0, transMemo.length);
	}

	@Override
	public byte[] getRspCode() {
		return rspCode;
	}

	@Override
	public void setRspCode(byte[] rspCode) {
		System.arraycopy(rspCode, 0, this.rspCode, 0, rspCode.length);
	}

	@Override
	public byte[] getRspMsg() {
		return rspMsg;
	}

	@Override
	public void setRspMsg(byte[] rspMsg) {
		System.arraycopy(rspMsg, 0, this.rspMsg, 0, rspMsg.length);
	}

	@Override
	public byte[] getAmount() {
		return amount;
	}

	@Override
	public void setAmount(byte[] amount) {
		System.arraycopy(amount, 0, this.amount, 0, amount.length);
	}

	@Override
	public byte[] getMerchName() {
		return merchName;
	}

	@Override
	public void setMerchName(byte[] merchName) {
		System.arraycopy(merchName, 0, this.merchName, 0, merchName.length);
	}

	@Override
	public byte[] getMerchId() {
		return merchId;
	}

	@Override
	public void setMerchId(byte[] merchId) {
		System.arraycopy(merchId, 0, this.merchId, 0, merchId.length);
	}

	@Override
	public byte[] getTermId() {
		return termId;
	}

	@Override
	public void setTermId(byte[] termId) {
		System.arraycopy(termId, 0, this.termId, 0, termId.length);
	}

	@Override
	public byte[] getCardNo() {
		return cardNo;
	}

	@Override
	public void setCardNo(byte[] cardNo) {
		System.arraycopy(cardNo, 0, this.cardNo, 0, cardNo.length);
	}

	@Override
	public byte[] getExpDate() {
		return expDate;
	}

	@Override
	public void setExpDate(byte[] expDate) {
		System.arraycopy(expDate, 0, this.expDate, 0, expDate.length);
	}

	@Override
	public byte[] getBatchNo() {
		return batchNo;
	}

	@Override
	public void setBatchNo(byte[] batchNo) {
		System.arraycopy(batchNo, 0, this.batchNo, 0, batchNo.length);
	}

	@Override
	public byte[] getTraceNo() {
		return traceNo;
	}

	@Override
	public void setTraceNo(byte[] traceNo) {
		System.arraycopy(traceNo, 0, this.traceNo, 0, traceNo.length);
	}

	@Override
	public byte[] getOrgTraceNo() {
		return orgTraceNo;
	}

	@Override
	public void setOrgTraceNo(byte[] orgTraceNo) {
		System.arraycopy(orgTraceNo, 0, this.orgTraceNo, 0, orgTraceNo.length);
	}

	@Override
	public byte[] getTransDate() {
		return transDate;
	}

	@Override
	public void setTransDate(byte[] transDate) {
		System.arraycopy(transDate, 0, this.transDate, 0, transDate.length);
	}

	@Override
	public byte[] getTransTime() {
		return transTime;
	}

	@Override
	public void setTransTime(byte[] transTime) {
		System.arraycopy(transTime, 0, this.transTime, 0, transTime.length);
	}

	@Override
	public byte[] getAuthCodev() {
		return authCodev;
	}

	@Override
	public void setAuthCodev(byte[] authCodev) {
		System.arraycopy(authCodev, 0, this.authCodev, 0, authCodev.length);
	}

	@Override
	public byte[] getRrn() {
		return rrn;
	}

	@Override
	public void setRrn(byte[] rrn) {
		System.arraycopy(rrn, 0, this.rrn, 0, rrn.length);
	}

	@Override
	public byte[] getIssurId() {
		return issurId;
	}

	@Override
	public void setIssurId(byte[] issurId) {
		System.arraycopy(issurId, 0, this.issurId, 0, issurId.length);
	}

	@Override
	public byte[] getCardName() {
		return cardName;
	}

	@Override
	public void setCardName(byte[] cardName) {
		System.arraycopy(cardName, 0, this.cardName, 0, cardName.length);
	}

	@Override
	public byte[] getCardIdx() {
		return cardIdx;
	}

	/**
	 * Same copy rule as the other setters; cardIdx holds 3 bytes.
	 */
	@Override
	public void setCardIdx(byte[] cardIdx) {
		System.arraycopy(cardIdx, 0, this.cardIdx, 0, cardIdx.length);
	}
}
