// Stand-in for AwesomeValidation's CustomValidationCallback (not on Maven Central).
package com.basgeekball.awesomevalidation.utility.custom;

import com.basgeekball.awesomevalidation.ValidationHolder;

public interface CustomValidationCallback {
    /** Called by validate() when the custom rule fails; shows the error. */
    void execute(ValidationHolder validationHolder);
}
