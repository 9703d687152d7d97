/*
 * Drives the TCall native library to set up an accelerated tunnel. startSpeed initialises the
 * library, creates a tunnel for the game server IP keyed by GlobalState.tunnelKey, then registers
 * two targets through it. Results and error codes land in one shared SpeedState, which
 * getSpeedState returns along with export info pulled lazily from native code. The tunnel result
 * is kept so getAccessIp can report it later. Stop, pause and resume do nothing and return 0.
 */
package com.tencent.mna.tcall;

import android.annotation.SuppressLint;

import com.tencent.mna.base.config.ConfigManager;
import com.tencent.mna.base.jni.TCallJni;
import com.tencent.mna.base.jni.entity.TCallTunnelRet;
import com.tencent.mna.base.utils.IpUtil;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.global.GlobalState;
import com.tencent.mna.service.accel.Accelerator;
import com.tencent.mna.service.accel.ExportTable;
import com.tencent.mna.service.accel.NativeBridge;
import com.tencent.mna.service.accel.state.SpeedState;

/**
 * TCall 加速能力
 *
 */
public class TCallAccelerator implements Accelerator {

    /**
     * Result of the most recent createTunnel; it stays null until startSpeed gets a non-null
     * result, and getAccessIp relies on that.
     */
    private TCallTunnelRet lastTunnelRet = null;
    /**
     * Shared state holding the IPs, the last error code and export info; recordError and
     * getSpeedState both write to it.
     */
    private SpeedState speedState = new SpeedState(2);
    private NativeBridge nativeBridge = new NativeBridge() {
        @Override
        public int reportFlow(int statusflow, int work_mode, int upflow, int downflow, int state_time) {
            return TCallJni.reportFlow(statusflow, work_mode, upflow, downflow, state_time);
        }

        @Override
        public int reportFlowExt(int statusflow, int work_mode, int upflow, int downflow, int state_time, String report_ext) {
            return TCallJni.reportFlowExt(statusflow, work_mode, upflow, downflow, state_time, report_ext);
        }

        // The scene and errno arguments are ignored; the check always uses the global tunnel key.
        @Override
        public int checkTunnel(int sceneId, int errno, int errno2) {
            return TCallJni.checkTunnel(GlobalState.tunnelKey);
        }

        @Override
        public String getInfo() {
            return TCallJni.getInfo();
        }
    };

    /**
     * {@inheritDoc}
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int startSpeed(String gsHost, String gsIp, int gsPort) {
        // Native init must succeed before a tunnel can be created; a nonzero code aborts the start
        // and is recorded.
        int errCode = TCallJni.init(true);
        if (errCode != 0) {
            return recordError(errCode);
        }

        String tunnelKey = GlobalState.tunnelKey;
        lastTunnelRet = TCallJni.createTunnel(gsIp, tunnelKey);
        if (lastTunnelRet != null) {
            LogUtil.info(String.format("[N]START_SPEED TCall failed, error:%d, masterIp:%s, proxyIp:%s",
                lastTunnelRet.tunnelErrno, IpUtil.toIpString(lastTunnelRet.masterIp),
                IpUtil.toIpString(lastTunnelRet.accessIp)));
        }
        // Getting no tunnel result at all is reported as the fixed code 70001.
        if (lastTunnelRet == null) {
            return recordError(70001);
        }
        // The IPs are recorded before the tunnel errno is checked, so a tunnel that fails still
        // leaves its addresses in the speed state; proxyIp and accessIp both take the access
        // address.
        speedState.masterIp = IpUtil.toIpString(lastTunnelRet.masterIp);
        speedState.proxyIp = IpUtil.toIpString(lastTunnelRet.accessIp);
        speedState.accessIp = IpUtil.toIpString(lastTunnelRet.accessIp);
        if (lastTunnelRet.tunnelErrno != 0) {
            return recordError(lastTunnelRet.tunnelErrno);
        }

        String proxyIP = gsIp;
        String cpId = ConfigManager.getCpIp();
        int cpPort = ConfigManager.getCpPort();
        String appGEX = ConfigManager.getAppExtra();

        // Two targets are registered in order, both routed via the game server IP. The first is
        // the game server's own IP and port, the second is the configured cp host and port. The
        // first failure stops the sequence.
        errCode = TCallJni.addTarget(proxyIP, proxyIP, gsPort, tunnelKey, appGEX);
        if (errCode != 0) {
            return recordError(errCode);
        }

        errCode = TCallJni.addTarget(proxyIP, cpId, cpPort, tunnelKey, appGEX);
        if (errCode != 0) {
            return recordError(errCode);
        }

        // Recording 0 clears any error code left by an earlier failed start.
        return recordError(0);
    }

    @Override
    public int stopSpeed() {
        return 0;
    }

    @Override
    public int pauseSpeed() {
        return 0;
    }

    @Override
    public int resumeSpeed() {
        return 0;
    }

    @Override
    public ExportTable getExportTable() {
        ExportTable rep = new ExportTable();
        // hasError starts true and only a nonzero first handle can clear it, while any later zero
        // handle sets it again. The table is therefore returned only when all eight handles are
        // nonzero. For example, a zero firstHandle yields null even if the other seven are set.
        boolean hasError = true;
        rep.firstHandle = TCallJni.getFirstHandle();
        if (rep.firstHandle != 0) {
            hasError = false;
        }
        rep.secondHandle = TCallJni.getSecondHandle();
        if (rep.secondHandle == 0) {
            hasError = true;
        }
        rep.thirdHandle = TCallJni.getThirdHandle();
        if (rep.thirdHandle == 0) {
            hasError = true;
        }
        rep.fourthHandle = TCallJni.getFourthHandle();
        if (rep.fourthHandle == 0) {
            hasError = true;
        }
        rep.fifthHandle = TCallJni.getFifthHandle();
        if (rep.fifthHandle == 0) {
            hasError = true;
        }
        rep.sixthHandle = TCallJni.getSixthHandle();
        if (rep.sixthHandle == 0) {
            hasError = true;
        }
        rep.seventhHandle = TCallJni.getSeventhHandle();
        if (rep.seventhHandle == 0) {
            hasError = true;
        }
        rep.eighthHandle = TCallJni.getEighthHandle();
        if (rep.eighthHandle == 0) {
            hasError = true;
        }
        if (hasError) {
            return null;
        }
        return rep;
    }

    @Override
    public NativeBridge getNativeBridge() {
        return nativeBridge;
    }

    @Override
    public String getAccessIp() {
        // Before any createTunnel has returned a result, this falls back to 0.0.0.0.
        if (lastTunnelRet != null) {
            return IpUtil.toIpString(lastTunnelRet.accessIp);
        }
        return "0.0.0.0";
    }

    @Override
    public int getAccessPort() {
        return 0;
    }

    @Override
    public SpeedState getSpeedState() {
        // Export info is fetched from native code when it is missing or when isSameArea exceeds 1;
        // otherwise the cached value is reused.
        if (speedState.exportInfo == null || speedState.exportInfo.isSameArea > 1) {
            speedState.exportInfo = TCallJni.getExportInfo();
        }
        return speedState;
    }

    @Override
    public String getName() {
        return "TCallAccelerator";
    }

    /**
     * 记录加速错误码
     * @param errCode 错误码
     * @return 正数错误码
     */
    private int recordError(int errCode) {
        // The stored code is what callers later see through getSpeedState.
        speedState.errorCode = toPositiveCode(errCode);
        return speedState.errorCode;
    }

    // 负数错误码映射到 61000 以上
    private int toPositiveCode(int errCode) {
        // Negative native codes are shifted above 61000; for example, -5 becomes 61000 - (-5) =
        // 61005. Zero and positive codes pass through unchanged.
        if (errCode < 0) {
            return 61000 - errCode;
        }
        return errCode;
    }
}
