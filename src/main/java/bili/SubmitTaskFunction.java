/*
 * Two-argument function that checks its block ring file and block are non-null, then submits a
 * CacheWriteTask for them to the owner's outer submitExecutor and returns the Future.
 */
package bili;

import java.util.concurrent.Future;

public final class SubmitTaskFunction extends KotlinLambda implements BinaryOperator {
    public final Owner owner;

    public SubmitTaskFunction(Owner owner) {
        super(2);
        this.owner = owner;
    }

    @Override
    public Object apply(Object o, Object o2) {
        // Arguments of other types fail with ClassCastException before the null checks.
        BlockRingFile blockRingFile = (BlockRingFile) o;
        BlockRingFile.Block block = (BlockRingFile.Block) o2;
        Checks.checkParameterNotNull(blockRingFile, "m");
        Checks.checkParameterNotNull(block, "b");
        Future<?> submit = this.owner.outer.submitExecutor.submit(new CacheWriteTask(this, block, blockRingFile));
        Checks.checkExpressionNotNull(submit, "submitExecutor.submit {\n…          }\n            }");
        return submit;
    }
}
