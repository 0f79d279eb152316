/*
 * A profile request handler bound to the delete-profile operation, so its results reach the
 * support's listener under that name.
 */
package ru.pelraro.mrgservice.support.internal.api;

import ru.pelraro.mrgservice.MRGSMyComSupport;

public final class DeleteProfileHandler extends ProfileRequestHandler {

    public DeleteProfileHandler(MRGSMyComSupport support) {
        super(support, MRGSMyComSupport.DELETE_PROFILE);
    }
}
