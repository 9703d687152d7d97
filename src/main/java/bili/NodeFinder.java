package bili;

import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class NodeFinder {

    /**
     * The platform text search also returns nodes whose text only contains a search text. Only a
     * node whose whole text equals one of searchTexts is returned. Returns null when none match
     * exactly.
     */
    public static AccessibilityNodeInfo findNodeByTexts(AccessibilityNodeInfo root, List<String> searchTexts) {
        try {
            List<AccessibilityNodeInfo> nodeList = new ArrayList<>();
            for (String text : searchTexts) {
                TLog.i("SettingSprite", "find node for " + text);
                List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
                if (nodes != null) {
                    nodeList.addAll(nodes);
                }
            }

            // Candidates keep the order of searchTexts, so a node found for an earlier text wins
            // over later ones.
            for (AccessibilityNodeInfo node : nodeList) {
                CharSequence text = node.getText();
                if (text == null) {
                    continue;
                }
                String strText = text.toString();
                if (!searchTexts.contains(strText)) {
                    TLog.i("SettingSprite", "finded text not match exactly with what we want:" + strText);
                    continue;
                }
                TLog.i("SettingSprite", "find target node, node:"
                        + node + ", checkable:" + node.isCheckable()
                        + ", clickable:" + node.isClickable());
                return node;
            }
        } finally {
            // Logs on every exit, including an exception thrown by the accessibility calls.
            TLog.i("SettingSprite", "findAndLaunchNotificationSetting end");
        }
        return null;
    }

    /**
     * Picks the first checkable node among: the node itself, a checkable leaf child of its parent,
     * or a checkable grandchild of that parent. found stays false when nothing matches or the node
     * has no parent.
     */
    public static CheckableNodeResult findCheckableTarget(AccessibilityNodeInfo node) {
        CheckableNodeResult result = new CheckableNodeResult();
        AccessibilityNodeInfo parent = node.getParent();
        boolean checkable = node.isCheckable();
        TLog.i("SettingSprite", "find target node, parent node:" + parent
                + ", text:" + node.getText() + ", checkable:" + checkable);

        if (checkable) {
            // 根结点就是目标结点，返回
            result.found = true;
            result.checked = node.isChecked();
            result.parentNode = parent;
            result.targetNode = node;
            TLog.i("SettingSprite", "root node is target node, return");
            return result;
        }

        if (parent == null) {
            return result;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            AccessibilityNodeInfo childNode = parent.getChild(i);
            if (childNode == null) {
                TLog.w("SettingSprite", "null child");
                continue;
            }
            TLog.i("SettingSprite", "child class:" + childNode.getClassName() + ", checked:" + childNode.isChecked()
                    + ", checkable:" + childNode.isCheckable() + ", " + childNode.getText()
                    + ", cnt:" + childNode.getChildCount());
            // A checkable leaf child ends the whole scan.
            if (childNode.getChildCount() == 0 && childNode.isCheckable()) {
                result.found = true;
                result.checked = childNode.isChecked();
                result.parentNode = parent;
                result.targetNode = childNode;
                break;
            }
            for (int j = 0; j < childNode.getChildCount(); j++) {
                AccessibilityNodeInfo tmpNode = childNode.getChild(j);
                if (tmpNode == null) {
                    continue;
                }
                if (tmpNode.isCheckable()) {
                    result.found = true;
                    result.checked = tmpNode.isChecked();
                    result.parentNode = parent;
                    result.targetNode = tmpNode;
                    // This leaves only the inner loop. The outer scan continues, so a checkable
                    // node under a later child replaces this result.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The backup node is clicked only when the click on node fails. Returns false when node is
     * null, or when the backup is null or also fails.
     */
    public static boolean clickNode(final AccessibilityNodeInfo node, AccessibilityNodeInfo backupNode) {
        if (node == null) {
            return false;
        }
        boolean isSucc = node.performAction(16);
        TLog.i("SettingSprite", "performclick, success:" + isSucc);
        if (isSucc) {
            return isSucc;
        }
        if (backupNode == null) {
            return false;
        }
        isSucc = backupNode.performAction(16);
        TLog.i("SettingSprite", "retry performclick, success:" + isSucc);
        return isSucc;
    }
}
