/*
 * A SimpleDateFormat whose parse clamps future times to the current moment, so a parsed date is
 * never later than now.
 */
package com.ixlerix.connect.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XingeDateFomat extends SimpleDateFormat {


    private static final long serialVersionUID = 3566724066912727541L;

    public XingeDateFomat(String format, Locale data) {
        super(format, data);
    }

    /**
     * reset time max
     */
    @Override
    public Date parse(String string) throws ParseException {
        Date time = super.parse(string);
        Date now = new Date();
        // A string that parses to an hour ahead returns the current time; parse errors from the
        // superclass propagate unchanged.
        return time.after(now) ? now : time;
    }
}
