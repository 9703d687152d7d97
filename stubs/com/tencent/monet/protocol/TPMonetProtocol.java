// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet.protocol;

public class TPMonetProtocol {
    public static class Argument {
        public static com.tencent.monet.protocol.TPMonetProtocol.Argument.Builder newBuilder() {
            return null;
        }
        public byte[] toByteArray() {
            return null;
        }
        public static class Builder {
            public com.tencent.monet.protocol.TPMonetProtocol.Argument build() {
                return null;
            }
            public void setName(java.lang.String a0) {
            }
            public void setStr(java.lang.String a0) {
            }
        }
    }
    public static class DataDef {
        public com.tencent.monet.protocol.TPMonetProtocol.DataDef.Format getFormat() {
            return null;
        }
        public static com.tencent.monet.protocol.TPMonetProtocol.DataDef.Builder newBuilder() {
            return null;
        }
        public byte[] toByteArray() {
            return null;
        }
        public static class Builder {
            public void setFormat(java.lang.Object a0) {
            }
            public void setIndex(int a0) {
            }
            public void setName(java.lang.String a0) {
            }
        }
        public static class DataFormat {
            public static java.lang.Object RGBA32F;
            public static java.lang.Object RGBA8888;
        }
        public static class Format {
            public java.lang.Object name() {
                return null;
            }
        }
    }
    public static class NetDef {
        public static com.tencent.monet.protocol.TPMonetProtocol.NetDef.Builder newBuilder() {
            return null;
        }
        public byte[] toByteArray() {
            return null;
        }
        public static class Builder {
            public void addOp(int a0, com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.Builder a1) {
            }
            public com.tencent.monet.protocol.TPMonetProtocol.NetDef build() {
                return null;
            }
            public void setName(java.lang.String a0) {
            }
        }
    }
    public static class OperatorDef {
        public static com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.Builder newBuilder() {
            return null;
        }
        public static class Builder {
            public void addInput(int a0, com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDef.Builder a1) {
            }
            public void addInputDatas(int a0, com.tencent.monet.protocol.TPMonetProtocol.DataDef.Builder a1) {
            }
            public void addOutput(java.lang.String a0) {
            }
            public void addOutputDatas(int a0, com.tencent.monet.protocol.TPMonetProtocol.DataDef.Builder a1) {
            }
            public void setName(java.lang.String a0) {
            }
        }
        public static class InputDef {
            public static com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDef.Builder newBuilder() {
                return null;
            }
            public static class Builder {
                public void setIndex(int a0) {
                }
                public void setName(java.lang.String a0) {
                }
            }
        }
    }
}
