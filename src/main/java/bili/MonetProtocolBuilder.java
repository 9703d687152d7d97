/*
 * Builds a TPMonetProtocol net definition named PlayerPostProcess from a list of operator specs,
 * plus a single-entry string argument map. buildNetDef walks the specs in order and threads a
 * running operator index through appendOperators. appendOperators adds one operator per spec, or a
 * chain of four for the super-resolution type. Operators are linked only by matching names: each
 * operator reads a name an earlier one wrote. The first and last operators use the spec's input
 * and output names.
 */
package bili;

import com.tencent.monet.protocol.TPMonetProtocol;

import java.util.ArrayList;
import java.util.HashMap;

public class MonetProtocolBuilder {

    /**
     * Describes one requested operator; fields start as "invalidate", which appendOperators would
     * use verbatim as data names and operator type if left unchanged.
     */
    public static class OperatorSpec {
        public String inputName = "invalidate";
        public String outputName = "invalidate";
        public String opType = "invalidate";
    }

    /**
     * Wraps the string in an Argument and keys it by the same name the Argument carries, so the
     * map always holds exactly one entry.
     */
    public static HashMap<String, TPMonetProtocol.Argument> buildArgumentMap(String parameter) {
        TPMonetProtocol.Argument.Builder builder = TPMonetProtocol.Argument.newBuilder();
        builder.setStr(parameter);
        builder.setName("ColorBlindnessCorrectionParameter");
        TPMonetProtocol.Argument argument = builder.build();
        HashMap<String, TPMonetProtocol.Argument> map = new HashMap<>();
        map.put("ColorBlindnessCorrectionParameter", argument);
        return map;
    }

    public static TPMonetProtocol.NetDef buildNetDef(ArrayList<OperatorSpec> operatorSpecs) {
        // Threaded through every appendOperators call so operator positions stay consecutive
        // across specs; the list [TencentSuperResolution, another type] fills positions 0 to 3,
        // then 4.
        int opIndex = 0;
        TPMonetProtocol.NetDef.Builder netDefBuilder = TPMonetProtocol.NetDef.newBuilder();
        for (OperatorSpec item : operatorSpecs) {
            opIndex = appendOperators(netDefBuilder, item, opIndex);
        }
        // The name is set after the operators are added, and an empty spec list still yields a
        // named net with no operators.
        netDefBuilder.setName("PlayerPostProcess");
        TPMonetProtocol.NetDef protocol = netDefBuilder.build();
        // Logs the full protocol text on every build.
        MonetLogger.info("Monet: generate protocol", protocol.toString());
        return protocol;
    }

    /**
     * TencentSuperResolution expands to RGB2YUV -> Conv -> Assemble -> YUV2RGB,
     * any other type becomes a single operator. Returns the next free op index.
     */
    public static int appendOperators(TPMonetProtocol.NetDef.Builder netDefBuilder, OperatorSpec operatorSpec, int opIndex) {
        // Exact, case-sensitive match; any other string, including the "invalidate" default, goes
        // to the single-operator branch.
        if (operatorSpec.opType.equals("TencentSuperResolution")) {
            TPMonetProtocol.OperatorDef.Builder opDef0Builder = TPMonetProtocol.OperatorDef.newBuilder();
            TPMonetProtocol.OperatorDef.Builder opDef1Builder = TPMonetProtocol.OperatorDef.newBuilder();
            TPMonetProtocol.OperatorDef.Builder opDef2Builder = TPMonetProtocol.OperatorDef.newBuilder();
            TPMonetProtocol.OperatorDef.Builder opDef3Builder = TPMonetProtocol.OperatorDef.newBuilder();

            // YUV2RGB takes two inputs, giving five input definitions. Each of the four operators
            // also describes its output, giving nine data definitions.
            TPMonetProtocol.OperatorDef.InputDef.Builder input0Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();
            TPMonetProtocol.OperatorDef.InputDef.Builder input1Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();
            TPMonetProtocol.OperatorDef.InputDef.Builder input2Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();
            TPMonetProtocol.OperatorDef.InputDef.Builder input3Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();
            TPMonetProtocol.OperatorDef.InputDef.Builder input4Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();

            TPMonetProtocol.DataDef.Builder data_input0Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input1Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input2Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input3Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input4Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input5Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input6Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input7Builder = TPMonetProtocol.DataDef.newBuilder();
            TPMonetProtocol.DataDef.Builder data_input8Builder = TPMonetProtocol.DataDef.newBuilder();

            // OP0:RGB2YUV
            input0Builder.setName(operatorSpec.inputName);
            input0Builder.setIndex(0);

            data_input0Builder.setName(operatorSpec.inputName);
            data_input0Builder.setIndex(0);
            // Data passed between the chained operators is RGBA32F; only the final output is
            // RGBA8888.
            data_input0Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);

            opDef0Builder.addInput(0, input0Builder);
            opDef0Builder.addInputDatas(0, data_input0Builder);
            opDef0Builder.setName("RGB2YUV");
            // The output name "yuv_output" is what links this operator to Conv and later to
            // YUV2RGB's second input.
            opDef0Builder.addOutput("yuv_output");


            data_input1Builder.setName("yuv_output");
            data_input1Builder.setIndex(0);
            data_input1Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);
            opDef0Builder.addOutputDatas(0, data_input1Builder);


            // OP1:Conv
            input1Builder.setName("yuv_output");
            input1Builder.setIndex(0);

            data_input2Builder.setName("yuv_output");
            data_input2Builder.setIndex(0);
            data_input2Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);

            // Conv reads RGB2YUV's result by reusing the name "yuv_output" at index 0.
            opDef1Builder.addInput(0, input1Builder);
            opDef1Builder.addInputDatas(0, data_input2Builder);

            opDef1Builder.setName("Conv");
            // Conv's result is named "yconv", which Assemble reads next.
            opDef1Builder.addOutput("yconv");

            data_input3Builder.setName("yconv");
            data_input3Builder.setIndex(0);
            data_input3Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);
            opDef1Builder.addOutputDatas(0, data_input3Builder);

            // OP2:Assemble
            input2Builder.setName("yconv");
            input2Builder.setIndex(0);

            data_input4Builder.setName("yconv");
            data_input4Builder.setIndex(0);
            data_input4Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);

            opDef2Builder.addInput(0, input2Builder);
            opDef2Builder.addInputDatas(0, data_input4Builder);

            opDef2Builder.setName("Assemble");
            // Assemble's output "yassemble" becomes YUV2RGB's first input.
            opDef2Builder.addOutput("yassemble");

            data_input5Builder.setName("yassemble");
            data_input5Builder.setIndex(0);
            data_input5Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);
            opDef2Builder.addOutputDatas(0, data_input5Builder);

            // OP3:YUV2RGB
            input3Builder.setName("yassemble");
            input3Builder.setIndex(0);
            data_input6Builder.setName("yassemble");
            data_input6Builder.setIndex(0);
            data_input6Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);

            // YUV2RGB's second input, at index 1, reads "yuv_output" straight from RGB2YUV,
            // bypassing Conv and Assemble.
            input4Builder.setName("yuv_output");
            input4Builder.setIndex(1);
            data_input7Builder.setName("yuv_output");
            data_input7Builder.setIndex(1);
            data_input7Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F);

            opDef3Builder.addInput(0, input3Builder);
            opDef3Builder.addInput(1, input4Builder);

            opDef3Builder.addInputDatas(0, data_input6Builder);
            opDef3Builder.addInputDatas(1, data_input7Builder);

            opDef3Builder.setName("YUV2RGB");
            opDef3Builder.addOutput(operatorSpec.outputName);

            data_input8Builder.setName(operatorSpec.outputName);
            data_input8Builder.setIndex(0);
            // Only this last data entry uses RGBA8888, matching the format the single-operator
            // branch uses.
            data_input8Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA8888);
            opDef3Builder.addOutputDatas(0, data_input8Builder);


            // add OP
            netDefBuilder.addOp(opIndex++, opDef0Builder);
            netDefBuilder.addOp(opIndex++, opDef1Builder);
            netDefBuilder.addOp(opIndex++, opDef2Builder);
            netDefBuilder.addOp(opIndex++, opDef3Builder);
        } else {
            // The single operator is named after opType itself, reading inputName and writing
            // outputName.
            TPMonetProtocol.OperatorDef.Builder opDef0Builder = TPMonetProtocol.OperatorDef.newBuilder();
            TPMonetProtocol.OperatorDef.InputDef.Builder input0Builder = TPMonetProtocol.OperatorDef.InputDef.newBuilder();

            input0Builder.setName(operatorSpec.inputName);
            input0Builder.setIndex(0);

            TPMonetProtocol.DataDef.Builder data_input4Builder = TPMonetProtocol.DataDef.newBuilder();
            data_input4Builder.setIndex(0);
            data_input4Builder.setName(operatorSpec.inputName);
            // In this branch both input and output data are RGBA8888, with no intermediate format.
            data_input4Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA8888);
            opDef0Builder.addInputDatas(0, data_input4Builder);


            opDef0Builder.addInput(0, input0Builder);

            TPMonetProtocol.DataDef.Builder data_input0Builder = TPMonetProtocol.DataDef.newBuilder();
            data_input0Builder.setName(operatorSpec.outputName);
            data_input0Builder.setIndex(0);
            data_input0Builder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA8888);
            opDef0Builder.addOutputDatas(0, data_input0Builder);

            opDef0Builder.setName(operatorSpec.opType);
            opDef0Builder.addOutput(operatorSpec.outputName);

            // Adds exactly one operator, so opIndex advances by one; starting at 4 returns 5.
            netDefBuilder.addOp(opIndex++, opDef0Builder);
        }
        return opIndex;
    }
}
