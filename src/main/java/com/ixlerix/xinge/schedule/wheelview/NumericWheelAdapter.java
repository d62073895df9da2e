package com.ixlerix.xinge.schedule.wheelview;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
    
    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;
    private int[] values;
    private boolean useArray=false;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(0, 9);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    /**
     * Use value array.
     * @param values
     */
    public NumericWheelAdapter(int[] values,boolean useArray) {
        this.values = values;
        this.useArray=useArray;
    }

    public String getItem(int index) {
    	if(useArray){
    		if (index >= 0 && index < getItemsCount()) {
    			return Integer.toString(values[index]);
            }
    	}else{
    		if (index >= 0 && index < getItemsCount()) {
                int value = minValue + index;
                return format != null ? String.format(format, value) : Integer.toString(value);
            }
    	}
        return null;
    }

    public int getItemsCount() {
        return useArray?values.length:maxValue - minValue + 1;
    }
    
    public int getMaximumLength() {
        if (useArray) {
            int len = 0;
            for (int v : values) {
                len = Math.max(len, Integer.toString(v).length());
            }
            return len;
        }
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
