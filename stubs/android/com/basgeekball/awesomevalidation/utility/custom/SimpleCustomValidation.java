// Stand-in for AwesomeValidation's SimpleCustomValidation (not on Maven Central).
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    /** Returns true when the view's text is valid. */
    boolean compare(String input);
}
