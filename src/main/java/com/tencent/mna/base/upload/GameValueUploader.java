package com.tencent.mna.base.upload;

import com.tencent.mna.base.jni.NativeUploader;
import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.Log2;
import com.tencent.mna.base.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏侧QOE数据上报控制器
 */
public class GameValueUploader {

    private final AtomicInteger requestCounter = new AtomicInteger(0);

    // QOE数据上报fd
    private int fd;

    // QOE上报appid
    private int appId;

    // QOE上报报表id
    private int tableId;

    // 是否销毁过
    private volatile boolean closed = false;

    /**
     * 构建QOE数据上报控制器
     * @param fd 上报fd
     * @param appId 上报appid
     * @param folder 上报报表id
     */
    public GameValueUploader(int fd, String appId, int folder) {
        this(fd, StringUtils.toInt(appId), folder);
    }

    /**
     * 构建QOE数据上报控制器
     * @param fd 上报fd
     * @param appId 上报appid
     * @param folder 上报报表id
     */
    public GameValueUploader(int fd, int appId, int folder) {
        this.fd = fd;
        this.appId = appId;
        this.tableId = folder;
    }

    /**
     * 上报qoe数据字符串
     * @param level 上报级别
     * @param requestContent 上报数据
     * @return 上报结果码
     */
    public int upload(int level, String requestContent) {
        int nRes = NativeUploader.sendData(this.fd, this.appId, this.tableId,
                this.requestCounter.incrementAndGet(), requestContent, level);
        rebuildFd(nRes);
        return nRes;
    }

    /**
     * 关闭并释放资源
     */
    public synchronized void close() {
        this.closed = true;
        NativeUploader.closeFd(this.fd);
        this.fd = 0;
    }

    /**
     * 检查并重建fd
     * @param errCode fd上次失败的错误码
     */
    private synchronized void rebuildFd(int errCode) {
        if (FdErrorChecker.isFdBroken(errCode)) {
            Log2.warn("GameValueUploader checkIfRebuildReqFd fd broken, errCode:" + errCode);
            if (this.closed) {
                return;
            }
            NativeUploader.closeFd(this.fd);
            this.fd = NativeUploader.createFd(300);
        }
    }

}
