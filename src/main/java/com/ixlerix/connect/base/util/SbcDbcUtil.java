/*
 * Converts full-width characters in a string to their half-width ASCII forms and leaves every
 * other character unchanged; a null input is returned as null.
 */
package com.ixlerix.connect.base.util;

/** * 半角和全角转换 */
public class SbcDbcUtil   
{   
    static final char SBC_CHAR_START = 65281;   //全角！  
       
    static final char SBC_CHAR_END = 65374;      //全角～  
       
    static final char DBC_CHAR_START = 33;      //半角！  
       
    static final char DBC_CHAR_END = 126;            //半角～  
       
    static final char SBC_SPACE = 12288;             //全角空格 12288  
    
    static final char DBC_SPACE = ' ';                //半角空格  
    
    static final int CONVERT_STEP = 65248;            //全角半角转换间隔  
       
    /** 
    * 全角转半角 
    */  
     
    public static String qj2bj(String src) {    
        if (src == null) {    
            return src;    
        }    
            
        StringBuilder buf = new StringBuilder(src.length());    
        char[] ca = src.toCharArray();    
        for (int i = 0; i < src.length(); i++) {    
            if (ca[i] >= SBC_CHAR_START && ca[i] <= SBC_CHAR_END) { // 如果位于全角！到全角～区间内      
                // The full-width block sits at a fixed offset above ASCII: full-width A (65313)
                // minus 65248 gives 65, 'A', and 65374 maps to 126, '~'.
                buf.append((char) (ca[i] - CONVERT_STEP));    
            } else if (ca[i] == SBC_SPACE) { // 如果是全角空格      
                buf.append(DBC_SPACE);    
            } else { // 不处理全角空格，全角！到全角～区间外的字符      
                buf.append(ca[i]);    
            }    
        }    
        return buf.toString();    
    }     


   
}
