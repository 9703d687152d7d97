/*
 * Collects a method name and an ordered argument list, with addArg passing each value through
 * ColumnEntity.toDbValue and addRaw storing it unchanged.
 */
package bili;

import java.util.LinkedList;

public class MethodCallArgs {
    //方法名
    private String methodName;

    //方法参数
    private LinkedList<Object> args;

    public MethodCallArgs() {
    }

    public MethodCallArgs(String methodName) {
        this.methodName = methodName;
    }

    public MethodCallArgs(String methodName, Object... args) {
        this.methodName = methodName;
        addArgs(args);
    }

    /**
     * The list is created on first use, so getArgs and getArgsArray return null until an argument
     * is added.
     */
    public void addArg(Object arg) {
        if (args == null) {
            args = new LinkedList<>();
        }

        arg = ColumnEntity.toDbValue(arg);
        args.add(arg);
    }

    // 不经转换直接添加参数
    void addRaw(Object arg) {
        if (args == null) {
            args = new LinkedList<>();
        }
        args.add(arg);
    }

    public void addArgs(Object... args) {
        // A null varargs array adds nothing, while a single null argument still goes through
        // addArg.
        if (args != null) {
            for (Object arg : args) {
                addArg(arg);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public LinkedList<Object> getArgs() {
        return args;
    }

    public Object[] getArgsArray() {
        if (args != null) {
            return args.toArray();
        }
        return null;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String sql) {
        this.methodName = sql;
    }
}
