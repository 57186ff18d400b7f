/*
 * Compares two objects by calling the named public no-argument method on each through reflection
 * and comparing the toString results as text. A sort order of desc, in any letter case, swaps the
 * operands. A missing method or an access or invocation failure prints a stack trace and makes the
 * pair compare equal.
 */
package cn.velvinor.cloud;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class PropertyComparator implements Comparator {
    final ListSorter owner;
    private String method;
    private String sortOrder;

    public PropertyComparator(ListSorter owner, String method, String sortOrder) {
        this.owner = owner;
        this.method = "";
        this.sortOrder = "";
        this.method = method;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        int result = 0;
        try {
            Class cls1 = obj1.getClass();
            Class cls2 = obj2.getClass();
            Method m1 = cls1.getMethod(method);
            Method m2 = cls2.getMethod(method);
            // Text comparison puts 10 before 9, because the character 1 sorts before 9. A getter
            // that returns null makes compare throw.
            if (sortOrder != null && "desc".equals(sortOrder.toLowerCase())) {
                result = m2.invoke(obj2).toString().compareTo(m1.invoke(obj1).toString());
            } else {
                result = m1.invoke(obj1).toString().compareTo(m2.invoke(obj2).toString());
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }
}
