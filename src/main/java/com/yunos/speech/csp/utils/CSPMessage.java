/*
 * Builds the binary frames of one speech recognition exchange: each method fills a protobuf-nano
 * ASRRequest, serializes it and wraps the bytes in a ByteBuffer. The start frame carries the
 * request id, the device UUID and the key and sec credentials, data frames carry only raw voice
 * bytes, and the end frame carries only its type.
 */
package com.yunos.speech.csp.utils;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.google.protobuf.nano.MessageNano;
import com.taobao.speech.asr.internal.utils.AccountUtils;

import java.nio.ByteBuffer;

public class CSPMessage {
    /**
     * Read once when the class loads and reused in every start frame.
     */
    private final static String UUID = AccountUtils.getUUID();
    public static ByteBuffer getStartMsg(String key,String sec,String requestId){
        SpeechCsp.ASRRequest asrRequest = new SpeechCsp.ASRRequest();
        asrRequest.type = SpeechCsp.MessageType.VOICE_START;
        asrRequest.requestId= requestId;
        asrRequest.uuid = UUID;
        asrRequest.key = key;
        asrRequest.sec = sec;
        return ByteBuffer.wrap(MessageNano.toByteArray(asrRequest));
    }
    public static ByteBuffer getUploadMsg(byte[] data){
        SpeechCsp.ASRRequest asrRequest = new SpeechCsp.ASRRequest();
        asrRequest.type = SpeechCsp.MessageType.VOICE_DATA;
        asrRequest.voiceData = data;
        return ByteBuffer.wrap(MessageNano.toByteArray(asrRequest));
    }
    public static ByteBuffer getStopMsg(){
        SpeechCsp.ASRRequest asrRequest = new SpeechCsp.ASRRequest();
        asrRequest.type = SpeechCsp.MessageType.VOICE_END;
        return ByteBuffer.wrap(MessageNano.toByteArray(asrRequest));
    }
}
