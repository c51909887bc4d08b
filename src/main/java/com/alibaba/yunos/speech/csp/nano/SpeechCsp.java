/*
 * Defines protobuf nano message types for a speech recognition exchange. ASRRequest carries
 * credentials, ids and voice bytes; ASRResult carries recognized text, confidence, finality and
 * alternative texts. Each class encodes with writeTo, sizes itself with computeSerializedSize and
 * decodes with mergeFrom, and the first two must emit and count exactly the same fields or buffer
 * sizing goes wrong. Fields equal to the values clear sets are left off the wire, so a decoded
 * message looks the same whether a field was absent or held its default.
 */
package com.alibaba.yunos.speech.csp.nano;

import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

import java.util.Arrays;

public interface SpeechCsp {

    /**
     * Allowed values of the type field in both messages; mergeFrom in each class accepts only
     * these seven values and drops any other.
     */
    public interface MessageType {
        int DEFAULT = 1;
        int VOICE_START = 2;
        int VOICE_DATA = 3;
        int VOICE_END = 4;
        int ASR_RESULT = 7;
        int ERROR = 11;
        int ECHO = 17;
    }

    /**
     * Request message; its field numbers jump from 5 to 10, so the voice bytes use a two-digit tag
     * while the other fields use tags 8 to 42.
     */
    public static final class ASRRequest extends
            MessageNano {

        /**
         * Shared zero-length array, created lazily with double-checked locking; volatile makes the
         * published array visible to other threads, and the library's common lock serializes the
         * first creation.
         */
        private static volatile
        ASRRequest[] _emptyArray;
        public static ASRRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ASRRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 type = 1;
        public int type;

        // optional string key = 2;
        public String key;

        // optional string sec = 3;
        public String sec;

        // optional string uuid = 4;
        public String uuid;

        // optional string requestId = 5;
        public String requestId;

        // optional bytes voiceData = 10;
        public byte[] voiceData;

        /**
         * Calling clear here keeps every string and array field non-null, which writeTo relies on
         * because it calls equals on them directly.
         */
        public ASRRequest() {
            clear();
        }

        public ASRRequest clear() {
            // Default type is 1 (DEFAULT), so a request with type 1 writes no type field at all.
            type = 1;
            key = "";
            sec = "";
            uuid = "";
            requestId = "";
            voiceData = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            // -1 marks the cached byte size as stale, so the next size query recomputes it after
            // the fields are reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Each field is written only when it differs from the value clear sets, in
            // field-number order.
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (!key.equals("")) {
                output.writeString(2, key);
            }
            if (!sec.equals("")) {
                output.writeString(3, sec);
            }
            if (!uuid.equals("")) {
                output.writeString(4, uuid);
            }
            if (!requestId.equals("")) {
                output.writeString(5, requestId);
            }
            // Compares content, so any empty array is skipped, not only the shared EMPTY_BYTES
            // instance.
            if (!Arrays.equals(voiceData,
                    com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, voiceData);
            }
            // Appends any unknown fields the base class kept after the known ones.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base-class size, then adds exactly the fields writeTo emits, under
            // the same conditions.
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, type);
            }
            if (!key.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(2, key);
            }
            if (!sec.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(3, sec);
            }
            if (!uuid.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(4, uuid);
            }
            if (!requestId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, requestId);
            }
            if (!Arrays.equals(voiceData,
                    com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(10, voiceData);
            }
            return size;
        }

        @Override
        public ASRRequest mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Each tag packs field number and wire type as number*8+type: 8 is field 1 varint,
                // 18, 26, 34 and 42 are fields 2 to 5 length-delimited, and 82 is field 10
                // length-delimited (10*8+2).
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 marks the end of input.
                    case 0:
                        return this;
                    default: {
                        // Unrecognized fields are skipped; parseUnknownField returns false on an
                        // end-group tag, which also ends this message.
                        if (!com.google.protobuf.nano.WireFormatNano
                                .parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        int value = input.readInt32();
                        // Values outside MessageType are read and discarded, leaving type
                        // unchanged; a wire value of 5 on a fresh parse leaves type at 1.
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                            case 11:
                            case 17:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 18: {
                        key = input.readString();
                        break;
                    }
                    case 26: {
                        sec = input.readString();
                        break;
                    }
                    case 34: {
                        uuid = input.readString();
                        break;
                    }
                    case 42: {
                        requestId = input.readString();
                        break;
                    }
                    case 82: {
                        voiceData = input.readBytes();
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a complete byte array into a new instance; malformed data surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static ASRRequest parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new ASRRequest(), data);
        }

        /**
         * Reads from a caller-supplied stream until tag 0 or an end-group tag, so the caller
         * decides where the message ends.
         */
        public static ASRRequest parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new ASRRequest().mergeFrom(input);
        }
    }

    /**
     * Result message; unlike ASRRequest it holds a repeated field, so decoding grows an array and
     * sizing counts a tag per element.
     */
    public static final class ASRResult extends
            MessageNano {
        private static volatile
        ASRResult[] _emptyArray;
        public static ASRResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ASRResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 type = 1;
        public int type;

        // optional string result = 2;
        public String result;

        // optional float confidence = 3;
        public float confidence;

        // optional bool isFinal = 4;
        public boolean isFinal;

        // optional string uid = 5;
        public String uid;

        // optional string requestId = 6;
        public String requestId;

        // optional string errorMessage = 7;
        public String errorMessage;

        // optional string nlp = 8;
        public String nlp;

        // repeated string nBestRs = 9;
        public String[] nBestRs;

        public ASRResult() {
            clear();
        }

        public ASRResult clear() {
            type = 1;
            result = "";
            // confidence defaults to 1.0 rather than 0, so a result with full confidence sends no
            // confidence field.
            confidence = 1F;
            isFinal = false;
            uid = "";
            requestId = "";
            errorMessage = "";
            nlp = "";
            // Shared empty array; mergeFrom builds a new array instead of writing into this one.
            nBestRs = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (!result.equals("")) {
                output.writeString(2, result);
            }
            // Compares raw bit patterns, so exactly 1.0 is omitted and any other value, NaN
            // included, is written.
            if (Float.floatToIntBits(confidence) != Float
                    .floatToIntBits(1F)) {
                output.writeFloat(3, confidence);
            }
            if (isFinal != false) {
                output.writeBool(4, isFinal);
            }
            if (!uid.equals("")) {
                output.writeString(5, uid);
            }
            if (!requestId.equals("")) {
                output.writeString(6, requestId);
            }
            if (!errorMessage.equals("")) {
                output.writeString(7, errorMessage);
            }
            if (!nlp.equals("")) {
                output.writeString(8, nlp);
            }
            // Each non-null element is written as its own field 9 entry in array order; null
            // elements are dropped, so a round trip can shorten the array.
            if (nBestRs != null && nBestRs.length > 0) {
                for (int i = 0; i < nBestRs.length; i++) {
                    String element = nBestRs[i];
                    if (element != null) {
                        output.writeString(9, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, type);
            }
            if (!result.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(2, result);
            }
            if (Float.floatToIntBits(confidence) != Float
                    .floatToIntBits(1F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFloatSize(3, confidence);
            }
            if (isFinal != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBoolSize(4, isFinal);
            }
            if (!uid.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, uid);
            }
            if (!requestId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(6, requestId);
            }
            if (!errorMessage.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(7, errorMessage);
            }
            if (!nlp.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(8, nlp);
            }
            // Null elements are skipped here as in writeTo so the computed size matches the bytes
            // written.
            if (nBestRs != null && nBestRs.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < nBestRs.length; i++) {
                    String element = nBestRs[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 74 fits in one varint byte, so each written element adds one tag byte to its
                // length-prefixed payload; elements "a" and "bc" give 2 + 3 payload bytes plus 2
                // tag bytes, 7 in all.
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public ASRResult mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                // Besides the tags shared with ASRRequest, 29 is field 3 with wire type 5 (32-bit
                // fixed) for the float, 32 is field 4 varint, 50 to 66 are fields 6 to 8
                // length-delimited, and 74 is field 9.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano
                                .parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                            case 11:
                            case 17:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 18: {
                        result = input.readString();
                        break;
                    }
                    case 29: {
                        confidence = input.readFloat();
                        break;
                    }
                    case 32: {
                        isFinal = input.readBool();
                        break;
                    }
                    case 42: {
                        uid = input.readString();
                        break;
                    }
                    case 50: {
                        requestId = input.readString();
                        break;
                    }
                    case 58: {
                        errorMessage = input.readString();
                        break;
                    }
                    case 66: {
                        nlp = input.readString();
                        break;
                    }
                    case 74: {
                        // Counts how many consecutive field 9 entries start here without consuming
                        // them, so the array grows once for the whole run.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 74);
                        // Appends after any elements already present, so separate runs or repeated
                        // merges accumulate; 2 existing elements plus a run of 3 give a 5-slot
                        // array with the new strings in slots 2 to 4.
                        int i = nBestRs == null ? 0 : nBestRs.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(nBestRs, 0, newArray, 0, i);
                        }
                        // Reads each string and then consumes the following tag, which the count
                        // above ensures is another tag 74.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        // Assigned only after the whole run is read, so a read failure partway
                        // leaves the previous array in place.
                        nBestRs = newArray;
                        break;
                    }
                }
            }
        }

        public static ASRResult parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new ASRResult(), data);
        }

        public static ASRResult parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new ASRResult().mergeFrom(input);
        }
    }

}
