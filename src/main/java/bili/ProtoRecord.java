/*
 * Protobuf-style message with nine int and nine string fields. writeTo emits each field only when
 * non-default, in field-number order, and getSerializedSize sums the matching sizes and memoizes
 * the total. dynamicMethod serves GeneratedBase by method-kind ordinal: it returns the shared
 * default instance, merges another record, parses from CodedInput, creates instances or builders,
 * and lazily builds the parser. Field names do not follow field numbers: int1 is field 3 and str3
 * is field 5, so check the writeTo mapping before editing.
 */
package bili;

import java.io.IOException;

public final class ProtoRecord extends GeneratedBase<ProtoRecord, ProtoRecord.Builder> implements ProtoMessageOrBuilder {
    /**
     * Shared default, made immutable in the static block; builders start from it and several
     * dynamicMethod kinds return it.
     */
    public static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord();
    /**
     * Created on first request in dynamicMethod with double-checked locking; volatile so other
     * threads see the fully built parser.
     */
    public static volatile MessageParser<ProtoRecord> PARSER;
    /**
     * Field numbers: int1 3, int2 4, int3 to int7 9 to 13, int8 17, int9 18; 0 is the unset value
     * and is never written.
     */
    public int int1;
    public int int2;
    public int int3;
    public int int4;
    public int int5;
    public int int6;
    public int int7;
    public int int8;
    public int int9;
    /**
     * Field numbers: str1 1, str2 2, str3 to str6 5 to 8, str7 to str9 14 to 16; an empty string
     * counts as unset and is never written.
     */
    public String str1 = "";
    public String str2 = "";
    public String str3 = "";
    public String str4 = "";
    public String str5 = "";
    public String str6 = "";
    public String str7 = "";
    public String str8 = "";
    public String str9 = "";

    static {
        // Runs once at class load, right after DEFAULT_INSTANCE is constructed, so the default is
        // made immutable before any code can use it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedBase.BuilderBase<ProtoRecord, Builder> implements ProtoMessageOrBuilder {
        /**
         * A builder always begins from DEFAULT_INSTANCE, so unset fields start at 0 or empty.
         */
        public Builder() {
            super(ProtoRecord.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind methodKind, Object argument, Object otherArgument) {
        boolean done = false;
        switch (methodKind.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                // Merges field by field from otherArgument into this record and returns this;
                // presence is judged as a non-empty string or nonzero int, so an explicit 0 or
                // empty string looks the same as unset to the visitor.
                GeneratedBase.MergeVisitor mergeVisitor = (GeneratedBase.MergeVisitor) argument;
                ProtoRecord protoRecord = (ProtoRecord) otherArgument;
                this.str1 = mergeVisitor.visitString(!this.str1.isEmpty(), this.str1, !protoRecord.str1.isEmpty(), protoRecord.str1);
                this.str2 = mergeVisitor.visitString(!this.str2.isEmpty(), this.str2, !protoRecord.str2.isEmpty(), protoRecord.str2);
                int int1 = this.int1;
                boolean hasInt1 = int1 != 0;
                int otherInt1 = protoRecord.int1;
                this.int1 = mergeVisitor.visitInt(hasInt1, int1, otherInt1 != 0, otherInt1);
                int int2 = this.int2;
                boolean hasInt2 = int2 != 0;
                int otherInt2 = protoRecord.int2;
                this.int2 = mergeVisitor.visitInt(hasInt2, int2, otherInt2 != 0, otherInt2);
                this.str3 = mergeVisitor.visitString(!this.str3.isEmpty(), this.str3, !protoRecord.str3.isEmpty(), protoRecord.str3);
                this.str4 = mergeVisitor.visitString(!this.str4.isEmpty(), this.str4, !protoRecord.str4.isEmpty(), protoRecord.str4);
                this.str5 = mergeVisitor.visitString(!this.str5.isEmpty(), this.str5, !protoRecord.str5.isEmpty(), protoRecord.str5);
                this.str6 = mergeVisitor.visitString(!this.str6.isEmpty(), this.str6, !protoRecord.str6.isEmpty(), protoRecord.str6);
                int int3 = this.int3;
                boolean hasInt3 = int3 != 0;
                int otherInt3 = protoRecord.int3;
                this.int3 = mergeVisitor.visitInt(hasInt3, int3, otherInt3 != 0, otherInt3);
                int int4 = this.int4;
                boolean hasInt4 = int4 != 0;
                int otherInt4 = protoRecord.int4;
                this.int4 = mergeVisitor.visitInt(hasInt4, int4, otherInt4 != 0, otherInt4);
                int int5 = this.int5;
                boolean hasInt5 = int5 != 0;
                int otherInt5 = protoRecord.int5;
                this.int5 = mergeVisitor.visitInt(hasInt5, int5, otherInt5 != 0, otherInt5);
                int int6 = this.int6;
                boolean hasInt6 = int6 != 0;
                int otherInt6 = protoRecord.int6;
                this.int6 = mergeVisitor.visitInt(hasInt6, int6, otherInt6 != 0, otherInt6);
                int int7 = this.int7;
                boolean hasInt7 = int7 != 0;
                int otherInt7 = protoRecord.int7;
                this.int7 = mergeVisitor.visitInt(hasInt7, int7, otherInt7 != 0, otherInt7);
                this.str7 = mergeVisitor.visitString(!this.str7.isEmpty(), this.str7, !protoRecord.str7.isEmpty(), protoRecord.str7);
                this.str8 = mergeVisitor.visitString(!this.str8.isEmpty(), this.str8, !protoRecord.str8.isEmpty(), protoRecord.str8);
                this.str9 = mergeVisitor.visitString(!this.str9.isEmpty(), this.str9, !protoRecord.str9.isEmpty(), protoRecord.str9);
                int int8 = this.int8;
                boolean hasInt8 = int8 != 0;
                int otherInt8 = protoRecord.int8;
                this.int8 = mergeVisitor.visitInt(hasInt8, int8, otherInt8 != 0, otherInt8);
                int int9 = this.int9;
                boolean hasInt9 = int9 != 0;
                int otherInt9 = protoRecord.int9;
                this.int9 = mergeVisitor.visitInt(hasInt9, int9, otherInt9 != 0, otherInt9);
                return this;
            }
            case 2: {
                CodedInput input = (CodedInput) argument;
                // Reads tags until the end marker or an unskippable field; each recognised tag
                // stores its value and continues the loop, and a repeated tag overwrites the
                // earlier value.
                while (!done) {
                    try {
                        // A tag is field number times 8 plus wire type: 10 is field 1 with type 2
                        // (length-delimited string), 24 is field 3 with type 0 (varint).
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 ends the input; the break leaves the switch and reaches done =
                            // true.
                            case 0:
                                break;
                            case 10:
                                this.str1 = input.readString();
                                continue;
                            case 18:
                                this.str2 = input.readString();
                                continue;
                            case 24:
                                this.int1 = input.readInt();
                                continue;
                            case 32:
                                this.int2 = input.readInt();
                                continue;
                            case 42:
                                this.str3 = input.readString();
                                continue;
                            case 50:
                                this.str4 = input.readString();
                                continue;
                            case 58:
                                this.str5 = input.readString();
                                continue;
                            case 66:
                                this.str6 = input.readString();
                                continue;
                            case 72:
                                this.int3 = input.readInt();
                                continue;
                            case 80:
                                this.int4 = input.readInt();
                                continue;
                            case 88:
                                this.int5 = input.readInt();
                                continue;
                            case 96:
                                this.int6 = input.readInt();
                                continue;
                            case 104:
                                this.int7 = input.readInt();
                                continue;
                            case 114:
                                this.str7 = input.readString();
                                continue;
                            case 122:
                                this.str8 = input.readString();
                                continue;
                            // Fields 16 and up need two bytes for the tag, so their tags exceed
                            // 127: 130 is 16 times 8 plus 2.
                            case 130:
                                this.str9 = input.readString();
                                continue;
                            case 136:
                                this.int8 = input.readInt();
                                continue;
                            case 144:
                                this.int9 = input.readInt();
                                continue;
                            default:
                                // unknown fields are skipped; stop when the field cannot be skipped
                                if (!input.skipField(tag)) {
                                    // This break, like the one for tag 0, falls to done = true and
                                    // ends the loop; a successful skip continues instead.
                                    break;
                                }
                                continue;
                        }
                        done = true;
                    } catch (InvalidProtocolException e) {
                        throw new RuntimeException(e);
                    } catch (IOException ioException) {
                        throw new RuntimeException(new InvalidProtocolException(ioException.getMessage()));
                    }
                }
                // After parsing, control falls to the final return of DEFAULT_INSTANCE; the parsed
                // values stay in this record.
                break;
            }
            // Ordinals 3 to 6 return null, a fresh empty record, a fresh Builder, and, for 6,
            // DEFAULT_INSTANCE through the final return.
            case 3:
                return null;
            case 4:
                return new ProtoRecord();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Checked again inside the lock so that two threads racing past the outer check
                // create only one parser.
                if (PARSER == null) {
                    synchronized (ProtoRecord.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
        if (!this.str1.isEmpty()) {
            codedOutput.writeString(1, this.str1);
        }
        if (!this.str2.isEmpty()) {
            codedOutput.writeString(2, this.str2);
        }
        int int1 = this.int1;
        if (int1 != 0) {
            codedOutput.writeInt(3, int1);
        }
        int int2 = this.int2;
        if (int2 != 0) {
            codedOutput.writeInt(4, int2);
        }
        if (!this.str3.isEmpty()) {
            codedOutput.writeString(5, this.str3);
        }
        if (!this.str4.isEmpty()) {
            codedOutput.writeString(6, this.str4);
        }
        if (!this.str5.isEmpty()) {
            codedOutput.writeString(7, this.str5);
        }
        if (!this.str6.isEmpty()) {
            codedOutput.writeString(8, this.str6);
        }
        int int3 = this.int3;
        if (int3 != 0) {
            codedOutput.writeInt(9, int3);
        }
        int int4 = this.int4;
        if (int4 != 0) {
            codedOutput.writeInt(10, int4);
        }
        int int5 = this.int5;
        if (int5 != 0) {
            codedOutput.writeInt(11, int5);
        }
        int int6 = this.int6;
        if (int6 != 0) {
            codedOutput.writeInt(12, int6);
        }
        int int7 = this.int7;
        if (int7 != 0) {
            codedOutput.writeInt(13, int7);
        }
        if (!this.str7.isEmpty()) {
            codedOutput.writeString(14, this.str7);
        }
        if (!this.str8.isEmpty()) {
            codedOutput.writeString(15, this.str8);
        }
        if (!this.str9.isEmpty()) {
            codedOutput.writeString(16, this.str9);
        }
        int int8 = this.int8;
        if (int8 != 0) {
            codedOutput.writeInt(17, int8);
        }
        int int9 = this.int9;
        if (int9 != 0) {
            codedOutput.writeInt(18, int9);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; once stored, later calls return the cached total
        // without rechecking the fields.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        // Each field is counted under the same non-default check as in writeTo, so the total
        // matches the bytes it writes; a record with every field at default sizes to 0.
        int total = this.str1.isEmpty() ? 0 : CodedOutput.computeStringSize(1, this.str1) + 0;
        if (!this.str2.isEmpty()) {
            total += CodedOutput.computeStringSize(2, this.str2);
        }
        int int1 = this.int1;
        if (int1 != 0) {
            total += CodedOutput.computeIntSize(3, int1);
        }
        int int2 = this.int2;
        if (int2 != 0) {
            total += CodedOutput.computeIntSize(4, int2);
        }
        if (!this.str3.isEmpty()) {
            total += CodedOutput.computeStringSize(5, this.str3);
        }
        if (!this.str4.isEmpty()) {
            total += CodedOutput.computeStringSize(6, this.str4);
        }
        if (!this.str5.isEmpty()) {
            total += CodedOutput.computeStringSize(7, this.str5);
        }
        if (!this.str6.isEmpty()) {
            total += CodedOutput.computeStringSize(8, this.str6);
        }
        int int3 = this.int3;
        if (int3 != 0) {
            total += CodedOutput.computeIntSize(9, int3);
        }
        int int4 = this.int4;
        if (int4 != 0) {
            total += CodedOutput.computeIntSize(10, int4);
        }
        int int5 = this.int5;
        if (int5 != 0) {
            total += CodedOutput.computeIntSize(11, int5);
        }
        int int6 = this.int6;
        if (int6 != 0) {
            total += CodedOutput.computeIntSize(12, int6);
        }
        int int7 = this.int7;
        if (int7 != 0) {
            total += CodedOutput.computeIntSize(13, int7);
        }
        if (!this.str7.isEmpty()) {
            total += CodedOutput.computeStringSize(14, this.str7);
        }
        if (!this.str8.isEmpty()) {
            total += CodedOutput.computeStringSize(15, this.str8);
        }
        if (!this.str9.isEmpty()) {
            total += CodedOutput.computeStringSize(16, this.str9);
        }
        int int8 = this.int8;
        if (int8 != 0) {
            total += CodedOutput.computeIntSize(17, int8);
        }
        int int9 = this.int9;
        if (int9 != 0) {
            total += CodedOutput.computeIntSize(18, int9);
        }
        // Stored for later calls; the cached total reflects the field values at the time of this
        // first computation.
        this.memoizedSize = total;
        return total;
    }
}
