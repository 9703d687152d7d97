// Stand-in for the Monet video post-processing SDK, which cannot be had here: the messages that
// describe a post-processing net to the engine (nets of operators, their inputs and data, and
// arguments). Builders keep what they are given; a message turns into bytes as its text form.
package com.tencent.monet.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TPMonetProtocol {

    private static void insert(List<String> list, int index, String item) {
        if (index < 0 || index > list.size()) {
            list.add(item);
        } else {
            list.add(index, item);
        }
    }

    public static final class Argument {
        private final String mName;
        private final String mStr;

        private Argument(Builder b) {
            mName = b.mName;
            mStr = b.mStr;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return "Argument{name=" + mName + ", str=" + mStr + "}";
        }

        public static final class Builder {
            private String mName;
            private String mStr;

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder setStr(String str) {
                mStr = str;
                return this;
            }

            public Argument build() {
                return new Argument(this);
            }
        }
    }

    public static final class DataDef {
        private final String mName;
        private final int mIndex;
        private final DataFormat mFormat;

        private DataDef(Builder b) {
            mName = b.mName;
            mIndex = b.mIndex;
            mFormat = b.mFormat;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public DataFormat getFormat() {
            return mFormat;
        }

        public byte[] toByteArray() {
            return toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return "DataDef{name=" + mName + ", index=" + mIndex + ", format=" + mFormat + "}";
        }

        public enum DataFormat {
            RGBA8888, RGBA32F
        }

        public static final class Builder {
            private String mName;
            private int mIndex;
            private DataFormat mFormat = DataFormat.RGBA8888;

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder setIndex(int index) {
                mIndex = index;
                return this;
            }

            public Builder setFormat(DataFormat format) {
                mFormat = format;
                return this;
            }

            public DataDef build() {
                return new DataDef(this);
            }
        }
    }

    public static final class OperatorDef {
        private final String mName;
        private final List<String> mInputs;
        private final List<String> mInputDatas;
        private final List<String> mOutputs;
        private final List<String> mOutputDatas;

        private OperatorDef(Builder b) {
            mName = b.mName;
            mInputs = new ArrayList<>(b.mInputs);
            mInputDatas = new ArrayList<>(b.mInputDatas);
            mOutputs = new ArrayList<>(b.mOutputs);
            mOutputDatas = new ArrayList<>(b.mOutputDatas);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "OperatorDef{name=" + mName + ", inputs=" + mInputs + ", inputDatas=" + mInputDatas
                    + ", outputs=" + mOutputs + ", outputDatas=" + mOutputDatas + "}";
        }

        public static final class Builder {
            private String mName;
            private final List<String> mInputs = new ArrayList<>();
            private final List<String> mInputDatas = new ArrayList<>();
            private final List<String> mOutputs = new ArrayList<>();
            private final List<String> mOutputDatas = new ArrayList<>();

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder addInput(int index, InputDef.Builder input) {
                insert(mInputs, index, input.build().toString());
                return this;
            }

            public Builder addInputDatas(int index, DataDef.Builder data) {
                insert(mInputDatas, index, data.build().toString());
                return this;
            }

            public Builder addOutput(String output) {
                mOutputs.add(output);
                return this;
            }

            public Builder addOutputDatas(int index, DataDef.Builder data) {
                insert(mOutputDatas, index, data.build().toString());
                return this;
            }

            public OperatorDef build() {
                return new OperatorDef(this);
            }
        }

        public static final class InputDef {
            private final String mName;
            private final int mIndex;

            private InputDef(Builder b) {
                mName = b.mName;
                mIndex = b.mIndex;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            @Override
            public String toString() {
                return "InputDef{name=" + mName + ", index=" + mIndex + "}";
            }

            public static final class Builder {
                private String mName;
                private int mIndex;

                public Builder setName(String name) {
                    mName = name;
                    return this;
                }

                public Builder setIndex(int index) {
                    mIndex = index;
                    return this;
                }

                public InputDef build() {
                    return new InputDef(this);
                }
            }
        }
    }

    public static final class NetDef {
        private final String mName;
        private final List<String> mOps;

        private NetDef(Builder b) {
            mName = b.mName;
            mOps = new ArrayList<>(b.mOps);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return "NetDef{name=" + mName + ", ops=" + mOps + "}";
        }

        public static final class Builder {
            private String mName;
            private final List<String> mOps = new ArrayList<>();

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder addOp(int index, OperatorDef.Builder op) {
                insert(mOps, index, op.build().toString());
                return this;
            }

            public NetDef build() {
                return new NetDef(this);
            }
        }
    }
}
