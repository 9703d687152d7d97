/*
 * Adds executeParts, turning a Route array into an ExecutionResult, to BaseTaskExecutor.
 */
package bili;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface CosTaskExecutor extends BaseTaskExecutor {
    ExecutionResult executeParts(Route[] route) throws QCloudClientException;
}
