package bili;

import com.tencent.monet.core.TPMonetData;
import com.tencent.monet.core.TPMonetTexture;
import com.tencent.monet.protocol.TPMonetProtocol;

/**
 * nodeClassName names the net implementation class given to addNet. run reports whether execution
 * started.
 */
public interface MonetRunner {
    /**
     * 设置动态数据
     */
    void setParams(String nodeClassName, TPMonetProtocol.Argument parameter);

    /**
     * 创建MonetData
     *
     * @param frameRole 数据在节点网络中的角色
     * @param dataDef   数据定义
     * @return 数据
     */
    TPMonetData createMonetData(String frameRole, TPMonetProtocol.DataDef dataDef, int width, int height,
                                int pixelByte);

    /**
     * 创建MonetTexture
     *
     * @param frameRole 纹理在节点网络中的角色
     * @return 纹理
     */
    @Deprecated
    TPMonetTexture createTexture(String frameRole, int target, int id, int width, int height);

    /**
     * 添加节点网络
     *
     * @param nodeClassName 节点网络实现类
     * @param netDef        节点网络
     */
    void addNet(String nodeClassName, TPMonetProtocol.NetDef netDef);

    /**
     * 触发执行MonetRunTask
     *
     * @param nodeClassName 运行的节点网络类
     * @return 是否启动运行
     */
    boolean run(String nodeClassName);

    /**
     * 释放节点网络资源
     */
    void release();

    long getRunTime();

    /**
     * 设置事件回调
     *
     * @param callback 回调
     */
    void setEventCallback(MonetEventCallback callback);
}
