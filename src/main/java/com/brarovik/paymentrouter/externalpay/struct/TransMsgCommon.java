/*
 * Adds a variable-length body after the 41-byte header. getData returns a new array holding the
 * header followed by the body when a body is set, and otherwise the base header array. setData
 * parses the header and takes any bytes past offset 40 as the body.
 */
package com.brarovik.paymentrouter.externalpay.struct;

public class TransMsgCommon extends TransMsgBase{

    byte[] data = null;
    byte[] msgBody = null;

    public byte[] getData(){
        if(msgBody==null){
            data = super.getData();
        }else{
            data = new byte[DATA_LEN + msgBody.length];
            System.arraycopy(super.getData(), 0, data, 0, DATA_LEN);
            System.arraycopy(msgBody, 0, data, DATA_LEN, msgBody.length);
        }
        return data;
    }

    public void setData(byte[] data) {
        super.setData(data);
        // Input of exactly 41 bytes or fewer leaves msgBody as it was, so a body set earlier stays
        // attached.
        if(data.length>DATA_LEN){
            msgBody = new byte[data.length-DATA_LEN];
            System.arraycopy(data, DATA_LEN, msgBody, 0,msgBody.length);
        }
    }

    public byte[] getMsgBody(){
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody){
        this.msgBody = msgBody;
    }
}
