// Stand-in for AwesomeValidation's CustomErrorReset (not on Maven Central).
package com.basgeekball.awesomevalidation.utility.custom;

import com.basgeekball.awesomevalidation.ValidationHolder;

public interface CustomErrorReset {
    /** Called by clear(); removes the error shown by the callback. */
    void reset(ValidationHolder validationHolder);
}
