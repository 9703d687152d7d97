/*
 * Plain holder for one step of an accessibility flow: its timeout, SettingInfo step, scroll flag,
 * texts to look for, enabled flag, description and label.
 */
package bili;

import com.tencent.game.pluginmanager.accessibility.v2.SettingInfo;

import java.util.List;

public class StepInfo {
    public long timeout; // 步骤超时时间
    public SettingInfo.Step step;
    public boolean needScroll;

    public List<String> textsToFound;

    public boolean enabled;

    public String description;

    public String label;

    /**
     * Leaves out enabled, description and label.
     */
    @Override
    public String toString() {
        return "StepInfo{" +
                "timeout=" + timeout +
                ", step=" + step +
                ", needScroll=" + needScroll +
                ", textsToFound=" + textsToFound +
                '}';
    }
}
