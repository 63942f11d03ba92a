// Stand-in for AwesomeValidation's CustomValidation (not on Maven Central).
package com.basgeekball.awesomevalidation.utility.custom;

import com.basgeekball.awesomevalidation.ValidationHolder;

public interface CustomValidation {
    /** Returns true when the rule's view is valid. */
    boolean compare(ValidationHolder validationHolder);
}
