package com.velralio.nsp.common.util;

import java.util.Comparator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * <HR>
 * Bean property comparator. <HR>
 * 
 * <B>1. Summary</B><BR>
 *  The property that is specified is the comparator that compares.<BR>
 * 
 * <B>2. Function</B><BR>
 * ・It compares the object by using the property that is specified.<BR>
 * ・It can set the multiple properties.<BR>
 * ・The order can be specified for each property.<BR>
 * 
 * <B>3. Other</B><BR>
 * ・Property values that are not comparable are treated as equal.<BR>
 * 
 * @param <T> Object kind.
 * 
 */
public class BeanPropertyComparator<T> implements Comparator<T> {

    /** Property names. */
    private String[] propertyNames;

    /** Orders corresponding to property names.<BR> If true, comparator reports ascending result. */
    private boolean[] ascOrders;

    /** Null is first. Default is first. */
    private boolean nullsFirst = true;

    /**
     * Constructor.
     * 
     * @param expression compare list.
     */
    public BeanPropertyComparator(final String expression) {

        initialize(expression);
    }
    
    /**
     * Constructor.
     * 
     * @param expression compare list.
     * @param nullsFirst With expression null first flag.
     */
    public BeanPropertyComparator(final String expression, final boolean nullsFirst) {

        this.nullsFirst = nullsFirst;
        initialize(expression);
    }

    /**
     * Constructor.
     * 
     * @param propertyNames Property names.
     * @param orders Sort order mark.
     */
    public BeanPropertyComparator(final String propertyNames, final String orders) {

        this(propertyNames, orders, true);
    }
    
    /**
     * Constructor.
     * 
     * @param propertyNames Property names.
     * @param orders Sort order mark.
     * @param nullsFirst With expression null first flag.
     */
    public BeanPropertyComparator(final String propertyNames, final String orders, final boolean nullsFirst) {

        this.nullsFirst = nullsFirst;
        initialize(propertyNames, orders);
    }

    /**
     * Initialize.<BR>
     * 
     * @param expression compare list.
     */
    private void initialize(final String expression) {

        String[] args = expression.split(" *, *");
        this.propertyNames = new String[args.length];
        this.ascOrders = new boolean[args.length];
        for (int i = 0; i < args.length; i++) {

            String arg = args[i];
            String[] propOrder = arg.split(" +");
            this.propertyNames[i] = propOrder[0];
            String order = null;
            if (propOrder.length > 1) {
                order = propOrder[1];
            }
            boolean asc = true;
            if ("desc".equalsIgnoreCase(order) || "descending".equalsIgnoreCase(order)) {
                asc = false;
            }
            this.ascOrders[i] = asc;
        }
    }

    /**
     * Initialize.<BR>
     * 
     * @param propertyName Compare property names.
     * @param orders Sort order mark.
     */
    private void initialize(final String propertyName, final String orders) {

        String[] args = null;
        if (propertyName == null) {
            args = new String[0];
        } else {
            args = propertyName.split(" *, *");
        }
        String[] orderArray = null;
        if (orders == null) {
            orderArray = new String[0];
        } else {
            orderArray = orders.split(" *, *");
        }

        this.propertyNames = new String[args.length];
        this.ascOrders = new boolean[args.length];
        for (int i = 0; i < args.length; i++) {

            this.propertyNames[i] = args[i];
            String order = null;
            if (i < orderArray.length) {
                order = orderArray[i];
            }
            boolean asc = true;
            if ("desc".equalsIgnoreCase(order) || "descending".equalsIgnoreCase(order)) {
                asc = false;
            }
            this.ascOrders[i] = asc;
        }
    }

    @Override
    public int compare(T o1, T o2) {

        // null check.
        int ret = compareNull(o1, o2);
        if (ret != 0) {
            return ret;
        }
        for (int i = 0; i < this.propertyNames.length; i++) {

            @SuppressWarnings("unchecked")
            Object val1 = SimpleBeanUtils.getValue(o1, this.propertyNames[i]);
            @SuppressWarnings("unchecked")
            Object val2 = SimpleBeanUtils.getValue(o2, this.propertyNames[i]);
            ret = compareInternal(val1, val2);
            if (ret != 0) {
                // Order.
                if (this.ascOrders[i]) {
                    return ret;
                } else {
                    return -ret;
                }
            }
        }
        return 0;
    }

    /**
     * Compare.<BR>
     * 
     * @param o1 Object 1.
     * @param o2 Object 2.
     * @return Compare result.
     */
    @SuppressWarnings("unchecked")
    private int compareInternal(final Object o1, final Object o2) {

        // Null check.
        int ret = compareNull(o1, o2);
        if (ret != 0) {
            return ret;
        }
        if (o1 instanceof Comparable) {
            return ((Comparable) o1).compareTo(o2);
        }
        return 0;
    }

    /**
     * Null check.<BR>
     * 
     * @param o1 Object 1.
     * @param o2 Object 2.
     * @return Compare result.
     */
    private int compareNull(final Object o1, final Object o2) {

        // Null check.
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            } else {
                if (this.nullsFirst) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else {
            if (o2 == null) {
                if (this.nullsFirst) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {

        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        toString(builder);
        return builder.toString();
    }

    /**
     * Generate the toString.<BR>
     * 
     * @param builder String builder.
     */
    protected void toString(ToStringBuilder builder) {

        builder.append("propertyNames", this.propertyNames);
        builder.append("ascOrders", this.ascOrders);
        builder.append("nullsFirst", this.nullsFirst);
    }

}
