/*
 * Orders SwitchableTask objects by ascending getPriority(), so tasks with lower priority values
 * sort first.
 */
package bili;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    /**
     * 此方法的返回结果用于排序，值小的在前面，值大的在后面。返回0表示该位置不变；
     * @param obj1 左对象
     * @param obj2 右对象
     * @return 比较结果
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        SwitchableTask task1 = (SwitchableTask) obj1;
        SwitchableTask task2 = (SwitchableTask) obj2;
        // Any argument that is not a SwitchableTask throws ClassCastException.
        return task1.getPriority() - task2.getPriority();
    }

    public ItemComparator(SwitchableTaskManager manager) {
    }
}
