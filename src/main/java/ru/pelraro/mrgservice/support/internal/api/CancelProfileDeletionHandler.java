/*
 * A profile request handler bound to the cancel-profile-deletion operation, so the support's
 * listener hears its results under that operation.
 */
package ru.pelraro.mrgservice.support.internal.api;

import ru.pelraro.mrgservice.MRGSMyComSupport;

public final class CancelProfileDeletionHandler extends ProfileRequestHandler {

    public CancelProfileDeletionHandler(MRGSMyComSupport support) {
        super(support, MRGSMyComSupport.CANCEL_PROFILE_DELETION);
    }
}
