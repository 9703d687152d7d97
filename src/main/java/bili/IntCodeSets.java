/*
 * Static integer code sets filled once in the static block, with one membership check per group.
 * allCodes holds -1 and 1 to 14; groupB holds 1 to 8, groupC holds -1 and 9 to 14, groupD holds 1
 * to 7 and groupE holds 10 to 12. B and C together make up allCodes, D lies inside B and E inside
 * C.
 */
package bili;

import java.util.HashSet;
import java.util.Set;

public class IntCodeSets {

    // 所有代码的集合
    public static Set<Integer> allCodes;
    // B、C、D、E 四组代码的集合
    public static Set<Integer> groupB, groupC, groupD, groupE;

    static {
        // 初始化所有代码集合
        allCodes = new HashSet<>();
        // The order of adds does not matter, since a HashSet keeps no order and a repeated add
        // would not raise the count.
        allCodes.add(-1);
        allCodes.add(4);
        allCodes.add(1);
        allCodes.add(2);
        allCodes.add(3);
        allCodes.add(5);
        allCodes.add(6);
        allCodes.add(7);
        allCodes.add(8);
        allCodes.add(9);
        allCodes.add(10);
        allCodes.add(11);
        allCodes.add(12);
        allCodes.add(13);
        allCodes.add(14);

        // 初始化 B 组代码集合
        groupB = new HashSet<>();
        groupB.add(4);
        groupB.add(1);
        groupB.add(2);
        groupB.add(3);
        groupB.add(5);
        groupB.add(6);
        groupB.add(7);
        groupB.add(8);

        // 初始化 C 组代码集合
        groupC = new HashSet<>();
        groupC.add(-1);
        groupC.add(9);
        groupC.add(10);
        groupC.add(11);
        groupC.add(12);
        groupC.add(13);
        groupC.add(14);

        // 初始化 D 组代码集合
        groupD = new HashSet<>();
        groupD.add(4);
        groupD.add(1);
        groupD.add(2);
        groupD.add(3);
        groupD.add(5);
        groupD.add(6);
        groupD.add(7);

        // 初始化 E 组代码集合
        groupE = new HashSet<>();
        groupE.add(10);
        groupE.add(11);
        groupE.add(12);
    }

    public static final int size() {
        // Counts distinct codes, which is 15 with the sets filled above.
        return allCodes.size();
    }

    // 判断某个代码是否在 B 组中
    public static final boolean isInGroupB(int errCode) {
        return groupB.contains(errCode);
    }

    // 判断某个代码是否在 C 组中
    public static final boolean isInGroupC(int errCode) {
        return groupC.contains(errCode);
    }

    // 判断某个代码是否在 D 组中
    public static final boolean isInGroupD(int errCode) {
        // Example: 8 is in B but not in D, since D stops at 7.
        return groupD.contains(errCode);
    }

    // 判断某个代码是否在 E 组中
    public static final boolean isInGroupE(int errCode) {
        // Example: 9 is in C but not in E, since E holds only 10 to 12.
        return groupE.contains(errCode);
    }
}
